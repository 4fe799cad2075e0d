/*
 * Renders one comment notification entry: an optional quoted-comment line on top and, below it, a
 * card for the resource the comment belongs to, each tappable to open a route. setData drives both
 * parts and stores the item, so the quote line's click listener, installed once at construction,
 * acts on the latest bound item. bindRelatedContent picks the card by resource type and wires it
 * to openArticle, openPlate or openKol. tabType, set by setType, only chooses which tracking event
 * the click handlers send; it starts at 2.
 */
package com.qualeno.meepo.ui.notifycenter.view

import android.content.Context
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.qualeno.framework.utilities.Spanny
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.comment.CommentContent
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple
import kotlinx.android.synthetic.main.view_notify_comment_related_container.view.*
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import unnamed.getColor

/**
 * 消息相关资源的数据列表
 */
class NotifyCommentRelatedContainerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Last item passed to setData; null until the first bind, in which case tapping the quote line
     * does nothing.
     */
    private var commentContent: CommentContent? = null
    /**
     * Selects the tracking event in the open handlers: 0, 1 and 2 map to distinct event names, and
     * any other value sends none.
     */
    private var tabType = 2
    init {
        orientation = LinearLayout.VERTICAL
        inflate(context, R.layout.view_notify_comment_related_container, this)
        // Padding is given in dp, so 12 becomes 36 px on a density-3 screen.
        setPadding(context.dip(12), context.dip(10), context.dip(12), context.dip(10))
        backgroundResource = R.drawable.bg_comment_refer
        layout_comment_reply.setOnClickListener {
            commentContent?.apply {
                openReplyTarget(this)
            }
        }
    }

    /**
     * A missing user info shows an empty nickname. Any other exception in the quote block is printed
     * and swallowed; the related content is bound in its own try, so it always follows the new item.
     */
    fun setData(data: CommentContent) {
        try {
            commentContent = data
            // Comment-reply items quote the target comment; if replyTo is missing, the quote falls
            // back to replyToUserInfo's nickname followed by a greyed deleted notice.
            if (data.commentType == "comment-reply") {
                layout_comment_reply.visibility = View.VISIBLE
                if (data.replyTo != null) {
                    tv_comment_reply.text = Spanny().append("@" + data.replyTo.userInfo?.nickName.orEmpty(), ForegroundColorSpan(getColor(context, R.color.colorAccent))).append(": ").append(data.replyTo.content)
                } else {//原评论已删除
                    tv_comment_reply.text = Spanny().append("@" + data.replyToUserInfo?.nickName.orEmpty(), ForegroundColorSpan(getColor(context, R.color.colorAccent))).append(": 评论已删除", ForegroundColorSpan(getColor(context, R.color.black_main_03)))
                }
            } else if (data.commentType == "comment" && data.commentLikeUserInfo != null) {
                layout_comment_reply.visibility = View.VISIBLE
                if (TextUtils.equals(data.status, "deleted_user") || TextUtils.equals(data.status, "deleted_admin")) {
                    tv_comment_reply.text = Spanny().append("@" + data.userInfo?.nickName.orEmpty(), ForegroundColorSpan(getColor(context, R.color.colorAccent))).append(": 评论已删除", ForegroundColorSpan(getColor(context, R.color.black_main_03)))
                } else {
                    tv_comment_reply.text = Spanny().append("@" + data.userInfo?.nickName.orEmpty(), ForegroundColorSpan(getColor(context, R.color.colorAccent))).append(": ").append(data.content)
                }
            } else {
                // Hiding is required because the view may be rebound after showing a quote for an
                // earlier item.
                layout_comment_reply.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            bindRelatedContent(data)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setType(type:Int){
        tabType = type
    }

    private fun bindRelatedContent(content: CommentContent){
        // Clears the card from an earlier bind and undoes a GONE left by an unknown type, so
        // rebinding never stacks cards or leaves the container hidden.
        related_container.removeAllViews()
        related_container.visibility = View.VISIBLE
        // Resource types 101 and 103 reuse the message card with different data and routes, 102
        // uses the plate card, and anything else hides the container.
        when(content.extra.resource_type){
            101->{ // 文章
                val relatedMessageView = NotifyCommentRelatedMessageView(context)
                related_container.addView(relatedMessageView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                // A null relatedMessage makes the card show its deleted placeholder instead of
                // content.
                relatedMessageView.setData(content.relatedMessage)
                relatedMessageView.setOnClickListener {
                    openArticle(content)
                }
            }
            102->{ // 题材
                val relatedPlateView = NotifyCommentRelatedPlateView(context)
                related_container.addView(relatedPlateView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                relatedPlateView.setPlateData(content.relatedPlate)
                relatedPlateView.setOnClickListener {
                    openPlate(content)
                }
            }
            103 -> { // kol 文章
                val relatedMessageView = NotifyCommentRelatedMessageView(context)
                related_container.addView(relatedMessageView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                relatedMessageView.setData(content.relatedStarkContent)
                relatedMessageView.setOnClickListener {
                    openKol(content)
                }
            }
            else ->{
                related_container.visibility = View.GONE
            }
        }
    }

    private fun openReplyTarget(content: CommentContent){
        // Navigation needs replyTo; without it nothing opens, but the tracking event below is
        // still sent.
        content.replyTo?.apply {
            // The route carries the resource id and root comment id in the path, and the reply's
            // own id and type as query values.
            val url = "https://stocknews.example/comments/reply/${this.extra.resource_id}/${this.rootCommentId}?reply=${this.id}&type=${this.extra.getType()}"
            Router.openURI(url)
        }
        when (tabType) {
            0 -> TrackMultiple.track("CommentTab_ToMe_Original_Click")
            1 -> TrackMultiple.track("CommentTab_ByMe_Original_Click")
            2 -> TrackMultiple.track("LikeTab_Original_Click")
        }
    }

    private fun openArticle(content: CommentContent){
        content.relatedMessage?.apply {
            // A missing subjId is sent as 0 in the query.
            Router.openURI("https://stocknews.example/article/${this.id}?fromSubjectId=${this.subjId ?: 0}")

        }
        when (tabType) {
            0 -> TrackMultiple.track("CommentTab_ToMe_Article_Click")
            1 -> TrackMultiple.track("CommentTab_ByMe_Article_Click")
            2 -> TrackMultiple.track("LikeTab_Article_Click")
        }
    }

    private fun openPlate(content: CommentContent){
        content.relatedPlate?.apply {
            Router.openURI("https://stocknews.example/theme/${this.uniqueId()}")
        }
        when (tabType) {
            0 -> TrackMultiple.track("CommentTab_ToMe_Theme_Click")
            1 -> TrackMultiple.track("CommentTab_ByMe_Theme_Click")
            2 -> TrackMultiple.track("LikeTab_Theme_Click")
        }
    }
    /**
     * Unlike the other handlers, sends no tracking event regardless of tabType.
     */
    private fun openKol(content: CommentContent){
        content.relatedStarkContent?.apply {
            Router.openURI("https://stocknews.example/kol/article/${this.id}")
        }
    }
}
