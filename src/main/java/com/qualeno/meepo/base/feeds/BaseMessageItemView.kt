/*
 * Renders one message as a feed card and decides where a tap on it leads. setData binds the
 * message to the header, title, summary, media, purchase button, stock group and comments, then
 * picks a style from whether the message is VIP. openMessage routes by message kind and unlock
 * state, and the String.navigate helper adds a shared-element transition when the media child is a
 * FeedVideoCard. Subscriptions made in init mutate the bound message in place when follow, push or
 * unlock events name its subject, then refresh the header or rebind the whole card.
 */
package com.qualeno.meepo.base.feeds

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat

import com.qualeno.business.EventID
import com.qualeno.framework.app.itemview.IFeedItemView
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.bindDisposable
import com.qualeno.framework.utilities.RippleHelper
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.widget.text.CenteredImageSpan
import com.qualeno.meepo.base.R
import com.qualeno.meepo.base.subscribeAllEvents
import com.qualeno.meepo.base.business.SubjectFollowEvent
import com.qualeno.meepo.base.business.SubjectPushEvent
import com.qualeno.meepo.base.feeds.multiple.FeedVideoCard
import com.qualeno.meepo.base.purchase.PurchaseHelper
import com.qualeno.meepo.bean.message.Message
import com.qualeno.robin.Router
import com.qualeno.track.setTrackValue
import com.qualeno.track.trackEvent

import kotlinx.android.synthetic.main.base_message_card.view.*

import org.jetbrains.anko.dimen
import org.jetbrains.anko.dip
import org.jetbrains.anko.sp

import kotlin.Pair

open class BaseMessageItemView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), IFeedItemView<Message> {

    companion object {
        /**
         * Key under which setData stores the bound message as a view tag.
         */
        const val MESSAGE_TAG_KEY = 0x2000001
    }

    /**
     * The currently bound message; null until the first setData, so every click path is a no-op
     * before binding.
     */
    private var message: Message? = null
    private var style: MessageItemStyle? = null
    /**
     * Filled by setMessageMediaView in init and used on each setData to fill the media container.
     */
    private var feedMediaView: IFeedMediaView<Message>? = null

