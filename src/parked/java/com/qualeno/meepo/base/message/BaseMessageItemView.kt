/*
 * Renders one message as a list card: setData binds a Message into the inflated header, title,
 * summary, footer, media container, purchase button, stock group and comment card, then picks a
 * style by whether the message is VIP. Taps on the card, the comment card or the chosen-stocks
 * label are tracked and then go through openMessage, which routes by VIP, course, video or plain
 * message. The bound message is state shared by the click handlers and the two event subscriptions
 * made in init, which change fields on it and re-render the header or the whole card. A custom
 * media view must be set before setData, because setData binds only the mediaView held at that
 * moment.
 */
package com.qualeno.meepo.base.message

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.bindToLifeCycle
import com.qualeno.framework.utilities.RippleHelper
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.widget.text.CenteredImageSpan
import com.qualeno.framework.widget.text.IconFontTextView
import com.qualeno.meepo.base.R
import com.qualeno.meepo.base.subscribeRxEvent
import com.qualeno.meepo.base.business.SubjectFollowEvent
import com.qualeno.meepo.base.business.SubjectPushEvent
import com.qualeno.meepo.base.message.multiple.MessageCommentCard
import com.qualeno.meepo.base.message.multiple.MessageVideoCard
import com.qualeno.meepo.base.purchase.PurchaseButton
import com.qualeno.meepo.base.purchase.PurchaseHelper
import com.qualeno.meepo.base.stock.DefaultStockLayout
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.growth.Growth
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple

import org.jetbrains.anko.dimen
import org.jetbrains.anko.dip
import org.jetbrains.anko.sp

/**
 * JvmOverloads generates the three View constructors, and init runs for each of them.
 */
