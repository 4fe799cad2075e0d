/*
 * Adapter for a comment list split into sections: a CommentTitle header row followed by that
 * section's CommentContent rows. The view type is chosen per item class and maps to TitleHolder or
 * ItemHolder. addNewComment and removeComment edit the data list in place and keep each header's
 * count in step with the rows below it. countComments and getHotCount read back from the same
 * list.
 */
package com.qualeno.meepo.comment.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.bean.comment.CommentContent
import com.qualeno.meepo.comment.R
import com.qualeno.meepo.comment.bean.CommentTitle
import com.qualeno.meepo.comment.view.CommentItemView

class CommentListAdapter(context: Context?) : CleverV2Adapter<CleverV2Adapter.CleverHolder<*>, Any>(context) {

    companion object {
        private const val TYPE_TITLE = 1
        private const val TYPE_ITEM = 2
    }


    override fun onBindHolder(holder: CleverHolder<*>, position: Int) {
        bindHolder(holder, position)
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolder<*> {
        return createHolder(parent, viewType)
    }

    fun createHolder(parent: ViewGroup, viewType: Int): CleverHolder<*> {
        // Any unknown view type falls back to a comment row.
        when (viewType) {
            TYPE_TITLE -> return makeTitleHolder(parent)
            TYPE_ITEM -> return makeItemHolder(parent)
            else -> return makeItemHolder(parent)
        }

    }

    fun bindHolder(holder: CleverHolder<*>, position: Int) {
        when (holder) {
            is TitleHolder -> holder.bindTitle(getItem(position) as CommentTitle)
            is ItemHolder -> holder.bindComment(getItem(position) as CommentContent)
        }
    }


    private fun makeTitleHolder(parent: ViewGroup): CleverHolder<*> {
        // With a null parent the inflated root has no layout params, so they are set here to span
        // the full width.
        val titleHeader = View.inflate(parent.context, R.layout.item_comment_stick_header, null)
        titleHeader.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return TitleHolder(titleHeader)
    }

    private fun makeItemHolder(parent: ViewGroup): CleverHolder<*> {
        return ItemHolder(CommentItemView(context!!))

    }


    override fun getItemViewType(position: Int): Int {
        return if (getItem(position) is CommentTitle) {
            TYPE_TITLE
        } else {
            TYPE_ITEM
        }
    }

    inner class TitleHolder(itemView: View) : CleverHolder<Any>(itemView) {
        override fun setData(data: Any) {
            bindTitle(data as CommentTitle)
        }

        fun bindTitle(commentTitle: CommentTitle) {
            // Only "HOTS" gets the hot label. Any other type, including "NEW", is shown as the
            // latest-comments header.
            if (commentTitle.type == "HOTS") {
                itemView.findViewById<TextView>(R.id.tv_comment_header).text = "热门评论(" + commentTitle.count + ")"
            } else {
                itemView.findViewById<TextView>(R.id.tv_comment_header).text = "最新评论(" + commentTitle.count + ")"
            }
        }

    }

    inner class ItemHolder(itemView: View) : CleverHolder<Any>(itemView) {

        override fun setData(data: Any) {
            bindComment(data as CommentContent)
        }

        /**
         * Here each comment is its own root, unlike the detail list, which uses position 0.
         */
        fun bindComment(comment: CommentContent) {
            (itemView as? CommentItemView)?.setData(comment)
            (itemView as? CommentItemView)?.setRootComment(comment)
        }
    }

    /**
     * The new comment goes directly below the first "NEW" header, so it appears at the top of that
     * section, and the header's count goes up by one. If no "NEW" header exists, nothing is added.
     */
    fun addNewComment(comment: CommentContent) {
        val itemCount = itemCount
        for (i in 0..itemCount) {
            if (getItemViewType(i) == TYPE_TITLE && (getItem(i) as CommentTitle).type == "NEW") {
                (getItem(i) as CommentTitle).count++
                notifyItemChanged(i)
                addData(i + 1, comment)
                break
            }
        }
    }

    /**
     * The loop remembers the most recent header it has passed, so a matching comment is counted
     * against its own section. For example, with [HOTS(1), c, NEW(3), …], removing c takes HOTS to
     * 0. It then removes index 1 and then index 0, dropping the empty hot section.
     */
    fun removeComment(comment: CommentContent) {
        val itemCount = data?.size!!
        var lastTitle: CommentTitle? = null
        var lastTitleIndex = 0
        for (i in 0..itemCount) {
            if (getItemViewType(i) == TYPE_TITLE) {
                lastTitle = getItem(i) as CommentTitle
                lastTitleIndex = i
            } else if (getItem(i) == comment) {
                lastTitle?.count = (lastTitle!!.count - 1)
                notifyItemChanged(lastTitleIndex)
                remove(i)
                // Only the hot header is removed at zero. An empty "NEW" header stays in the list.
                if (lastTitle != null && lastTitle!!.count == 0 && lastTitle!!.type == "HOTS") {
                    remove(lastTitleIndex)
                }
            }

        }
    }

    /**
     * Header rows are excluded, so this counts comment rows only. A null data list gives 0.
     */
    fun countComments(): Int {
        return data?.filterIsInstance<CommentContent>()?.size ?: 0
    }

    /**
     * This returns the hot section's count only when the list starts with a "HOTS" header. In
     * every other case it returns -1.
     */
    fun getHotCount(): Int {
        val item = getItem(0)
        if (item is CommentTitle) {
            if (item.type == "HOTS") {
                return item.count
            }
        }
        return -1
    }
}
