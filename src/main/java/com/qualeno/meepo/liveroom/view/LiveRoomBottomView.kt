/*
 * Drives the bottom bar of a live room: the danmu and push switches, the comment entry, the
 * subscription and renewal buttons, and a one-time popup about push. The host first calls bind to
 * pass the room id, presenter and pager listener, then setData to pass the Streamer. From then on,
 * selectTab and onTabScrolled keep the bar in step with the pager. The Streamer's resource_type
 * ("streamer", "streamer_influencer" or "streamer_theme") decides which controls show and which
 * tab index counts as the live tab or the chat tab. Danmu state and the popup's shown-once flag
 * are kept in LocalConfig, and danmu changes are broadcast on RxBus.
 */
package com.qualeno.meepo.liveroom.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.content.res.ResourcesCompat

import com.qualeno.business.EventID
import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.app.LocalConfig
import com.qualeno.framework.app.ToastUtil
import com.qualeno.framework.app.showToast
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.applySchedulers
import com.qualeno.framework.rx.autoDispose
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.widget.popup.SmartPopupWindow
import com.qualeno.meepo.base.business.BusinessPresenter
import com.qualeno.meepo.bean.streamer.Streamer
import com.qualeno.meepo.liveroom.R
import com.qualeno.meepo.liveroom.business.StreamerPresenter
import com.qualeno.meepo.liveroom.ui.LiveRoomMainActivity
import com.qualeno.meepo.liveroom.ui.LiveRoomPublishFragment
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.view_live_room_bottom.view.*

import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.sp

import unnamed.getColorCompat

/**
 * Starts hidden (GONE) and is only made visible by setData for two of the three room types, or by
 * selectTab.
 */
class LiveRoomBottomView : FrameLayout {

    /**
     * Stays null until bind; while it is null, the push toggle changes only the local icon and
     * sends nothing to the server.
     */
    private var presenter: StreamerPresenter? = null
    /**
     * Supplies the page type passed to the comment composer, with "interactive" used when this is
     * null.
     */
    private var pagerListener: LiveRoomMainActivity.PagerChangeListener? = null
    private var resourceType: String? = null
    /**
     * Read from the "show_live_room_danmu" key at construction (true if the key is absent), so the
     * choice carries over between rooms.
     */
    private var danmuEnabled = true
    /**
     * Starts false; the server value replaces it on each setData through data.is_push.
     */
    private var pushEnabled = false
    /**
     * Sent to the tracking events as text, so before bind they report "0".
     */
    private var liveRoomId: Long? = 0L

    /**
     * Built only when the "show_live_room_push" flag is still false; once the image is tapped, the
     * flag blocks it for good.
     */
    private var pushTipsPopup: SmartPopupWindow? = null

    /**
     * Null until setData, so every handler that reads it does nothing for room-type-specific work
     * before then.
     */
    private var streamer: Streamer? = null


    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // Inflation must come first, because every synthetic view reference below looks up a child
        // of this inflated layout.
        View.inflate(context, R.layout.view_live_room_bottom, this)

        visibility = View.GONE
        // applyDanmuState at the end of this block writes the same key back, so reading it here is
        // what keeps the user's last choice.
        danmuEnabled = LocalConfig.instance.getBoolean("show_live_room_danmu", true)
        // Each tap flips the state, updates the icon, saves the value and broadcasts it, then logs
        // "ON" or "OFF" for the new state.
        layout_danmu_controller.setOnClickListener {
            danmuEnabled = !danmuEnabled
            applyDanmuState()

            TrackMultiple.trackEventPairs("Liveroom_Textswitch_Click",
                    Pair("actionValue", if (danmuEnabled) "ON" else "OFF"),
                    Pair("name_value", liveRoomId.toString())
            )
        }
        applyDanmuState()

        layout_push_controller.setOnClickListener {
            // The toggle, the presenter call, the toast and the tracking event all run inside
            // requireLogin's block, so none of them happen unless that helper runs the block.
            AccountAdmin.requireLogin(context) {
                pushEnabled = !pushEnabled
                applyPushState()
                // When resourceType is null, an empty string is sent to the presenter.
                presenter?.setPushStatus2(pushEnabled, resourceType ?: "")
                showToast(context, if (pushEnabled) "直播间推送打开" else "直播间推送关闭")

                TrackMultiple.trackEventPairs("Liveroom_Pushswitch_Click",
                        Pair("actionValue", if (pushEnabled) "ON" else "OFF"),
                        Pair("name_value", liveRoomId.toString())
                )
            }
        }
        applyPushState()

