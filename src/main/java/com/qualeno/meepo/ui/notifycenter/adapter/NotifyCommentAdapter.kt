/*
 * Turns CommentContent items into NotifyCommentItemView rows. A type number stored through
 * setItemType is handed to each view when its holder is created. Binding fetches the item at the
 * position and passes it through the holder to the view's setData.
 */
package com.qualeno.meepo.ui.notifycenter.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.bean.comment.CommentContent
import com.qualeno.meepo.ui.notifycenter.view.NotifyCommentItemView

class NotifyCommentAdapter(context: Context?) : CleverV2Adapter<CleverHolderCompat<*>, CommentContent>(context) {
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolderCompat<*> {
        return createItemHolder(parent, viewType)
    }


    override fun onBindHolder(holder: CleverHolderCompat<*>, position: Int) {
        return bindItemHolder(holder as ItemHolder, position)
    }


    /**
     * Only read in ItemHolder's init block, so a change affects holders created afterwards but not
     * ones already built.
     */
    private var itemType: Int = 0

    internal fun setItemType(type: Int) {
        this.itemType = type
    }


    fun createItemHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        // The view is built in code rather than inflated, and context must be non-null here.
        val itemView = NotifyCommentItemView(context!!)
        return ItemHolder(itemView)
    }

    fun bindItemHolder(holder: ItemHolder, position: Int) {
        // A null item skips binding, so a recycled row keeps whatever it showed before.
        val model = getItem(position)
        model?.let {
            holder.bindComment(model)
        }
    }

    inner class ItemHolder(view: View) : CleverV2Adapter.CleverHolder<Any>(view) {

        /**
         * Being an inner class lets the holder read the adapter's itemType. The safe cast means
         * any other view type is left alone.
         */
        init {
            (itemView as? NotifyCommentItemView)?.setType(itemType)
        }

        override fun setData(data: Any) {
            // Throws ClassCastException if data is not a CommentContent.
            bindComment(data as CommentContent)
        }


        fun bindComment(data: CommentContent) {
            (itemView as? NotifyCommentItemView)?.setData(data)
        }
    }
}