class BaseMessageItemView @JvmOverloads constructor(
        context: Context?,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Null until setData is called; click and event handlers reach it through safe calls, so they
     * do nothing while it is null.
     */
    private var message: Message? = null
    /**
     * The last applied style; applyStyle does nothing while it is null.
     */
    private var style: MessageItemStyle? = null
    /**
     * Fills the media container on each setData; init sets DefaultMessageMediaView, so a media
     * view exists even if no caller sets one.
     */
    private var mediaView: MessageMediaView? = null

    companion object {
        /**
         * Key under which setData stores the bound message as a view tag, so code holding only the
         * view can read the message back.
         */
        const val TAG_KEY = 1 shl 25 or 1
    }

    init {
        orientation = LinearLayout.VERTICAL
        val padding = this.context.dimen(R.dimen.xgb_padding_large)
        // Top padding uses the big dimen and bottom padding is zero; the two sides share the large
        // dimen.
        setPadding(padding, this.context.dimen(R.dimen.xgb_padding_big), padding, 0)
        isClickable = true
        // This ripple stays only until the first setData, because applyStyle replaces the
        // background with the chosen style's drawable.
        setBackground(RippleHelper.createRippleDrawable(context))
        // Inflates the card layout into this view; the findViewById calls below depend on it
        // running first.
        View.inflate(context, R.layout.base_message_card, this)
        id = R.id.base_message_card
        setMessageMediaView(DefaultMessageMediaView())
        findViewById<MessageCommentCard>(R.id.message_comment).setOnClickListener {
            // With no message bound, message?.id.toString() yields the string "null", so the click
            // is still tracked.
            TrackMultiple.trackClick(it, message?.id.toString())
            openMessage()
        }
        findViewById<IconFontTextView>(R.id.tv_message_chose_stocks).setOnClickListener {
            TrackMultiple.trackClick(it, message?.id.toString())
            openMessage()
        }
        this.setOnClickListener {
            // Unlike the two child listeners, this passes the id itself rather than its string
            // form.
            TrackMultiple.trackClick(this@BaseMessageItemView, message?.id)
            openMessage()
        }

        //可选的埋点类，加载不到时忽略
        try {
            val newInstance = Class.forName("com.qualeno.meepo.config.MessageItemTrack").newInstance()
            // Any other type of instance is dropped without notice; only an attach-state listener
            // gets registered.
            if (newInstance is View.OnAttachStateChangeListener) {
                addOnAttachStateChangeListener(newInstance)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The subscription is tied to the context. A follow or push change is written into the
        // held message only when its subject id matches, and only the header is re-rendered.
        this.context subscribeRxEvent {
            it.params?.let { event ->
                when (event) {
                    is SubjectFollowEvent -> {
                        if (message?.fromSubject?.subjectId == event.id) {
                            message?.fromSubject?.following = event.isFollow
                            findViewById<BaseMessageHeader>(R.id.message_header).setData(message?.fromSubject)
                        }
                    }
                    is SubjectPushEvent -> {
                        if (message?.fromSubject?.subjectId == event.id) {
                            message?.fromSubject?.pushOn = event.pushOn
                            findViewById<BaseMessageHeader>(R.id.message_header).setData(message?.fromSubject)
                        }
                    }
                }
            }
        }
        // For this action, params is read as a subject id. A match marks the held message as
        // subscribed and no longer refused, then rebinds the whole card so the purchase button and
        // comments update.
        RxBus.toObservable().subscribe({
            if (it.action == 88882) {
                val purchaseId = it.params as String
                message?.let {
                    if (it.fromSubject?.subjectId == purchaseId) {
                        it.contentRefused = false
                        it.isSubscribed = true
                        setData(it)
                    }
                }
            }
        }) bindToLifeCycle this.context
    }

    /**
     * Branch order matters: the VIP check comes before the course check, and the course check
     * before the video check. For example, a course message with contentRefused true starts a
     * purchase of its subject instead of the player.
     */
    private fun openMessage() {
        message?.apply {
            val subjectId = this.fromSubject?.subjectId.orEmpty()
            when {
                this.isVipMessage -> if (this.contentRefused) {
                    Router.open("")
                } else {
                    // A VIP message whose content is not refused only writes a log line on tap.
                    Log.d("@@@@", "do nothing...")
                }
                isCourseMessage -> if (!this.contentRefused) {
                    launchPlayer("$id?fromSubjectId=$subjectId")
                } else {
                    PurchaseHelper.purchaseSubject(subjectId)
                }
                this.isVideo -> launchPlayer("https://stocks.example/article/video/$id?fromSubjectId=$subjectId")
                else -> Router.open("$id?fromSubjectId=$subjectId")
            }
        }
    }

    private fun launchPlayer(url: String) {
        // Casts the media container's first child to MessageVideoCard and uses its shareElement
        // for a scene transition named "player"; the context is cast to Activity and to
        // AppCompatActivity.
        val shareRect = (getMediaView() as MessageVideoCard).shareElement
        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(context as Activity, shareRect, "player")
        Router.build(url).withOptions(options.toBundle()).from(context as AppCompatActivity).start()
    }

    fun setMessageItemStyle(messageItemStyle: MessageItemStyle) {
        this.style = messageItemStyle
        // The style is applied at once, not deferred to the next setData.
        applyStyle()
    }

    fun setMessageMediaView(messageMediaView: MessageMediaView) {
        // Only stored; it is bound at the next setData.
        this.mediaView = messageMediaView
    }

    fun getTitleView(): TextView = findViewById<IconFontTextView>(R.id.tv_message_title)

    /**
     * Rebinds every part of the card. A null message clears the field and the tag but leaves the
     * widgets showing the previous content. Any exception during binding is caught and logged,
     * which can leave the card partly bound.
     */
    fun setData(data: Message?) {
        this.message = data
        try {
            setTag(TAG_KEY, data)
            data?.apply {

                findViewById<BaseMessageHeader>(R.id.message_header).setIsDarkTheme(this)
                findViewById<BaseMessageHeader>(R.id.message_header).setData(fromSubject)

                findViewById<IconFontTextView>(R.id.tv_message_title).setText(title)

                findViewById<IconFontTextView>(R.id.tv_message_chose_stocks).visibility = if (this.intersectMyChosenStock) View.VISIBLE else View.GONE
                if (this.isVipMessage) {
                    // The paid icon is shown when the content is not refused, and the unpaid icon
                    // otherwise.
                    findViewById<IconFontTextView>(R.id.tv_message_title).text = Spanny(" ", CenteredImageSpan(context, if (!this.contentRefused) R.mipmap.ic_message_vip_paid else R.mipmap.ic_message_vip_un_paid))
                            .append(" ${this.title}") //标题前面加图标
                } else {
                    // Only the first label is read, and it is cast to Int. Status 1 takes
                    // precedence over any label; for example, status 0 with labels [2] gives the
                    // exclusive icon.
                    val label = if ((labels?.size ?: 0) > 0) labels[0] as Int else 0
                    val resId = when {
                        status == 1 -> R.mipmap.ic_message_topping
                        label == 1 -> R.mipmap.ic_message_original
                        label == 2 -> R.mipmap.ic_message_exclusive
                        label == 3 -> R.mipmap.ic_message_kuaixun
                        else -> 0
                    }
                    if (resId != 0) {
                        // The icon is shifted by minus half a dip so that it lines up with the
                        // title text.
                        findViewById<IconFontTextView>(R.id.tv_message_title).text = Spanny(" ", CenteredImageSpan(context, resId, -context.dip(0.5f).toFloat()))
                                .append(" ${this.title}") //标题前面加图标
                    } else {
                        findViewById<IconFontTextView>(R.id.tv_message_title).text = title
                    }
                }

                if (TextUtils.isEmpty(this.summary)) {
                    findViewById<IconFontTextView>(R.id.tv_message_summary).visibility = View.GONE
                } else {
                    findViewById<IconFontTextView>(R.id.tv_message_summary).visibility = View.VISIBLE
                    findViewById<IconFontTextView>(R.id.tv_message_summary).text = summary
                }

                findViewById<BaseMessageFooter>(R.id.message_footer).setData(this)

                mediaView?.bind(context, findViewById<FrameLayout>(R.id.message_media_container), this)


                // The style is chosen again on every bind, so a reused card that moves between VIP
                // and normal messages gets the matching text appearance and background.
                if (this.isVipMessage) setMessageItemStyle(VipMessageStyle())
                else setMessageItemStyle(DefaultMessageStyle())
                updatePurchaseAndStocks()
                updateComments()

                // When the purchased id matches, the message is marked unrefused and rebound.
                // After 500 ms the card clicks itself to open the message, but only if it is still
                // on screen, attached and in a focused window.
                findViewById<PurchaseButton>(R.id.btn_message_purchase).setOnMessagePurchase {
                    if (this.id == it) {
                        contentRefused = false
                        setData(message)
                        postDelayed({
                            if (getGlobalVisibleRect(Rect())
                                && isShown && isAttachedToWindow && hasWindowFocus()) {
                                performClick()
                            }
                        }, 500)
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("BaseMessageItemView", "数据异常，大佬麻烦看下是不是有脏数据..."+e.message)
        }
    }


    private fun updateComments() {
        message?.apply {

            // Comments are hidden for VIP messages, for refused content and for a null or empty
            // comment list.
            if (this.isVipMessage || this.contentRefused || this.comments == null || this.comments.isEmpty()) {
                findViewById<MessageCommentCard>(R.id.message_comment).visibility = View.GONE
            } else {
                findViewById<MessageCommentCard>(R.id.message_comment).visibility = View.VISIBLE
                findViewById<MessageCommentCard>(R.id.message_comment).setData(this.comments)
            }
        }
    }



    private fun updatePurchaseAndStocks() {
        // Reset on every bind; the id is read when the click happens, so it follows the message
        // bound at that time.
        findViewById<PurchaseButton>(R.id.btn_message_purchase).setOnClick { TrackMultiple.trackClick(findViewById<PurchaseButton>(R.id.btn_message_purchase), message?.id) }
        message?.apply {
            // The purchase button and the stock group never show together. Example: a refused
            // course message fails this test, so it hides the button and shows its stocks if it
            // has any.
            if (this.contentRefused && this.mediaType == 0 && !this.isVipMessage && !this.isCourseMessage) {
                findViewById<PurchaseButton>(R.id.btn_message_purchase).visibility = View.VISIBLE
                findViewById<PurchaseButton>(R.id.btn_message_purchase).setData(this)
                // With the single privilege, the button shows the growth hint and a tab, then the
                // paid count in 12sp; without it, the button shows only the count part.
                findViewById<PurchaseButton>(R.id.btn_message_purchase).text = if (Growth.hasSinglePrivilege()) Spanny("${Growth.getRichText().purchaseButtonHint()}\t")
                        .append("($paidCount", AbsoluteSizeSpan(context.sp(12))) else
                    Spanny("")
                            .append("($paidCount", AbsoluteSizeSpan(context.sp(12)))
                findViewById<DefaultStockLayout>(R.id.message_group_stock).visibility = View.GONE
            } else {
                findViewById<PurchaseButton>(R.id.btn_message_purchase).visibility = View.GONE
                if (this.stocks != null && this.stocks.size > 0) {
                    findViewById<DefaultStockLayout>(R.id.message_group_stock).visibility = View.VISIBLE
                    // The VIP flag is passed so the stock layout can render VIP stocks
                    // differently.
                    findViewById<DefaultStockLayout>(R.id.message_group_stock).addStock(this.stocks, this.isVipMessage)
                } else {
                    findViewById<DefaultStockLayout>(R.id.message_group_stock).visibility = View.GONE
                }
            }
        }

    }


    /**
     * Returns null when the media view added no child to the container.
     */
    fun getMediaView(): View? = findViewById<FrameLayout>(R.id.message_media_container).getChildAt(0)

    private fun applyStyle() {
        style?.apply {
            findViewById<IconFontTextView>(R.id.tv_message_title).setTextAppearance(getTitleStyle())
            findViewById<IconFontTextView>(R.id.tv_message_summary).setTextAppearance(getSummaryStyle())
            // This replaces the ripple that init set as the background.
            setBackground(this.getRippleDrawable(context))
        }
    }

    fun getHeader() = findViewById<BaseMessageHeader>(R.id.message_header)

    fun getFooter() = findViewById<BaseMessageFooter>(R.id.message_footer)

    /**
     * setData never restores header or footer visibility, so hiding either one lasts across
     * rebinds of this view.
     */
    fun hideHeader() {
        findViewById<BaseMessageHeader>(R.id.message_header).visibility = View.GONE
    }

    fun hideFooter() {
        findViewById<BaseMessageFooter>(R.id.message_footer).visibility = View.GONE
    }

    fun getStockLayout() = findViewById<DefaultStockLayout>(R.id.message_group_stock)

    ///////////////////////////////////////////////////////////////////////////
    // Style
    ///////////////////////////////////////////////////////////////////////////
    class DefaultMessageStyle : MessageItemStyle

    /**
     * VIP cards use VIP text appearances and a flat color background, which shows no press ripple,
     * unlike the ripple set in init.
     */
    class VipMessageStyle : MessageItemStyle {
        override fun getTitleStyle() = R.style.XGB_TextAppearance_List_Title_Vip
        override fun getSummaryStyle() = R.style.XGB_TextAppearance_List_Summary_Vip
        override fun getRippleDrawable(context: Context): Drawable? {
            return ColorDrawable(ContextCompat.getColor(context, R.color.xgb_vip_item_bg))
        }
    }
}
