/*
 * Renders one comment row (avatar, nickname, author tag, relative time, like state, content and
 * nested replies) and turns taps into reply, like and popup-menu actions. setData stores the
 * comment in a field, and every click handler reads that field at click time. An RxBus
 * subscription also writes like changes for the same id into that field. The reply callback
 * appends the new reply to it and binds the row again. setRootComment only affects the root id
 * placed on replies composed from this row.
 */
package com.qualeno.meepo.comment.view

import android.content.Context
import android.graphics.Typeface
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.util.Pair
import android.view.View
import android.widget.RelativeLayout

import com.qualeno.business.EventID
import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.app.toast
import com.qualeno.framework.image.loadImageSkipCache
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.bindLifecycle
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.utilities.RelativeDateFormat
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.widget.popup.PopupFactory
import com.qualeno.framework.widget.popup.PopupItem
import com.qualeno.meepo.bean.comment.CommentContent
import com.qualeno.meepo.comment.CommentTrackTypeCompat
import com.qualeno.meepo.comment.R
import com.qualeno.meepo.comment.bean.CommentReply
import com.qualeno.meepo.comment.business.CommentBusinessPresenter
import com.qualeno.meepo.comment.ui.CommentCardPreviewFragment
import com.qualeno.meepo.comment.ui.CommentInputFragment
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple

import kotlinx.android.synthetic.main.item_comment_view.view.*

import org.jetbrains.anko.imageResource
import org.jetbrains.anko.textColor

import unnamed.getColorCompat

class CommentItemView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attributeSet, defStyle) {

    init {
        inflate(context, R.layout.item_comment_view, this)
        // The popup is rebuilt on every tap, so its items reflect the comment's status, owner and
        // resource type at that moment.
        tv_comment_more.setOnClickListener { showPopupMenu(it) }
        comment_refer_replay.setOnClickListener {
            comment?.let {
                val type = it.extra.type
                // The reply link is built from the comment's resource id, its own id and its extra
                // type, and nothing opens before setData has stored a comment.
                Router.open(context, "https://stockapp.example/comments/reply/${it.extra.resource_id}/${it.id}?type=$type")
            }
        }

        layout_comment_like.setOnClickListener {
            // toggleLike runs only when checkLogin returns true, and this handler does not redraw
            // the like views itself.
            if (AccountAdmin.checkLogin(context))
                comment?.let {
                    CommentBusinessPresenter.toggleLike(it)
                }
        }

        // A tap on the row outside the child handlers opens the same reply input as the menu's
        // reply item, but it is tracked under a different event name.
        setOnClickListener {
            openReply()
            TrackMultiple.trackEventPairs("Comment_FastReply_Click", Pair("function", CommentTrackTypeCompat.toTrackType(comment?.extra?.type)))
        }

        // keep the like state in sync with like changes of the same comment
        val disposable = RxBus.toObservable()
                .filter { it.action == EventID.EVENT_90002 }
                .map { it.params as CommentContent }
                .filter { comment?.let { cmt -> it.id == cmt.id } ?: false }
                .subscribe {
                    // The values are written into the held object so that later rebinds and a
                    // later setData of the same object show the new state, and then only the like
                    // views are redrawn.
                    comment?.liked = it.liked
                    comment?.likeCount = it.likeCount
                    bindLikeState()
                }
        // The subscription is tied to the context's lifecycle. Because the id filter reads the
        // field on each event, it follows whichever comment was bound most recently.
        disposable.bindLifecycle(context)

    }