        // The tap is logged before the login check, so it is counted even when the composer never
        // opens.
        tv_comment_input_tips.setOnClickListener {

            TrackMultiple.trackEvent("Liveroom_Input_Click", liveRoomId.toString())

            if (AccountAdmin.isLoggedIn().not()) {
                showToast(context, "登录以后才能发表评论")
                Router.open(context, "https://stockapp.example/login")
                return@setOnClickListener
            }

            // Only theme rooms check the start time: when isStartBeforeOver5Min() returns true, a
            // toast appears instead of the composer. Every other case opens the same composer.
            if (streamer?.resource_type == "streamer_theme") {
                if (streamer?.isStartBeforeOver5Min() == true) {
                    ToastUtil.show("直播暂未开始,请稍后")
                    return@setOnClickListener
                } else {
                    // roomId unwraps liveRoomId, which starts at 0 and is only set to non-null
                    // values by bind, so before bind the composer gets 0.
                    LiveRoomPublishFragment.showIfLoggedIn(context, roomId, resourceType
                            ?: "", type = pagerListener?.getPageType() ?: "interactive")
                }
            } else {
                LiveRoomPublishFragment.showIfLoggedIn(context, roomId, resourceType
                        ?: "", type = pagerListener?.getPageType() ?: "interactive")
            }
        }
        applyCommentHint()

        // The popup is built in a posted task, not right away, and only if the host context is an
        // Activity that is not finishing. It is shown later by showPushTips.
        if (LocalConfig.instance.getBoolean("show_live_room_push").not()) {
            Handler(Looper.getMainLooper()).post {
                if (context is Activity && context.isFinishing.not()) {
                    val imageView = ImageView(context)
                    imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    imageView.adjustViewBounds = true
                    imageView.setImageResource(R.mipmap.ic_live_room_push_tips)

                    pushTipsPopup = SmartPopupWindow.Builder.from(context, imageView)
                            .setFocusable(false)
                            .build()

                    // Tapping the tip image both closes it and sets the flag, so neither the
                    // constructor nor showPushTips will bring it back.
                    imageView.setOnClickListener {
                        pushTipsPopup?.dismiss()
                        LocalConfig.instance.putBoolean("show_live_room_push", true)
                    }
                }
            }
        }

        //直播间订阅
        view_bottom_subject.setOnClickListener {
            AccountAdmin.requireLogin(context) {
                streamer?.apply {
                    // Navigation to the pay screen only happens when the room has a positive
                    // yuanbao price and is not paid yet; otherwise the tap does nothing visible.
                    if (getYuanBaoPrice() > 0 && is_paid.not()) {
                        Router.build("https://stockapp.example/LiveRoomSubjectPay/$product_id")
                                .with("price", getYuanBaoPrice())
                                .with("live_room_subject_img_url", host_image ?: "")
                                .with("live_room_subject_title", title ?: "")
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .navigate()
                    }
                }

            }

            // This sits outside requireLogin, so the pay tap is logged even when the user is not
            // logged in or nothing is bought.
            TrackMultiple.trackEvent("Liveroom_Pay_Click", liveRoomId.toString())
        }
        //直播间评论下的订阅
        btn_v_purchase.setOnClickListener {

            // This tap only records the tracking event here; what the button does is set up in its
            // own bindSubject call inside loadSubject.
            TrackMultiple.trackEvent("Liveroom_Subscription_Click", liveRoomId.toString())
        }

        // Uses commodity_id of the current streamer; before setData, streamer is null and the tap
        // does nothing.
        layout_renew_controller.setOnClickListener {
            streamer?.apply {
                Router.build("https://stockapp.example/subject/subscribe/$commodity_id").target("com.qualeno.meepo:Subscription").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigate()
            }
        }