    init {
        orientation = LinearLayout.VERTICAL

        // Horizontal padding is the large dimension, top is the big one, and bottom is zero.
        dimen(R.dimen.xgb_padding_large).let { padding ->
            val top = dimen(R.dimen.xgb_padding_big)
            val bottom = 0
            setPadding(padding, top, padding, bottom)
        }

        isClickable = true
        // This ripple is only the initial background; applyStyle replaces it whenever a style is
        // set, which setData always does.
        background = RippleHelper.getSelectorDrawable(context)
        inflate(context, R.layout.base_message_card, this)

        // 设置ID
        id = R.id.base_message_card

        setMessageMediaView(DefaultMessageMediaView())

        // The comment area, stock hint and whole card all open the message; the card passes the
        // raw id as track value while the children pass its string form.
        message_comment.setOnClickListener {
            it.setTrackValue(message?.id.toString())
            openMessage()
        }

        tv_message_chose_stocks.setOnClickListener {
            it.setTrackValue(message?.id.toString())
            openMessage()
        }

        setOnClickListener {
            setTrackValue(message?.id)
            openMessage()
        }

        //  Java Class : MessageItemTrack
        try {
            // Optional tracking hook loaded by reflection; it is attached only if it implements
            // OnAttachStateChangeListener, and any failure is just printed.
            val track = Class.forName("com.qualeno.meepo.config.MessageItemTrack").newInstance()
            if (track is View.OnAttachStateChangeListener) {
                addOnAttachStateChangeListener(track)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Follow and push events only touch the card when their id equals the bound message's
        // subject id, and then only the header is redrawn.
        getContext().subscribeAllEvents {
            when (val params = it.params) {
                is SubjectFollowEvent -> {
                    val subscribe = params
                    if (message?.fromSubject?.subjectId == subscribe.id) {
                        message?.fromSubject?.following = subscribe.isFollow
                        message_header.setData(message?.fromSubject)
                    }
                }
                is SubjectPushEvent -> {
                    val push = params
                    if (message?.fromSubject?.subjectId == push.id) {
                        message?.fromSubject?.pushOn = push.pushOn
                        message_header.setData(message?.fromSubject)
                    }
                }
            }
        }

        // On this event the params must be a String subject id; a match marks the message unlocked
        // and subscribed and rebinds everything through setData. The subscription is tied to the
        // context's lifetime.
        RxBus.toObservable().subscribe {
            if (it.action == EventID.EVENT_88882) {
                val params = it.params as String
                val cardMessage = message
                if (cardMessage != null && cardMessage.fromSubject?.subjectId == params) {
                    cardMessage.contentRefused = false
                    cardMessage.isSubscribed = true
                    setData(cardMessage)
                }
            }
        }.bindDisposable(getContext())
    }

    /**
     * Checks run in order VIP, course, video, other, so a VIP course message takes the VIP branch.
     * A locked course message starts a subject purchase instead of navigating, while an unlocked
     * one navigates with its id and fromSubjectId.
     */
    private fun openMessage() {
        message?.let {
            val subjectId = it.fromSubject?.subjectId ?: ""
            when {
                it.isVipMessage() -> {
                    if (it.contentRefused) {
                        Router.dispatchRouterUri("")
                    } else {
                        Log.d("@@@@", "do nothing...")
                    }
                }
                it.isCourseMessage() -> {
                    if (!it.contentRefused) {
                        "${it.id}?fromSubjectId=$subjectId".navigate()
                    } else {
                        PurchaseHelper.purchaseSubject(subjectId)
                    }
                }
                it.isVideo() -> "https://app.example/article/video/${it.id}?fromSubjectId=$subjectId".navigate()
                else -> Router.dispatchRouterUri("${it.id}?fromSubjectId=$subjectId")
            }
        }
    }

    /**
     * Uses a scene transition only when the first media child is a FeedVideoCard; any exception,
     * such as a context that is not an Activity, falls back to plain dispatch of the same uri.
     */
    private fun String.navigate() {
        try {
            when (mediaView) {
                is FeedVideoCard -> {
                    val transitionElement = (mediaView as FeedVideoCard).getShareElement()
                    val options = ActivityOptionsCompat.makeSceneTransitionAnimation(context as Activity, transitionElement, "player")
                    val route = Router.build(this).withOptions(options.toBundle())
                    route.from((context as AppCompatActivity)).open()
                }
                else -> Router.dispatchRouterUri(this)
            }
        } catch (e: Exception) {
            Router.dispatchRouterUri(this)
        }
    }

    fun setMessageItemStyle(messageItemStyle: MessageItemStyle) {
        this.style = messageItemStyle
        applyStyle()
    }

    /**
     * Takes effect on the next setData, since binding happens only there.
     */
    fun setMessageMediaView(messageMediaView: IFeedMediaView<Message>) {
        feedMediaView = messageMediaView
    }

    fun getTitleView(): TextView = tv_message_title

    override val view: View
        get() = this

    /**
     * Unknown command names are ignored; showCustomFlow expects an Int and stockItemTrack a
     * String, otherwise the cast throws.
     */
    override fun onCommand(commands: Array<out Pair<String, Any>>?) {
        commands?.forEach { command ->
            when (command.first) {
                "showCustomFlow" -> {
                    getHeader().showCustomMenu(command.second as Int)
                }
                "showInternalFlow" -> {
                    getHeader().showSubjectMenu()
                }
                "stockItemTrack" -> {
                    getStockLayout().setOnTrackListener {
                        trackEvent(command.second as String, it.uniqueCode())
                    }
                }
            }
        }
    }

    /**
     * Re-entrant: unlock events and the purchase callback call setData again on the same message
     * to refresh every section.
     */
    override fun setData(data: Message) {
        message = data
        try {
            setTag(MESSAGE_TAG_KEY, data)
            message_header.bindMessage(data)
            message_header.setData(data.fromSubject)
            tv_message_title.setText (data.title)
            tv_message_chose_stocks.visibility = if (data.intersectMyChosenStock) View.VISIBLE else View.GONE

            // VIP titles get a paid or unpaid leading icon depending on contentRefused, replacing
            // the plain title set just above.
            if (data.isVipMessage()) {
                tv_message_title.setText(
                        Spanny(" ", CenteredImageSpan(context,
                                (if (!data.contentRefused) R.mipmap.ic_message_vip_paid else R.mipmap.ic_message_vip_un_paid)))
                                .append(" " + data.title)
                )
            } else {
                // The first label is parsed as the media type, with 0 when there are no labels.
                // Example: status 1 gives the topping icon whatever the label; status 0 with
                // labels ["2"] gives the exclusive icon; label "5" gives no icon.
                val mediaType = if (data.labels != null && data.labels.size > 0) data.labels[0].toInt() else 0
                val resId = when {
                    data.status == 1 -> R.mipmap.ic_message_topping
                    mediaType == 1 -> R.mipmap.ic_message_original
                    mediaType == 2 -> R.mipmap.ic_message_exclusive
                    mediaType == 3 -> R.mipmap.ic_message_kuaixun
                    else -> 0
                }

                if (resId != 0) {
                    tv_message_title.setText(
                            Spanny(" ", CenteredImageSpan(context, resId, -dip(0.5f).toFloat()))
                                    .append(" " + data.title)
                    )
                } else {
                    tv_message_title.setText(data.title)
                }
            }

            // A null or empty summary hides the view entirely rather than showing blank space.
            if (TextUtils.isEmpty(data.summary)){
                tv_message_summary.visibility = View.GONE
            }else{
                tv_message_summary.visibility = View.VISIBLE
                tv_message_summary.setText  (data.summary)
            }
            message_footer.setData(data)
            feedMediaView?.bindMedia(context, message_media_container, data)

            // Styling comes after content so the title and summary appearances and background
            // match the VIP flag of this message.
            if (data.isVipMessage()) setMessageItemStyle(VipMessageStyle()) else setMessageItemStyle(DefaultMessageStyle())

            updatePurchaseAndStocks()
            updateComments()

            // A listener is set on every bind; it only reacts when the purchased id equals this
            // message's id, then clears contentRefused and rebinds.
            btn_message_purchase.setOnMessagePurchase {
                if (data.id == it) {
                    data.contentRefused = false
                    message?.let { setData(it) }
                    // 解锁后，若卡片仍可见则自动打开
                    postDelayed({
                        // After 500 ms the card is auto-clicked only if it is still visible on
                        // screen, attached and in a focused window, so a scrolled-away or
                        // backgrounded card does not navigate.
                        if (getGlobalVisibleRect(Rect()) && isShown && isAttachedToWindow && hasWindowFocus()) {
                            this.performClick()
                        }
                    }, 500)
                }
            }
        } catch (e: Exception) {
            // Any binding error is only logged, which can leave the card partly showing the
            // previous message.
            Log.e("BaseMessageItemView", "数据异常，大佬麻烦看下是不是有脏数据..." + e.message)
        }
    }

    /**
     * Comments are hidden for VIP messages, locked content, or a null or empty list.
     */
    private fun updateComments() {
        message?.let {
            val comments = it.comments
            if (it.isVipMessage() || it.contentRefused || comments.isNullOrEmpty()) {
                message_comment.visibility = View.GONE
            } else {
                message_comment.visibility = View.VISIBLE
                message_comment.setData(comments)
            }
        }
    }

    /**
     * The purchase button and stock group exclude each other: a locked, mediaType 0 message that
     * is neither VIP nor course shows the button and hides stocks; otherwise stocks show when the
     * list is non-empty.
     */
    private fun updatePurchaseAndStocks() {
        btn_message_purchase.setOnClick {
            btn_message_purchase.setTrackValue(message?.id)
        }

        message?.let {
            if (it.contentRefused && it.mediaType == 0 && !it.isVipMessage() && !it.isCourseMessage()) {
                btn_message_purchase.visibility = View.VISIBLE
                btn_message_purchase.bindMessage(it)
                // Label is the unlock text plus a tab, followed by the coupon hint in parentheses
                // at 12sp when one exists.
                val purchaseText = Spanny("${it.unlock_copy_writing}\t")
                if (!TextUtils.isEmpty(it.couponHint)) {
                    purchaseText.append("(${it.couponHint})",
                            AbsoluteSizeSpan(context.sp(12)))
                }
                btn_message_purchase.setText(purchaseText)
                message_group_stock.visibility = View.GONE
            } else {
                btn_message_purchase.visibility = View.GONE
                if (it.stocks != null && it.stocks.size > 0) {
                    message_group_stock.visibility = View.VISIBLE
                    message_group_stock.addStock(it.stocks, it.isVipMessage())
                } else {
                    message_group_stock.visibility = View.GONE
                }
            }
        }
    }

    /**
     * First child of the media container, or null when the media view added nothing; navigate uses
     * it to pick the transition.
     */
    override val mediaView: View?
        get() = message_media_container.getChildAt(0)

    /**
     * Does nothing until a style has been set.
     */
    private fun applyStyle() {
        style?.let {
            tv_message_title.setTextAppearance(it.getTitleAppearance())
            tv_message_summary.setTextAppearance(it.getSummaryAppearance())
            background = it.getRippleBackground(context)
        }
    }

    fun getHeader(): BaseMessageHeader = message_header

    fun getFooter(): BaseMessageFooter = message_footer

    fun hideHeader() {
        message_header.visibility = View.GONE
    }

    fun hideFooter() {
        message_footer.visibility = View.GONE
    }

    fun getStockLayout() = message_group_stock

    class DefaultMessageStyle : MessageItemStyle

    /**
     * Overrides the title and summary appearances and swaps the ripple for a flat VIP background
     * color.
     */
    class VipMessageStyle : MessageItemStyle {
        override fun getTitleAppearance(): Int = R.style.XGB_TextAppearance_List_Title_Vip

        override fun getSummaryAppearance(): Int = R.style.XGB_TextAppearance_List_Summary_Vip

        override fun getRippleBackground(context: Context): Drawable? {
            return ColorDrawable(ContextCompat.getColor(context, R.color.xgb_vip_item_bg))
        }
    }
}
