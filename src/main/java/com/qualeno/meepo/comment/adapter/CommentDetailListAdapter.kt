/*
 * Adapter for a comment-detail list where every row is a CommentItemView. Both creation and
 * binding go through the public helper methods. Each row is bound to its own comment and also to
 * the item at position 0, which the list treats as the root comment.
 */
package com.qualeno.meepo.comment.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.bean.comment.CommentContent
import com.qualeno.meepo.comment.view.CommentItemView

class CommentDetailListAdapter(context: Context?) : CleverV2Adapter<CommentDetailListAdapter.ItemHolder, Any>(context) {
    override fun onBindHolder(holder: ItemHolder, position: Int) {
        bindItemHolder(holder, position)
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        return createItemHolder(parent, viewType)
    }

    fun createItemHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        // The adapter's context must be non-null here, or the !! throws.
        return ItemHolder(CommentItemView(context!!))
    }

    /**
     * A null item is skipped. Any non-null item that is not a CommentContent fails the cast.
     */
    fun bindItemHolder(holder: ItemHolder, position: Int) {
        (getItem(position) as CommentContent?)?.let { holder.bindComment(it) }
    }

    inner class ItemHolder(itemView: View) : CleverV2Adapter.CleverHolder<Any>(itemView) {

        override fun setData(data: Any) {
            bindComment(data as CommentContent)
        }

        /**
         * Every row, including the first, gets position 0 as its root comment. The list must
         * therefore start with that comment.
         */
        fun bindComment(comment: CommentContent) {
            (itemView as CommentItemView).setData(comment)
            (itemView as CommentItemView).setRootComment(getItem(0) as CommentContent?)
        }
    }
}
