/*
 * Shows a list in which every row is a SubjectItemView filled from a SubjectV2 item. Creation and
 * binding pass through createItemHolder and bindItemHolder. The binding casts assume that every
 * item is a SubjectV2 and every holder is an ItemHolder; anything else makes the cast throw.
 */
package com.qualeno.meepo.ui.category.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.bean.subject.v2.SubjectV2
import com.qualeno.meepo.ui.view.SubjectItemView

class CategoryListAdapter(context: Context?) : CleverV2Adapter<CleverV2Adapter.CleverHolder<Any>, Any>(context) {
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverV2Adapter.CleverHolder<Any> {
        return createItemHolder(parent, viewType)
    }

    override fun onBindHolder(holder: CleverV2Adapter.CleverHolder<Any>, position: Int) {
        // The cast holds only because onCreateHolder creates every holder through
        // createItemHolder.
        bindItemHolder(holder as ItemHolder, position)
    }

    inner class ItemHolder(itemView: View) : CleverHolder<Any>(itemView) {
        override fun setData(item: Any) {
            bindData(item as SubjectV2)
        }

        /**
         * The safe cast leaves any item view other than a SubjectItemView unchanged.
         */
        fun bindData(data: SubjectV2) {
            (itemView as? SubjectItemView)?.setData(data)
        }
    }

    /**
     * viewType is ignored, so all rows share one layout.
     */
    fun createItemHolder(parent: ViewGroup, viewType: Int): ItemHolder = ItemHolder(SubjectItemView(context))

    fun bindItemHolder(holder: ItemHolder, position: Int) {
        // A null item at this position is skipped, and the holder keeps whatever it last showed.
        getItem(position)?.apply {
            holder.bindData(this as SubjectV2)
        }
    }
}
