/*
 * Builds the header of a subject column page: the constructor inflates the layout and wires every
 * button and event subscription once, and setData later renders a SubjectV2 into it. The bound
 * subject is held in a field. Follow events, the push toggle and the related-streamer request all
 * change that field in place, then re-bind the counts line and push button. The subscribe button's
 * label comes from a flash-sale discount, from a bus event's text or from the subscription state.
 * Which label shows therefore depends on the order in which setData, the flash-sale callback and
 * the bus event arrive. Extra views are created lazily and added to a container that draws
 * dividers between them.
 */
package com.qualeno.meepo.ui.subject.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.Log
import android.util.Pair
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.qualeno.business.EventID
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.app.toast
import com.qualeno.framework.image.buildBlurUrl
import com.qualeno.framework.image.buildThumbnailUrl
import com.qualeno.framework.image.loadRemoteImage
import com.qualeno.framework.image.loadRemoteImageSized
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.RxBusEvent
import com.qualeno.framework.rx.XGBLifeHelper
import com.qualeno.framework.rx.addToLifecycle
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.utilities.StringUtil
import com.qualeno.framework.widget.NiceImageView
import com.qualeno.framework.widget.text.CornersButton
import com.qualeno.meepo.R
import com.qualeno.meepo.base.business.BusinessPresenter
import com.qualeno.meepo.base.business.SubjectFollowEvent
import com.qualeno.meepo.base.purchase.PurchaseButton
import com.qualeno.meepo.base.subject.SubjectFollowButton
import com.qualeno.meepo.bean.flashsale.FlashSale
import com.qualeno.meepo.bean.streamer.Streamer
import com.qualeno.meepo.bean.subject.v2.SubjectV2
import com.qualeno.meepo.growth.flashsale.GrowthFSBanner2
import com.qualeno.meepo.liveroom.business.StreamerApiFactory
import com.qualeno.meepo.ui.subject.SubjectSystemNotifyCheckDialog
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple

import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.wrapContent

import unnamed.getCompatColor

class SubjectColumnHeaderViewV2 : RelativeLayout {

    /**
     * Subject last passed to setData; null until then, so every handler reads it with a safe call
     * and does nothing before data arrives.
     */
    private var subject: SubjectV2? = null

    /**
     * Fallback subscribe-button label for a subject not yet subscribed; an EVENT_96002 bus event
     * replaces it, and later setData calls reuse the new text.
     */
    private var subscribeText = "订阅"

    /**
     * Latest flash-sale data reported by the banner; once non-null, setData stops asking the
     * banner to check again, and if it holds a sale, setData labels the subscribe button with the
     * discount.
     */
    private var flashSale: FlashSale? = null

