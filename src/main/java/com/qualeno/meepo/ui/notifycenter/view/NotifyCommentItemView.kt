/*
 * Renders one row of a comment notification list from a CommentContent, showing the commenter's
 * avatar and nickname, an author badge, the relative creation time, the comment text and a
 * related-content block. The type value picks which action the row offers: 0 shows a reply button
 * and 1 shows a delete button. setType also passes the type to the related container. setData
 * reads the stored type, so the order of the two calls changes what is shown. Reply clicks open a
 * comment input built from the bound content, and delete clicks hand that content to
 * CommentBusinessPresenter.
 */
package com.qualeno.meepo.ui.notifycenter.view

import android.content.Context
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.qualeno.framework.image.loadImageSkipCache
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.utilities.RelativeDateFormat
import com.qualeno.framework.utilities.Spanny
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.comment.CommentContent
import com.qualeno.meepo.comment.bean.CommentReply
import com.qualeno.meepo.comment.business.CommentBusinessPresenter
import com.qualeno.meepo.comment.ui.CommentInputFragment
import com.qualeno.track.TrackMultiple
import kotlinx.android.synthetic.main.item_me_comment_view.view.*
import unnamed.getColor

class NotifyCommentItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Null until setData runs, so reply and delete clicks before binding do nothing except send
     * their tracking events.
     */
    private var commentContent: CommentContent? = null

    // 0: comments to me (reply allowed), 1: comments by me (delete allowed)
    private var type: Int = 0

    init {
        View.inflate(context, R.layout.item_me_comment_view, this)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // A click on the whole row opens the reply input for both types, but only type 0 logs the
        // shortcut event.
        setOnClickListener {
            openReplyInput()
            if (type == 0) TrackMultiple.trackEvent("CommentTab_ToMe_Reply", "Shortcut")
        }
        tv_comment_reply.setOnClickListener {
            openReplyInput()
            TrackMultiple.trackEvent("CommentTab_ToMe_Reply", "Button")
        }
        tv_comment_delete.setOnClickListener {
            commentContent?.let {
                CommentBusinessPresenter.delete(it)
            }
            TrackMultiple.trackEvent("CommentTab_ByMe_Delete")
        }
    }

    /**
     * The whole body is one try expression, so a failure partway is printed and swallowed, and the
     * fields set before it keep their new values.
     */
    fun setData(data: CommentContent) = try {
        commentContent = data
        val userInfo = data.userInfo
        img_user_avatar.loadImageSkipCache(userInfo?.portrait)
        tv_user_nickname.text = userInfo?.nickName
        if (data.isAuthor) {
            btn_author_tag.visibility = View.VISIBLE
        } else {
            btn_author_tag.visibility = View.GONE
        }
        tv_comment_create_at.text = RelativeDateFormat.format(context, DateUtil.toDate(data.createdAt))
        // Only a "comment-reply" with a known target gets the fixed prefix followed by "@nickname"
        // in the accent colour, then ": " and the text.
        if ("comment-reply" == data.commentType && data.replyToUserInfo != null) {
            tv_comment_content.text = Spanny().append("回复").append("@" + data.replyToUserInfo?.nickName, ForegroundColorSpan(getColor(context, R.color.colorAccent))).append(": ").append(data.content)
        } else {
            tv_comment_content.text = data.content
        }
        // If setType is called after this, type 0 makes the reply button visible again even when
        // relatedMessage is null.
        if (data.relatedMessage != null && type == 0) tv_comment_reply.visibility = View.VISIBLE else tv_comment_reply.visibility = View.GONE
        layout_related_container.setData(data)
    } catch (e: Exception) {
        e.printStackTrace()
    }

    fun setType(type: Int) {
        this.type = type
        // Any other value changes no button visibility, but it is still stored and passed to the
        // container.
        when (type) {
            0 -> {
                tv_comment_reply.visibility = View.VISIBLE
                tv_comment_delete.visibility = View.GONE
            }
            1 -> {
                tv_comment_reply.visibility = View.GONE
                tv_comment_delete.visibility = View.VISIBLE
            }
        }
        layout_related_container.setType(type)
    }

    private fun openReplyInput() {
        // The reply targets the bound comment and its user and keeps the same root comment id, so
        // it joins that thread; the resource id and type come from extra.
        val content = commentContent ?: return
        val bean = CommentReply()
        val resourceId = content.extra?.resource_id
        val resourceType = content.extra?.type
        bean.reply_to_id = content.id
        bean.reply_to_user_id = content.uid
        bean.reply_user = content.userInfo?.nickName
        bean.root_comment_id = content.rootCommentId
        CommentInputFragment.show(context, resourceId.toString(), resourceType, bean)
    }
}
