/*
 * Builds rows for notifications that someone liked the user's comment. Each CommentLiked fills
 * views found in item_me_comment_view: the liker's avatar and nickname, an author tag, a relative
 * time from likedAt, a fixed line of text, and a NotifyCommentRelatedContainerView. If an
 * exception is thrown while binding, it is printed and swallowed, and the row is left partly
 * filled.
 */
package com.qualeno.meepo.ui.notifycenter.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.qualeno.framework.image.loadImageSkipCache
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.utilities.RelativeDateFormat
import com.qualeno.framework.widget.NiceImageView
import com.qualeno.framework.widget.text.CornersButton
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.comment.CommentLiked
import com.qualeno.meepo.ui.notifycenter.view.NotifyCommentRelatedContainerView

class NotifyLikedCommentAdapter(context: Context?) : CleverV2Adapter<CleverHolderCompat<*>, CommentLiked>(context) {
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolderCompat<*> {
        return createItemHolder(parent, viewType)
    }


    override fun onBindHolder(holder: CleverHolderCompat<*>, position: Int) {
        return bindItemHolder(holder as ItemHolder, position)
    }

    fun createItemHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        // Inflated with no parent, and context must be non-null.
        val itemView = View.inflate(context!!, R.layout.item_me_comment_view, null)
        return ItemHolder(itemView)
    }

    fun bindItemHolder(holder: ItemHolder, position: Int) {
        // A null item skips binding, so a recycled row keeps its earlier content.
        val model = getItem(position)
        model?.let {
            holder.bindLiked(model)
        }
    }

    inner class ItemHolder(view: View) : CleverV2Adapter.CleverHolder<Any>(view) {

        override fun setData(data: Any) {
            // Throws ClassCastException if data is not a CommentLiked.
            bindLiked(data as CommentLiked)
        }


        fun bindLiked(data: CommentLiked) {
            // Any exception stops the remaining steps for this row only; it does not reach the
            // list.
            try {
                // userInfo may be null, in which case the avatar loader and nickname receive null
                // through the safe calls.
                val userInfo = data.comment.commentLikeUserInfo
                this.itemView.findViewById<NiceImageView>(R.id.img_user_avatar).loadImageSkipCache(userInfo?.portrait)

                this.itemView.findViewById<TextView>(R.id.tv_user_nickname).text = userInfo?.nickName

                // Both branches set visibility because rows are recycled. Without the GONE branch,
                // a tag shown for an earlier author row would stay visible.
                if (data.comment.isAuthor)
                    this.itemView.findViewById<CornersButton>(R.id.btn_author_tag).visibility = View.VISIBLE
                else
                    this.itemView.findViewById<CornersButton>(R.id.btn_author_tag).visibility = View.GONE
                // likedAt is parsed by DateUtil, then RelativeDateFormat formats it. If either
                // throws, the content text and related container below stay unset.
                this.itemView.findViewById<TextView>(R.id.tv_comment_create_at).text = RelativeDateFormat.format(context, DateUtil.parseDate(data.likedAt))
                // The same literal text appears on every row.
                this.itemView.findViewById<TextView>(R.id.tv_comment_content).text = "赞了你的评论"

                // The container first receives the liked comment and then type 2. Each call
                // repeats the findViewById lookup.
                this.itemView.findViewById<NotifyCommentRelatedContainerView>(R.id.layout_related_container).setData(data.comment)
                this.itemView.findViewById<NotifyCommentRelatedContainerView>(R.id.layout_related_container).setType(2)
            } catch (e: Exception) {
                // Only prints the stack trace; nothing is shown to the user.
                e.printStackTrace()
            }
        }
    }
}