    /**
     * Set once the related-streamer request succeeds, even when it returned no items; together
     * with a non-null relatedLiveRoom it lets setData show the stored streamer instead of
     * requesting it again.
     */
    private var relatedLoaded = false

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * Every constructor ends here, so the layout, listeners and subscriptions are set up exactly
     * once per instance.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.view_subject_column_head_v2, this)
        // The cover height and divider width need measured sizes, so they are applied on the first
        // global layout, and the listener then removes itself.
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                findViewById<NiceImageView>(R.id.img_subject_bg_cover).apply {
                    layoutParams = layoutParams.apply {
                        // Stretches the blurred background image to the measured height of the
                        // content container so it sits behind all of it.
                        height = this@SubjectColumnHeaderViewV2.findViewById<RelativeLayout>(R.id.content_container).height
                    }
                }
                // divider between the extra views
                findViewById<LinearLayout>(R.id.ex_view_container).dividerDrawable = GradientDrawable().apply {
                    // width is the header's own width at first layout; dip(8) sets the divider's
                    // thickness.
                    setSize(width, dip(8))
                    setColor(context.getCompatColor(R.color.xgb_item_divider))
                }
                viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
        findViewById<LinearLayout>(R.id.ex_view_container).apply {
            // Draws dividers between extra views and after the last one; showTrialMessages later
            // narrows this to middle only.
            showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE or LinearLayout.SHOW_DIVIDER_END
        }
        // keep the follow state in sync with follow events for this subject
        RxBus.toObservable(SubjectFollowEvent::class.java)
                .filter {
                    // Only events whose id matches the bound subject's id pass; before setData the
                    // subject id is null, so only an event with a null id would match.
                    TextUtils.equals(it.id, subject?.id)
                }
                .subscribe {
                    Log.d("SubjectDetailHeaderView", subject?.followerCount.toString())
                    // Updates the held subject locally rather than reloading it: following sets
                    // pushOn and adds one follower, so 99 becomes 100, while unfollowing subtracts
                    // one.
                    subject?.apply {
                        following = it.isFollow
                        if (it.isFollow) {
                            pushOn = true
                            followerCount++
                            SubjectSystemNotifyCheckDialog.show(context)
                        } else {
                            followerCount--
                        }
                        // Re-binding refreshes both the counts line and the push button, whose
                        // visibility depends on following.
                        bindExtraInfo(this)
                    }
                }.addToLifecycle(context)
        findViewById<RelativeLayout>(R.id.layout_summary).setOnClickListener {
            SubjectSummaryInfoView.show(context, subject)
        }
        // The request sends the pushOn value from before the flip; local state is then inverted
        // and the button re-bound, so each toast describes the state after the click.
        findViewById<CornersButton>(R.id.btn_push).setOnClickListener {
            subject?.apply {
                BusinessPresenter.pushSubject(id, pushOn)
                if (pushOn) {
                    context.toast("已关闭推送")
                } else {
                    context.toast("已打开推送")
                    SubjectSystemNotifyCheckDialog.show(context)
                }
                pushOn = !pushOn
                bindPushButton(this)
            }
        }
        findViewById<SubjectFollowButton>(R.id.btn_follow).setStrokeWidth(0)
        // This listener only records a tracking event carrying the subject id.
        findViewById<SubjectFollowButton>(R.id.btn_follow).setOnClickListener {
            TrackMultiple.trackEvent("Subject_Top_Follow_Click", Pair("value", subject?.id.toString()))
        }

        findViewById<GrowthFSBanner2>(R.id.growth_flash_sale).setOnClickListener {
            Router.open("https://app.example/subject/subscribe/${subject?.id}")
        }
        // Every reported sale is stored, even one without an active discount, so from then on
        // setData no longer asks the banner to check.
        findViewById<GrowthFSBanner2>(R.id.growth_flash_sale).setOnFlashSaleListener(object : GrowthFSBanner2.OnFlashSaleListener {
            override fun onSaleChanged(data: FlashSale, isFinished: Boolean) {
                this@SubjectColumnHeaderViewV2.flashSale = data
                if (data.hasFlashSale()) {
                    // The label change and the EVENT_91004 broadcast of the discount value are
                    // posted on the view's handler 160 ms later instead of being applied at once.
                    postDelayed({
                        findViewById<PurchaseButton>(R.id.btn_subscribe).apply {
                            text = "${data.getSingleFlashSale().discount_value}折订阅"
                        }
                        RxBus.post(EventID.EVENT_91004, data.getSingleFlashSale().discount_value)

                    }, 160L)
                }
            }

            // Errors are ignored; flashSale keeps its old value, so if it is still null the next
            // setData asks the banner again.
            override fun onError() {

            }

        })

        // Handles EVENT_96002 bus events, whose params are cast to String; any other params type
        // makes the cast throw.
        XGBLifeHelper(this).addToWatchList(object : XGBLifeHelper.OnXGBLifeAdapter(){
            override fun onBusEvent(bus: RxBusEvent) {
                super.onBusEvent(bus)
                if (bus.action==EventID.EVENT_96002)
                {
                    // The text is stored as well as shown, so a later setData for a subject that
                    // is not subscribed keeps it.
                    subscribeText=bus.params as String
                    findViewById<PurchaseButton>(R.id.btn_subscribe).apply {
                        text = subscribeText
                    }
                }
            }
        })

    }


    /**
     * Binds a subject to every part of the header; any exception during binding is caught and
     * printed, which can leave the views partly updated.
     */
    fun setData(data: SubjectV2) {
        try {
            subject = data
            findViewById<TextView>(R.id.tv_sub_title).apply {
                text = data.nameByType
            }
            bindExtraInfo(data)
            findViewById<RelativeLayout>(R.id.layout_summary).apply {
                if (TextUtils.isEmpty(data.desc))
                    visibility = View.GONE
                else {
                    visibility = View.VISIBLE
                    this@SubjectColumnHeaderViewV2.findViewById<TextView>(R.id.tv_sub_summary).text = data.desc
                }
            }
            // The blurred background and the 200x200 cover thumbnail are loaded only when the
            // subject has an image.
            data.image?.apply {
                findViewById<NiceImageView>(R.id.img_subject_bg_cover).loadRemoteImage(buildBlurUrl(10, 10))
                findViewById<NiceImageView>(R.id.img_subject_cover).loadRemoteImageSized(buildThumbnailUrl(this, 200, 200), dip(10))
            }
            findViewById<SubjectFollowButton>(R.id.btn_follow).setData(data)
            findViewById<PurchaseButton>(R.id.btn_subscribe).apply {
                setSubject(data)
                if (data.isSubscribable) {
                    visibility = View.VISIBLE
                    // Label priority: an active flash-sale discount comes first, so discount_value
                    // 8 gives "8折订阅"; then a subscribed course, then any other subscribed subject,
                    // then subscribeText.
                    text=if (flashSale?.hasFlashSale() == true) "${flashSale?.getSingleFlashSale()?.discount_value}折订阅" else (if (data.isSubscribed&&data.isCourse) "升级" else if (data.isSubscribed) "续订" else subscribeText)
                    setUnPressColor(R.color.xgb_stock_up)
                    setTextUnPressColor(R.color.white)
                    setEnabled(true)
                } else {
                    visibility = View.GONE
                }
            }
            // Subscribable subjects give the follow button the translucent styleProvider look; all
            // other subjects use the white style.
            if (data.isSubscribable) {
                findViewById<SubjectFollowButton>(R.id.btn_follow).style = styleProvider
            } else {
                findViewById<SubjectFollowButton>(R.id.btn_follow).style = SubjectFollowButton.getWhiteStyle()
            }
            findViewById<SubjectFollowButton>(R.id.btn_follow).setData(data)

            // The stored streamer is shown only if one is set and this instance has already loaded
            // it; on the first setData relatedLoaded is false, so a request is always made.
            if (data.relatedLiveRoom != null && relatedLoaded) {
                showRelatedLiveRoom(data)
            } else {
                loadRelatedLiveRoom(data.id)
            }
            // Checks only while no flash-sale result has arrived; the result comes back through
            // onSaleChanged.
            if (flashSale == null) {
                findViewById<GrowthFSBanner2>(R.id.growth_flash_sale).checkFlashSale(data.subjectId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Loads the streamer related to this subject and shows it below the header.
     */
    private fun loadRelatedLiveRoom(subject_id: String) {
        // Requests the first page of streamers for this topic id; the subscription is tied to the
        // view's lifecycle, and failures are only printed.
        StreamerApiFactory
                .getStreamerApi()
                .getStreamers(null, 1, "topic", subject_id, "streamer_influencer")
                .toWscnResponse()
                .subscribe({
                    relatedLoaded = true
                    // Only the first item is kept, written onto the held subject and shown; an
                    // empty or null list leaves the header unchanged apart from relatedLoaded.
                    if (!it.items.isNullOrEmpty()) {
                        subject?.apply {
                            relatedLiveRoom = it.items!![0]
                            showRelatedLiveRoom(this)
                        }
                    }
                }, {
                    it.printStackTrace()
                })
                .addToLifecycle(context)
    }

    /**
     * Follow-button look for subscribable subjects: semi-transparent white text and background
     * with a transparent stroke, and dimmer unpressed text once followed.
     */
    private val styleProvider = object : SubjectFollowButton.Companion.StyleProvider {
        override fun getFollowText(btn: SubjectFollowButton): CharSequence {
            return if (btn.followStatus) "已关注" else "关注"
        }

        override fun getProgressColor(btn: SubjectFollowButton): Int {
            return Color.parseColor("#B3FFFFFF")
        }

        override fun getTextUnPressColor(btn: SubjectFollowButton): Int {
            return if (btn.followStatus) Color.parseColor("#B3FFFFFF") else ContextCompat.getColor(btn.context, R.color.white)
        }

        override fun getTextPressColor(btn: SubjectFollowButton): Int {
            return Color.parseColor("#B3FFFFFF")
        }

        override fun getBtnPressColor(btn: SubjectFollowButton): Int {
            return Color.parseColor("#33FFFFFF")
        }

        override fun getBtnUnPressColor(btn: SubjectFollowButton): Int {
            return Color.parseColor("#33FFFFFF")
        }

        override fun getStrokeColor(btn: SubjectFollowButton): Int {
            return ContextCompat.getColor(btn.context, R.color.transparent)
        }
    }


    /**
     * Shows the subscriber, follower and expiry information.
     */
    private fun bindExtraInfo(v: SubjectV2) {
        // Builds one styled line in which numbers are white and their labels grey; subscribable
        // subjects show subscriber and follower counts plus, when subscribed, a permanent, expired
        // or days-left status.
        val text = Spanny().apply {
            // 0x80ffffff is white at half alpha; toInt keeps the ARGB bits even though the Long
            // literal exceeds Int range.
            val grey = (0x80ffffff).toInt()
            val white = context.getCompatColor(R.color.white)
            if (v.isSubscribable) {
                append(StringUtil.convert(v.subscribeCount.toLong()), ForegroundColorSpan(white))
                        .append("订阅", ForegroundColorSpan(grey))
                        .append(" · ")
                        .append(StringUtil.convert(v.followerCount.toLong()), ForegroundColorSpan(white))
                        .append("关注", ForegroundColorSpan(grey))
                if (v.isSubscribed)
                    // subscribeType 2 takes the permanent label regardless of remainingDays;
                    // otherwise a negative remainingDays shows the expired label, while 0 still
                    // shows "0天" followed by the expiry label.
                    if (v.subscribeType == 2) append(" · ").append("永久有效", ForegroundColorSpan(white))
                    else
                        if (v.remainingDays < 0) append(" · ").append("已到期", ForegroundColorSpan(grey))
                        else
                            append(" · ").append("${v.remainingDays}天", ForegroundColorSpan(white))
                                    .append("到期", ForegroundColorSpan(grey))
            } else {
                append(StringUtil.convert(v.followerCount.toLong()), ForegroundColorSpan(white))
                        .append("关注", ForegroundColorSpan(grey))
            }
        }
        findViewById<TextView>(R.id.tv_subject_extra).text = text
        // The push button is re-bound with the counts because both depend on the follow state.
        bindPushButton(v)
    }

    private fun bindPushButton(v: SubjectV2) {
        // The push button is shown only while the subject is followed.
        if (v.following)
            findViewById<CornersButton>(R.id.btn_push).visibility = View.VISIBLE
        else
            findViewById<CornersButton>(R.id.btn_push).visibility = View.GONE
        if (v.pushOn) {
            findViewById<CornersButton>(R.id.btn_push).textResource = R.string.ic_push_on
            findViewById<CornersButton>(R.id.btn_push).textColorResource = R.color.white
        } else {
            findViewById<CornersButton>(R.id.btn_push).textResource = R.string.ic_push_off
            findViewById<CornersButton>(R.id.btn_push).textColor = Color.parseColor("#B3FFFFFF")
        }
        findViewById<CornersButton>(R.id.btn_push).textResource = if (v.pushOn) R.string.ic_push_on else R.string.ic_push_off

    }


    /**
     * Fades only the content container, so the blurred cover and the extra views keep full
     * opacity; a missing container is skipped.
     */
    fun setContentAlpha(alpha: Float) {
        findViewById<RelativeLayout>(R.id.content_container)?.apply {
            setAlpha(alpha)
        }
    }

    /**
     * Extra views added to the container below the header.
     */
    private var relatedLiveRoomView: SubjectColumnRelatedLiveRoomView? = null

    private var trialMessageView: SubjectMessageTrialView? = null

    /**
     * Creates the streamer view on the first call and appends it at the end of the container;
     * later calls only re-bind it. The cast throws if relatedLiveRoom is null or not a Streamer.
     */
    fun showRelatedLiveRoom(data: SubjectV2) {
        if (relatedLiveRoomView == null) {
            relatedLiveRoomView = SubjectColumnRelatedLiveRoomView(context)
            findViewById<LinearLayout>(R.id.ex_view_container).addView(relatedLiveRoomView, LinearLayout.LayoutParams(matchParent, wrapContent))
        }
        relatedLiveRoomView?.apply {
            setData(data.relatedLiveRoom as Streamer)
        }
    }

    fun showTrialMessages(data: SubjectV2) {
        if (trialMessageView == null) {
            trialMessageView = SubjectMessageTrialView(context)
            // Trial messages are inserted at index 0, above any streamer view, and from then on no
            // divider is drawn after the last view.
            findViewById<LinearLayout>(R.id.ex_view_container).addView(trialMessageView, 0, LinearLayout.LayoutParams(matchParent, wrapContent))
            findViewById<LinearLayout>(R.id.ex_view_container).apply {
                showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
            }
        }
        trialMessageView?.apply {
            setData(data.trialMessages)
        }
    }
}
