/*
 * A list item that shows one subject: its cover thumbnail, its title, a follow or subscribe
 * button, a follower summary and its latest message with a relative time. setData fills the child
 * views from a SubjectV2 and keeps that subject. Two bus subscriptions are bound to the context's
 * lifecycle. They react only to events whose id matches the kept subject and do nothing until
 * setData has run.
 */
package com.qualeno.meepo.ui.view

import android.content.Context
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import com.qualeno.business.EventID
import com.qualeno.framework.image.buildThumbnailUrl
import com.qualeno.framework.image.loadImage
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.bindLifecycle
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.utilities.RelativeDateFormat
import com.qualeno.framework.utilities.RippleHelper
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.utilities.StringUtil
import com.qualeno.meepo.R
import com.qualeno.meepo.base.business.SubjectFollowEvent
import com.qualeno.meepo.bean.subject.Subject
import com.qualeno.meepo.bean.subject.v2.SubjectV2
import java.text.DecimalFormat
import java.util.Date
import kotlinx.android.synthetic.main.item_subject_view.view.*
import unnamed.getColorCompat

class SubjectItemView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null,
                                                defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr, R.style.XGB_Subject_ListItem_Parent) {

    /**
     * The subject from the last setData call. The bus handlers compare event ids against it and
     * change it in place.
     */
    private var subject: SubjectV2? = null
    private var trackListener: ((subject: SubjectV2) -> (Unit))? = null

    init {
        orientation = VERTICAL
        background = RippleHelper.getSelectorDrawable(context)
        View.inflate(context, R.layout.item_subject_view, this)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        // A follow event changes the kept subject's follower count by one and redraws only the
        // summary line, not the whole item.
        RxBus.toObservable(SubjectFollowEvent::class.java).filter({
            TextUtils.equals(it.id, subject?.id)
        }).subscribe({ event ->
            subject?.let {
                if (event.isFollow) {
                    it.followerCount++
                } else {
                    it.followerCount--
                }
                this@SubjectItemView.setFollowCount(it)
            }
            Log.d("SubjectItemView", "onEvent")
        }).bindLifecycle(context!!)
        // This subscription takes every bus event, so it checks the action code itself before
        // casting params to a String id.
        RxBus.toObservable().subscribe {
            // 88882: a subject was subscribed, params carries its id
            if (it.action == EventID.EVENT_88882) {
                var id = it.params as String
                // On a match it marks the subject subscribed and runs setData again, so the
                // subscribe button switches to its subscribed state.
                if (subject != null && subject!!.id == id) {
                    this@SubjectItemView.subject!!.isSubscribed = true
                    setData(this@SubjectItemView.subject!!)
                }
            }
        }.bindLifecycle(context)
    }

    /**
     * If any step throws, the catch swallows the exception, so views set before the failure keep
     * their new values and later ones keep their old values.
     */
    fun setData(subject: SubjectV2) = try {
        this.subject = subject
        val url = subject.image
        img_subject_cover.loadImage(url.buildThumbnailUrl(200, 200))

        // Titles of type 1 get a leading "#" in the stock-up colour.
        if (subject.type == 1) {
            tv_subject_name.text = Spanny().append("#", ForegroundColorSpan(context.getColorCompat(R.color.xgb_stock_up))).append(subject.title)
        } else {
            tv_subject_name.text = subject.title
        }
        btn_follow.setData(subject)
        if (subject.isSubscribable) {
            btn_subscribe.visibility = View.VISIBLE
            btn_follow.visibility = View.GONE
            btn_subscribe.bindSubject(subject)
            // A remainingDays of 0 still counts as active. Subscribed with negative days shows
            // expired. Unsubscribed shows the starting price, e.g. a discount_price of 9.5 becomes
            // "¥9.50起".
            if (subject.isSubscribed && subject.remainingDays >= 0) {
                btn_subscribe.markSubscribed()
            } else if (subject.isSubscribed) {
                btn_subscribe.showExpired()
            } else {
                btn_subscribe.text = "¥" + DecimalFormat("#0.00").format(subject.discount_price) + "起"
            }

        } else {
            btn_follow.visibility = View.VISIBLE
            btn_subscribe.visibility = View.GONE
        }

        setFollowCount(subject)
        if (TextUtils.isEmpty(subject.latestMsgTitle)) {
            txt_subject_lasted_title.visibility = View.GONE
        } else {
            txt_subject_lasted_title.visibility = View.VISIBLE
            val prefix = Spanny()
            // latestMsgAt holds seconds and Date needs milliseconds, hence the ×1000.
            val date = Date(subject.latestMsgAt * 1000)
            // Messages at most one day old get the stock-up colour for their time; older ones are
            // shown in black_main.
            if (DateUtil.daysBetween(date, Date()) <= 1) {
                prefix.append(RelativeDateFormat.format(context, date), ForegroundColorSpan(context.getColorCompat(R.color.xgb_stock_up)))
            } else {
                prefix.append(RelativeDateFormat.format(context, date), ForegroundColorSpan(context.getColorCompat(R.color.black_main)))
            }
            txt_subject_lasted_title.text = prefix.append("\t\t").append(subject.latestMsgTitle)
        }
    } catch (e: Exception) {

    }

    fun setFollowCount(subject: Subject) {
        if (subject.isSubscribable) {
            // Subscribable subjects add the subscriber count after " · ". Other subjects show
            // followers only.
            tv_subject_summary.text = Spanny().append(StringUtil.formatCount(subject.followerCount.toLong()) + "人关注").append(" · ").append(StringUtil.formatCount(subject.subscribeCount.toLong()) + "人订阅")

        } else {
            tv_subject_summary.text = Spanny().append(StringUtil.formatCount(subject.followerCount.toLong()) + "人关注")
        }
    }


    /**
     * Replaces any earlier listener; passing null clears it.
     */
    fun setOnTrackListener(func: ((subject: SubjectV2) -> (Unit))?) {
        this.trackListener = func
    }
}
