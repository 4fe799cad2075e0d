/*
 * Renders the footer row under a feed message: a share action, a like action with an animated
 * count, a comment count and a date and source line. It also keeps the like and comment counts in
 * step with app-wide events. setData stores the Message and draws from it. The click, touch and
 * event handlers later change that same Message object in place and redraw through updateLiked,
 * setLiked and updateCommentCount. Until setData runs, the like handler does nothing because there
 * is no message to act on.
 */
package com.qualeno.meepo.base.feeds

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Pair
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout

import com.qualeno.business.EventID
import com.robinhood.ticker.TickerUtils
import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.app.showToast
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.utilities.RelativeDateFormat
import com.qualeno.framework.utilities.Spanny
import com.qualeno.meepo.base.R
import com.qualeno.meepo.base.subscribeAllEvents
import com.qualeno.meepo.base.business.BusinessPresenter
import com.qualeno.meepo.base.business.MessageFavEvent
import com.qualeno.meepo.base.share.ShareEventBusiness
import com.qualeno.meepo.base.share.params.ShareParamsProvides
import com.qualeno.meepo.bean.comment.CommentContent
import com.qualeno.meepo.bean.message.Message
import com.qualeno.track.TrackMultiple
import kotlinx.android.synthetic.main.base_message_toolbar.view.*
import unnamed.getColor

class BaseMessageFooter @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * The message being shown; the like and comment handlers change its fields in place rather
     * than replacing it.
     */
    private var message: Message? = null
    var useUpdateTime: Boolean = false

    init {
        inflate(context, R.layout.base_message_toolbar, this)
        // The ticker needs its digit character list before setText so it can animate between
        // counts.
        tv_consumers_num.setCharacterLists(TickerUtils.provideNumberList())
        msg_layout_share.setOnClickListener {
            // VIP messages show a toast instead of posting a share event, and setData also tints
            // their share icon differently.
            if (message?.isVipMessage == true) {
                showToast("该消息无法分享，请分享话题")
            } else {
                TrackMultiple.setTrackPairs(msg_layout_share, Pair("messageId", message?.id))
                RxBus.post(ShareEventBusiness(ShareParamsProvides.createMessageParams(message)))
            }
        }
        // Acts only on ACTION_UP and returns false, so the touch is not consumed and the view's
        // own touch handling still runs.
        msg_layout_fav.setOnTouchListener { _, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_UP) {
                message?.let {
                    TrackMultiple.setTrackValue(msg_layout_fav, it.id)
                    if (AccountAdmin.checkLogin(context)) {
                        // The request gets the state before the toggle, then the view flips it
                        // locally without waiting for a response.
                        BusinessPresenter.likeMessage(it.id, it.liked)
                        updateLiked(it.liked.not())
                    }
                }
            }
            false
        }
        // Both branches cast params with as? followed by !!, so params of any other type throw a
        // NullPointerException.
        getContext().subscribeAllEvents {
            when (it.action) {
                EventID.EVENT_60002 -> {
                    val likeEvent = (it.params as? MessageFavEvent)!!

                    // Events for other messages are ignored; for this message, the early return in
                    // updateLiked stops the count from moving twice when the local toggle already
                    // set the same state.
                    if (likeEvent.id == message?.id) {
                        updateLiked(likeEvent.isFav)
                    }

                }
                EventID.EVENT_90001 -> {
                    if ((it.params as? CommentContent)!!.messageId == message?.id) {
                        message?.let {
                            // Increments the count on the Message itself before redrawing the
                            // label.
                            it.commentCount++
                        }
                        updateCommentCount()
                    }
                }
                else -> {
                }
            }
        }
    }

    private fun updateLiked(isLiked: Boolean) {
        // Skips an unchanged state so the count is not bumped twice; for example, liked false with
        // likeCount 3 becomes 4 after updateLiked(true), and a second updateLiked(true) returns
        // early and leaves 4.
        if (message != null && message?.liked == isLiked) {
            return
        }
        message?.liked = isLiked
        var count = message?.likeCount ?: 0
        if (isLiked) {
            count++
        } else {
            count--
        }
        // Clamps at zero: liked true with likeCount 0, then updateLiked(false), computes -1 and
        // stores 0.
        if (count < 0) count = 0
        message?.likeCount = count
        // Redraws without animating the ticker.
        setLiked(false)
    }

    fun setData(message: Message?) {
        this.message = message
        message?.let {
            icon_share.setTextColor(getActionColor(it.isVipMessage))
            // The line is the relative date of manualUpdatedAt, with the source appended after a
            // fixed prefix only when source is non-empty.
            val dateString = RelativeDateFormat.format(context, DateUtil.toDate(it.manualUpdatedAt))
            tv_article_source.text = Spanny("$dateString").append(if (TextUtils.isEmpty(it.source)) "" else " 来自 ${it.source}")
            // VIP messages hide the whole comment area.
            if (it.isVipMessage) {
                layout_comment.visibility = View.GONE
            } else {
                layout_comment.visibility = View.VISIBLE
            }
            updateCommentCount()
        }
        // Runs even for a null message, but setLiked then leaves the views unchanged.
        setLiked(false)
    }

    private fun setLiked(animate: Boolean) {
        message?.run {
            // Picks one of two icon-font glyphs by liked; a liked message also uses the marigold
            // color, otherwise the action color.
            var iconStr = if (liked) {
                "\ue675"
            } else {
                "\ue676"
            }
            val color = if (liked) {
                getColor(context, R.color.marigold)
            } else {
                getActionColor(isVipMessage)
            }
            tv_fav_action.setTextColor(color)
            tv_fav_action.text = iconStr

            // A zero count hides the ticker rather than showing 0.
            if (likeCount > 0) {
                tv_fav_ticker_action.visibility = View.VISIBLE
                tv_fav_ticker_action.setText(likeCount.toString(), animate)
            } else {
                tv_fav_ticker_action.visibility = View.GONE
            }

        }
    }

    /**
     * Resolves to a color int: VIP messages use grey_action_dark and the rest use black_main_03.
     */
    private fun getActionColor(isVipMessage: Boolean): Int {

        val color = if (isVipMessage) {
            R.color.grey_action_dark
        } else {
            R.color.black_main_03
        }

        return getColor(context, color)
    }


    private fun updateCommentCount() {
        message?.run {
            // Hides the label and clears its text when the count is zero or negative.
            var str = if (commentCount > 0) {
                tv_comment_count.visibility = View.VISIBLE
                commentCount.toString()
            } else {
                tv_comment_count.visibility = View.GONE
                ""
            }
            tv_comment_count.text = str
        }
    }

    private fun updateConsumers() {
        message?.let {
            if (it.contentRefused || !it.isPremium) {
                layout_consumers.visibility = View.GONE
            } else {
                layout_consumers.visibility = View.VISIBLE
                tv_consumers_num.setText(it.paidCount.toString(), false)
            }
        }
    }
}