        // On EVENT_10000 or EVENT_10001, the comment hint is redrawn to match the current login
        // state. Influencer rooms also query their subject again, because the subscribe and renew
        // buttons depend on the account. The subscription is tied to this view through
        // autoDispose.
        RxBus.toObservable().subscribe {
            if (it.action == EventID.EVENT_10000 || it.action == EventID.EVENT_10001) {
                applyCommentHint()
                if (streamer?.resource_type == "streamer_influencer") {
                    loadSubject(streamer?.commodity_id ?: 0)
                }
            }
        }.autoDispose(this)

    }

    /**
     * Must be called before the switches and the composer are used, since they need the presenter,
     * the pager listener and the room id stored here.
     */
    fun bind(roomId: Long, presenter: StreamerPresenter?, listener: LiveRoomMainActivity.PagerChangeListener) {
        this.liveRoomId = roomId
        this.presenter = presenter
        this.pagerListener = listener
    }

    /**
     * Stores the streamer and its resource type, lays out the controls for that type, then copies
     * the server's push state into the switch.
     */
    fun setData(data: Streamer) {
        streamer = data
        resourceType = data.resource_type

        when (data.resource_type) {
            "streamer_theme" -> {
                fiance_view.visibility = View.GONE

                // end_time is compared in seconds. For example, if currentTimeMillis is 5,000,000,
                // that gives 5,000, and an end_time of 4,900 counts as ended, which shows the
                // subject bar in place of the normal bar.
                if (System.currentTimeMillis() / 1000 > data.end_time) {
                    view_bottom_subject.visibility = View.VISIBLE
                    view_bottom_normal.visibility = View.GONE
                    // For an ended room with price 12.5 that is not paid yet, the text reads "解锁回看
                    // · 12.50元宝", with the number at 20sp and the unit at 12sp.
                    if (data.getYuanBaoPrice() > 0 && !data.is_paid) {
                        view_bottom_subject.text = Spanny().append("解锁回看 · ").append(DecimalFormat("#0.00").format(data.getYuanBaoPrice()), AbsoluteSizeSpan(sp(20)))
                                .append("元宝", AbsoluteSizeSpan(sp(12)))

                        view_bottom_subject.backgroundColorResource = R.color.live_room_subject_over_paid
                    } else {
                        view_bottom_subject.text = "直播已结束"
                        view_bottom_subject.backgroundColorResource = R.color.live_room_subject_over_free
                    }
                } else {
                    view_bottom_subject.visibility = View.GONE
                    view_bottom_normal.visibility = View.VISIBLE
                }
            }
            "streamer_influencer" -> {
                // Theme rooms leave this view's visibility alone here; selectTab decides it per
                // tab.
                visibility = View.VISIBLE
                fiance_view.visibility = View.GONE
                // Subscription state is fetched asynchronously, so the comment entry and purchase
                // button change after the reply comes back.
                loadSubject(data.commodity_id)
            }
            "streamer" -> {
                visibility = View.VISIBLE
                // Only plain "streamer" rooms show the finance view.
                fiance_view.bindSpecialStock()
                fiance_view.visibility = View.VISIBLE
            }
        }

        // This runs after the type branch, so it also applies to resource types that match no
        // branch.
        pushEnabled = data.is_push
        applyPushState()
    }

    // Shows either the renew entry or the purchase button, depending on the subscription state
    private fun loadSubject(subjectId: Long) {
        // Errors are ignored by the empty handler, which leaves the current button visibility as
        // it is.
        BusinessPresenter.getSubject("$subjectId").applySchedulers().subscribe({
            it?.apply {

                // When subscribed with a plan list, the comment entry and renew control show.
                // Otherwise the purchase button takes the comment entry's place.
                if (isSubscribed && subjSubscribeItems != null) {
                    tv_comment_input_tips.visibility = View.VISIBLE
                    btn_v_purchase.visibility = View.GONE
                    layout_renew_controller.visibility = View.VISIBLE
                } else {
                    tv_comment_input_tips.visibility = View.GONE
                    layout_renew_controller.visibility = View.GONE
                    btn_v_purchase.visibility = View.VISIBLE

                    // Sorts the plans in place by monthly amount, from lowest to highest, so index
                    // 0 is the cheapest plan.
                    if (subjSubscribeItems.size > 1) {
                        subjSubscribeItems.sortBy { it.amountPerMonth }
                    }

                    // The daily price is the cheapest monthly amount divided by 30: a monthly
                    // amount of 90 shows as "3.00" per day.
                    var price = subjSubscribeItems[0].amountPerMonth / 30

                    btn_v_purchase.text = Spanny().append("订阅TA可解锁群聊 \u00B7 ", AbsoluteSizeSpan(sp(12)))
                            .append(DecimalFormat("#0.00").format(price), AbsoluteSizeSpan(sp(16)))
                            .append("元宝/天起", AbsoluteSizeSpan(sp(12)))

                    // Hands the whole subject to the button, which uses it for its own purchase
                    // behaviour.
                    btn_v_purchase.bindSubject(this)
                }
            }
        }, {}).autoDispose(this)
    }

    /**
     * Throws if liveRoomId is null, which never happens in the shown code, since the field starts
     * at 0 and bind passes a non-null Long.
     */
    private val roomId: Long
        get() = liveRoomId!!

    //settings
    private fun applyDanmuState() {
        // The icon and the label colour (accent colour when on, grey when off) both follow the
        // current flag.
        if (danmuEnabled) {
            icon_danmu_status.setImageResource(R.mipmap.ic_live_room_dm_on)
            tv_dammu.setTextColor(context.getColorCompat(R.color.colorAccent))
        } else {
            icon_danmu_status.setImageResource(R.mipmap.ic_live_room_dm_off)
            tv_dammu.setTextColor(context.getColorCompat(R.color.black_main_03))
        }
        // Saving happens on every call, including the one made during construction.
        LocalConfig.instance.putBoolean("show_live_room_danmu", danmuEnabled)

        //danmu event
        RxBus.post(EventID.EVENT_94001, danmuEnabled)
    }

    /**
     * Updates the push icon and label colour from pushEnabled. The server side is changed only by
     * the switch's click handler through the presenter.
     */
    private fun applyPushState() {
        if (pushEnabled) {
            icon_push_status.setImageResource(R.mipmap.ic_live_room_push_on)
            tv_push.setTextColor(context.getColorCompat(R.color.colorAccent))
        } else {
            icon_push_status.setImageResource(R.mipmap.ic_live_room_push_off)
            tv_push.setTextColor(context.getColorCompat(R.color.black_main_03))
        }
        LocalConfig.instance.putBoolean("show_live_room_danmu", danmuEnabled)

        //danmu event
        RxBus.post(EventID.EVENT_94001, danmuEnabled)
    }

    /**
     * Chooses the comment hint by login state. It runs at construction and again on each
     * EVENT_10000 or EVENT_10001.
     */
    private fun applyCommentHint() {
        val typeFaceInput = ResourcesCompat.getFont(context, R.font.icon_font)

        if (AccountAdmin.isLoggedIn()) {
            tv_comment_input_tips.apply {
                typeface = typeFaceInput
                // The typeface is set to the icon font, so the fixed first character is drawn as a
                // glyph from that font, followed by the "comment_hint" text from LocalConfig.
                hint = "\uE667${LocalConfig.instance.getString("comment_hint")}"
            }
        } else {
            tv_comment_input_tips.hint = "登录以后可以发表评论..."
        }
    }


    /**
     * Shows the popup only if it was built and the shown-once flag is still false.
     */
    private fun showPushTips() {
        if (LocalConfig.instance.getBoolean("show_live_room_push").not()) {
            // The popup is anchored to the push switch, with pixel offsets converted from dp.
            pushTipsPopup?.show(layout_push_controller, 1, 4, context.dip(8), -context.dip(12))
        }
    }

    /**
     * Safe to call when the popup was never built, since pushTipsPopup is then null.
     */
    private fun dismissPushTips() {
        pushTipsPopup?.dismiss()
    }

    /**
     * Makes the bar match the selected tab. Tab indexes mean different things per room type: in
     * "streamer" rooms, 0 is the live tab and 1 is chat; influencer rooms add a leading tab 0, and
     * theme rooms hide the whole bar on tab 0. The danmu switch shows only on the live tab. Push
     * tips show only when the normal bar is visible, not the ended-room subject bar.
     */
    fun selectTab(position: Int) {
        streamer?.apply {
            when (resource_type) {
                "streamer" -> {
                    when (position) {
                        0 -> {
                            visibility = View.VISIBLE
                            layout_danmu_controller.visibility = View.VISIBLE
                            if (view_bottom_normal.visibility == View.VISIBLE) {
                                showPushTips()
                            }

                            TrackMultiple.trackEvent("Liveroom_Livetab_Click", liveRoomId.toString())
                        }
                        1 -> {
                            visibility = View.VISIBLE
                            layout_danmu_controller.visibility = View.GONE
                            if (view_bottom_normal.visibility == View.VISIBLE) {
                                showPushTips()
                            }

                            TrackMultiple.trackEvent("Liveroom_Chattab_Click", liveRoomId.toString())
                        }
                    }
                }
                "streamer_influencer" -> {
                    when (position) {
                        0 -> {
                            visibility = View.VISIBLE
                            layout_danmu_controller.visibility = View.GONE

                            if (view_bottom_normal.visibility == View.VISIBLE) {
                                showPushTips()
                            }
                        }
                        1 -> {
                            visibility = View.VISIBLE
                            layout_danmu_controller.visibility = View.VISIBLE
                            if (view_bottom_normal.visibility == View.VISIBLE) {
                                showPushTips()
                            }

                            TrackMultiple.trackEvent("Liveroom_Livetab_Click", liveRoomId.toString())
                        }
                        2 -> {
                            visibility = View.VISIBLE
                            layout_danmu_controller.visibility = View.GONE
                            if (view_bottom_normal.visibility == View.VISIBLE) {
                                showPushTips()
                            }
                            TrackMultiple.trackEvent("Liveroom_Chattab_Click", liveRoomId.toString())
                        }
                    }
                }
                "streamer_theme" -> {
                    when (position) {
                        0 -> {
                            // Theme rooms hide the bar on tab 0 and also close the popup, since
                            // its anchor is no longer on screen.
                            visibility = View.GONE
                            dismissPushTips()
                        }
                        1 -> {
                            visibility = View.VISIBLE
                            layout_danmu_controller.visibility = View.VISIBLE
                            if (view_bottom_normal.visibility == View.VISIBLE) {
                                showPushTips()
                            }
                            TrackMultiple.trackEvent("Liveroom_Livetab_Click", liveRoomId.toString())
                        }
                        2 -> {
                            visibility = View.VISIBLE
                            layout_danmu_controller.visibility = View.GONE

                            if (view_bottom_normal.visibility == View.VISIBLE) {
                                showPushTips()
                            }
                            TrackMultiple.trackEvent("Liveroom_Chattab_Click", liveRoomId.toString())
                        }
                    }
                }
            }

        }

    }

    /**
     * Fades the danmu switch in step with the pager so it matches selectTab at both ends. With
     * "streamer" at position 0 and an offset of 0.25, alpha is 0.75, reaching 0 at the chat tab
     * where the switch is hidden.
     */
    fun onTabScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        streamer?.apply {
            when (resource_type) {
                "streamer" -> {
                    when (position) {
                        0 -> {
                            layout_danmu_controller.alpha = (1 - positionOffset)
                        }
                        1 -> {
                            layout_danmu_controller.alpha = positionOffset
                        }
                    }
                }
                "streamer_influencer" -> {
                    when (position) {
                        0 -> {
                            // For influencer rooms, alpha rises from tab 0 (switch hidden) toward
                            // tab 1 (shown): an offset of 0.4 gives an alpha of 0.4.
                            layout_danmu_controller.alpha = (positionOffset)
                        }
                        1 -> {
                            layout_danmu_controller.alpha = (1 - positionOffset)
                        }
                        2 -> {
                            layout_danmu_controller.alpha = (positionOffset)
                        }
                    }
                }
                "streamer_theme" -> {
                    when (position) {
                        1 -> {
                            layout_danmu_controller.alpha = (1 - positionOffset)
                        }
                        2 -> {
                            layout_danmu_controller.alpha = positionOffset
                        }
                    }
                }
            }

        }
    }
}
