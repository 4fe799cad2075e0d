/*
 * Binds one comment notification (a reply to a comment or a like on a comment) into a bordered
 * card with two rows: the referenced comment row and the related article row. setData fills both
 * rows from a MessageComment and keeps it and its related message in fields. The two click
 * listeners set up in init read those fields to build routes for Router.navigate. setType picks
 * which set of tracking events those clicks send, so it should be called before the user can tap.
 */
package com.qualeno.meepo.ui.notifycenter.view

import android.content.Context
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.qualeno.framework.image.imageUrlOf
import com.qualeno.framework.image.loadImage
import com.qualeno.framework.utilities.Spanny
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.comment.MessageComment
import com.qualeno.meepo.bean.comment.ReplyToMessage
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple

import kotlinx.android.synthetic.main.view_notify_comment_message.view.*

import unnamed.resolveColor

import org.jetbrains.anko.dip

class NotifyCommentMessageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private var messageComment: MessageComment? = null
    private var replyToMessage: ReplyToMessage? = null
    /**
     * Tab index that picks the tracking events: 0 sends the ToMe events, 1 the ByMe events, 2 (the
     * default) the LikeTab events, and any other value sends nothing.
     */
    private var tab = 2

    init {
        inflate(context, R.layout.view_notify_comment_message, this)
        orientation = VERTICAL
        setPadding(context.dip(12), context.dip(10), context.dip(12), context.dip(10))
        setBackgroundResource(R.drawable.bg_comment_refer)
        // Tapping the article row opens the related message, using subjId 0 when it is null; the
        // click is tracked even when no message is bound.
        layout_comment_message.setOnClickListener {
            replyToMessage?.let {
                val articleUrl = "https://app.example/article/${it.id}?fromSubjectId=${it.subjId ?: 0}"
               Router.navigate(articleUrl)
            }

            trackArticleClick()
        }
        layout_comment_reply.setOnClickListener {
            messageComment?.replyTo?.let {
                // The reply route needs the parent message id, the root comment id and the replied
                // comment's own id, all taken from the bound replyTo.
                val replyToComment = "https://app.example/comments/reply/${it.messageId}/${it.rootCommentId}?reply=${it.id}"
                Router.navigate(replyToComment)
            }
            trackOriginalClick()
        }
    }

    /**
     * Every branch sets the visibility of each row it owns, so calling setData again with
     * different data leaves no stale row shown.
     */
    fun setData(data: MessageComment) {
        // A missing userInfo shows an empty nickname; any other missing nested field is caught
        // here, leaving the view partly filled rather than crashing the list.
        try {
            messageComment = data
            replyToMessage = data.relatedMessage

            // A reply notification always shows the comment row, whether or not the replied-to
            // comment still exists.
            if (data.commentType == "comment-reply") {
                layout_comment_reply.visibility = View.VISIBLE
                if (data.replyTo != null) {
                    // The nickname is drawn in the accent colour, followed by the replied
                    // comment's text.
                    tv_comment_reply.text = Spanny().append("@${data.replyTo.userInfo?.nickName.orEmpty()}", ForegroundColorSpan(context.resolveColor(R.color.colorAccent))).append(": ").append(data.replyTo.content)
                } else {
                    // With replyTo gone, the name comes from replyToUserInfo, and the grey suffix
                    // marks the comment as removed.
                    tv_comment_reply.text = Spanny().append("@${data.replyToUserInfo?.nickName.orEmpty()}", ForegroundColorSpan(context.resolveColor(R.color.colorAccent)))
                            .append(": 评论已删除", ForegroundColorSpan(context.resolveColor(R.color.black_main_03)))
                }
            } else if (data.commentType == "comment") {  // 赞评论
                // A like on a comment shows the comment row only when commentLikeUserInfo is
                // present; otherwise the row is hidden.
                if (data.commentLikeUserInfo != null) {
                    layout_comment_reply.visibility = View.VISIBLE
                    // Both deletion statuses replace the comment text with the grey removed
                    // notice; any other status shows data.content.
                    if (TextUtils.equals(data.status, "deleted_user") || TextUtils.equals(data.status, "deleted_admin")) {
                        tv_comment_reply.text = Spanny().append("@${data.userInfo?.nickName.orEmpty()}", ForegroundColorSpan(context.resolveColor(R.color.colorAccent)))
                                .append(": 评论已删除", ForegroundColorSpan(context.resolveColor(R.color.black_main_03)))
                    } else {
                        tv_comment_reply.text = Spanny().append("@${data.userInfo?.nickName.orEmpty()}", ForegroundColorSpan(context.resolveColor(R.color.colorAccent))).append(": ").append(data.content)
                    }
                } else {
                    layout_comment_reply.visibility = View.GONE
                }
            } else {
                layout_comment_reply.visibility = View.GONE
            }
            // Without a related message, only the removal notice shows in place of the article
            // row.
            if (replyToMessage == null) {
                tv_message_delete.visibility = View.VISIBLE
                layout_comment_message.visibility = View.GONE
            } else {
                tv_message_delete.visibility = View.GONE
                layout_comment_message.visibility = View.VISIBLE
                replyToMessage?.let { message ->
                    tv_message_title.text = message.title
                    tv_message_create_at.text = message.subjTitle.toString()
                    // A null, empty or whitespace-only image hides the cover; otherwise an 80 by
                    // 80 variant of the image is loaded.
                    if (message.image == null || TextUtils.isEmpty(message.image.trim())) {
                        img_message_cover.visibility = View.GONE
                    } else {
                        img_message_cover.visibility = View.VISIBLE
                        img_message_cover.loadImage(imageUrlOf(message.image, 80, 80))
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only the click tracking reads this value; the bound data is not affected.
     */
    fun setType(type: Int) {
        tab = type
    }

    /**
     * 点击回复内容的回复
     */
    private fun trackOriginalClick() {
        when (tab) {
            0 -> {
                TrackMultiple.trackEvent("CommentTab_ToMe_Original_Click")
            }
            1 -> {
                TrackMultiple.trackEvent("CommentTab_ByMe_Original_Click")
            }
            2 -> {
                TrackMultiple.trackEvent("LikeTab_Original_Click")
            }
        }
    }

    /**
     * 点击回复内容的文章
     */
    private fun trackArticleClick() {
        when (tab) {
            0 -> {
                TrackMultiple.trackEvent("CommentTab_ToMe_Article_Click")
            }
            1 -> {
                TrackMultiple.trackEvent("CommentTab_ByMe_Article_Click")
            }
            2 -> {
                TrackMultiple.trackEvent("LikeTab_Article_Click")
            }
        }
    }

}
