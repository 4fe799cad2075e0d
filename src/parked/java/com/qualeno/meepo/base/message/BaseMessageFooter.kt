/*
 * Renders the action row under a message, with share, like and comment controls, and keeps it in
 * sync with that message. setData stores the message and redraws each part of the row. The like
 * touch handler and the RxBus events for likes (60002) and new comments (90001) then change that
 * same stored Message and redraw from it. applyLiked updates liked and likeCount together and
 * skips a state that is already set, so a repeated like state counts once.
 */
package com.qualeno.meepo.base.message

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Pair
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout

import com.robinhood.ticker.TickerUtils
import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.app.toast
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.utilities.RelativeDateFormat
import com.qualeno.framework.utilities.Spanny
import com.qualeno.meepo.base.R
import com.qualeno.meepo.base.business.BusinessPresenter
import com.qualeno.meepo.base.business.MessageFavEvent
import com.qualeno.meepo.base.share.ShareEventBusiness
import com.qualeno.meepo.base.share.business.ShareParamsProvides
import com.qualeno.meepo.base.subscribeRxBus
import com.qualeno.meepo.bean.comment.MessageComment
import com.qualeno.meepo.bean.message.Message
import com.qualeno.track.TrackMultiple

import kotlinx.android.synthetic.main.base_message_toolbar.view.*

import unnamed.colorInt

class BaseMessageFooter @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Shared state: the touch handler, the bus callbacks and the setters all read and change this
     * one Message instance, so count edits here land in the caller's object too.
     */
    private var message: Message? = null
    var useUpdateTime: Boolean = false


    init {
        inflate(context, R.layout.base_message_toolbar, this)
        tv_consumers_num.setCharacterLists(TickerUtils.provideNumberList())

        // VIP messages get a toast instead of a share; other messages are tracked, then a share
        // provider is posted on RxBus for whichever subscriber handles sharing.
        msg_layout_share.setOnClickListener {
            /**
             *对于vip消息不分享
             */
            if (message?.isVipMessage() == true) {
                toast("该消息无法分享，请分享话题")
            } else {

                TrackMultiple.trackEvent(msg_layout_share, Pair("messageId", message?.id))
                val provider = ShareParamsProvides.getMessage(message)
                RxBus.post(ShareEventBusiness(provider))
            }
        }

        // Acts only on ACTION_UP and returns false, so the touch is not consumed and the view's
        // normal touch handling still runs.
        msg_layout_fav.setOnTouchListener { view, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                message.let {
                    it?.let {
                        TrackMultiple.trackMessage(msg_layout_fav, it.id)

                        if (AccountAdmin.checkLogin(context)) {
                            // The request gets the liked value from before the toggle, and the
                            // footer then flips the state locally right after the call.
                            BusinessPresenter.toggleFav(it.id, it.liked)
                            this@BaseMessageFooter.applyLiked(!it.liked)
                        }
                    }
                }
            }
            false
        }

        getContext().subscribeRxBus {
            when (it.action) {
                //监听其他地方点赞事件
                60002 -> {
                    val event = it.params as? MessageFavEvent
                    if (event!!.id == message?.id) {
                        applyLiked(event.isFav)
                    }
                }
                //评论之后通知
                90001 -> {
                    val comment = it.params as? MessageComment
                    if (comment!!.messageId == message?.id) {
                        // A null count is read as 0, so the first comment shows 1.
                        message?.commentCount = (message?.commentCount ?: 0) + 1
                        updateCommentCount()
                    }
                }
            }
        }
    }

    /**
     * Returns early when the state already matches, so a duplicate toggle cannot change the count
     * twice. Example: likeCount 0 with fav false gives -1, which is clamped to 0.
     */
    private fun applyLiked(fav: Boolean) {
        if (message?.liked == fav) {
            return
        }
        message?.liked = fav
        var count = message?.likeCount ?: 0
        count = if (fav) count + 1 else count - 1
        if (count < 0) {
            count = 0
        }
        message?.likeCount = count
        setLiked(false)
    }


    fun setData(data: Message?) {
        message = data
        data?.let {
            icon_share.setTextColor(it.isVipMessage().getActionColor())

            // The label is built from manualUpdatedAt, and the source suffix is appended only when
            // source is non-empty.
            var useTimeText = RelativeDateFormat.format(context, DateUtil.toDate(it.manualUpdatedAt))
            tv_article_source.text = Spanny(useTimeText.toString()).appendText(if (TextUtils.isEmpty(it.source)) "" else " 来自 " + it.source)

            if (it.isVipMessage()) {
                //VIP隐藏评论功能
                layout_comment.visibility = View.GONE
            } else {
                layout_comment.visibility = View.VISIBLE
            }
            updateCommentCount()
        }
        // Runs even when data is null, but setLiked then does nothing, so the previous texts stay
        // on screen.
        setLiked(false)
    }

    /**
     * 更改点赞状态
     * @param animate
     */
    private fun setLiked(animate: Boolean) {
        message?.let {
            val actionColor: Int
            val actionText: String

            if (it.liked) {
                actionText = "\ue61c"
                actionColor = context.colorInt(R.color.colorAccent)
            } else {
                actionText = "\ue619"
                actionColor =    it.isVipMessage().getActionColor()
            }
            tv_fav_action.setTextColor(actionColor)
            tv_fav_action.text = actionText
            // A count of 0 hides the ticker instead of showing 0.
            if (it.likeCount > 0) {
                tv_fav_ticker_action.visibility = View.VISIBLE
                tv_fav_ticker_action.setTickerText(it.likeCount.toString(), animate)
            } else {
                tv_fav_ticker_action.visibility = View.GONE
            }

        }
    }

    /**
     * vip消息无法评论和分享 需要变颜色
     */
    private fun Boolean.getActionColor(): Int {
        return context.colorInt(if (this) R.color.grey_action_dark else R.color.black_main_03)
    }

    private fun updateCommentCount() {
        message?.let {
            // The branch sets visibility as a side effect and yields the text; a count of zero or
            // less hides the label and clears it.
            tv_comment_count.text = if (it.commentCount > 0) {
                tv_comment_count.visibility = View.VISIBLE
                it.commentCount.toString()
            } else {
                tv_comment_count.visibility = View.GONE
                ""
            }
        }
    }

    private fun updateConsumers() {
        message?.let {
            // The paid consumer count shows only for premium messages whose content was not
            // refused.
            if (it.contentRefused || !it.isPremium) {
                layout_consumers.visibility = View.GONE
            } else {
                layout_consumers.visibility = View.VISIBLE
                tv_consumers_num.setTickerText(it.paidCount.toString(), false)
            }
        }

    }
}