    fun setData(data: CommentContent) {
        this.comment = data
        // If any step throws, the exception is printed and the remaining steps are skipped, so the
        // views after that step keep what they showed before.
        try {
            data.userInfo.let {
                img_user_avatar.loadImageSkipCache(it?.portrait)
                tv_user_nickname.text = it?.nickName


            }

            if (data.isAuthor) {
                btn_author_tag.visibility = View.VISIBLE
            } else {
                btn_author_tag.visibility = View.GONE
            }
            // createdAt is parsed first and then formatted relative to the current time.
            tv_comment_create_at.text = RelativeDateFormat.format(context, DateUtil.parse(data.createdAt))

            bindLikeState()

            // The prefix is added only when commentType is exactly "comment-reply" and
            // replyToUserInfo is present, giving "回复@name: content" with the name in bold
            // black_main.
            if (data.commentType == "comment-reply" && data.replyToUserInfo != null) {
                tv_comment_content.text = Spanny()
                        .append("回复")
                        .append("@${data.replyToUserInfo.nickName}", ForegroundColorSpan(context.getColorCompat(R.color.black_main)), StyleSpan(Typeface.BOLD))
                        .append(": ")
                        .append(data.content)
            } else {
                tv_comment_content.text = data.content
            }

            // When repliedBy is null or empty, the nested reply block is hidden rather than bound
            // to an empty list.
            if (data.repliedBy.isNullOrEmpty()) {
                comment_refer_replay.visibility = View.GONE
            } else {
                comment_refer_replay.visibility = View.VISIBLE
                comment_refer_replay.setData(data.repliedBy)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    /**
     * This field is null until setData is called, and every handler guards on it, so taps before
     * binding mostly do nothing.
     */
    private var comment: CommentContent? = null
    /**
     * This field is read only by openReply, to fill in root_comment_id.
     */
    private var rootComment: CommentContent? = null

    fun setRootComment(comment: CommentContent?) {
        rootComment = comment
    }

    private fun showPopupMenu(view: View) {
        val list = ArrayList<PopupItem>()

        val color1 = context.getColorCompat(R.color.black_main)
        list.add(PopupItem("回复", 0, color1, callback = {
            openReply()
            TrackMultiple.trackEventPairs("Comment_Reply_Click", Pair("function", CommentTrackTypeCompat.toTrackType(comment?.extra?.type)))
        }))
        // The share item is offered only for resource_type 101, and for a "pending" comment it
        // shows a toast instead of opening the card preview.
        if (comment?.extra?.resource_type == 101) {
            val color2 = context.getColorCompat(R.color.black_main)
            list.add(PopupItem("分享评论", 0, color2, callback = {
               if(comment?.status == "pending"){
                toast("当前评论不能分享")
                   return@PopupItem
               }
                Router.build("https://stockapp.example/business-share/card-preview")
                        .withParam("fragment", CommentCardPreviewFragment::class.java.name)
                        .withParam("msgId", "${comment?.extra?.resource_id}")
                        .withParam("cid", comment?.id)
                        .withParam("type", comment?.commentType)
                        .launch()
            }))
        }

        // The report item appears only when status is exactly "default".
        if (comment?.status == "default") {
            val color3 = context.getColorCompat(R.color.black_main)
            list.add(PopupItem("举报", 0, color3, callback = {
                comment?.let {
                    CommentBusinessPresenter.report(it)
                }
            }))
        }

        // The delete item, drawn in colorAccent, is shown only when the comment's author id is the
        // current user.
        if (AccountAdmin.isCurrentUser(comment?.userInfo?.id)) {
            val colorAccent = context.getColorCompat(R.color.colorAccent)
            list.add(PopupItem("删除评论", 0, colorAccent, callback = {
                comment?.let {
                    CommentBusinessPresenter.delete(it)
                }
            }))
        }

        // Items keep this order: reply, which is always present, then share, report and delete
        // when their conditions hold.
        PopupFactory.showMenu(list, view)
    }

    private fun bindLikeState() {
        comment?.let {
            // The icon and the count colour switch together on liked. The count is left blank
            // unless it is positive, so 3 shows "3" and 0 shows "".
            img_comment_like_icon.imageResource = if (it.liked) R.mipmap.ic_comment_liked else R.mipmap.ic_comment_like
            tv_comment_like_count.textColor = if (it.liked) context.getColorCompat(R.color.colorAccent) else context.getColorCompat(R.color.black_main_03)
            if (it.likeCount > 0) {
                tv_comment_like_count.text = "${it.likeCount}"
            } else {
                tv_comment_like_count.text = ""
            }
        }

    }


    private fun openReply() {
        // Without a root comment, root_comment_id keeps whatever default CommentReply gives it.
        val reply = CommentReply()
        comment?.let {
            reply.reply_to_id = it.id
            reply.reply_to_user_id = it.uid
            reply.reply_user = it.userInfo?.nickName
        }
        rootComment?.let {
            reply.root_comment_id = it.id
        }
        CommentInputFragment.show(context, comment?.extra?.resource_id.toString(), comment?.extra?.type, reply) {
            // The returned reply is appended to repliedBy, and the whole row is bound again so the
            // nested list shows it.
            comment?.run {
                repliedBy.add(it)
                setData(this)
            }
        }
    }


}
