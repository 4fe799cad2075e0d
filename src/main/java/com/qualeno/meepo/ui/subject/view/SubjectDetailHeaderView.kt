/*
 * Header for a subject detail page: title, follower count, cover image, follow button, an optional
 * plate section, and a notification setting row shown only while the subject is followed. setData
 * stores the subject and fills the views. An RxBus subscription made in init listens for follow
 * events with the same id. It changes the stored subject's following, pushOn and follower count in
 * place, then redraws the count and the setting row. The subscription is bound to the context's
 * lifecycle.
 */
package com.qualeno.meepo.ui.subject.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.util.Pair
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.qualeno.framework.image.loadImage
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.bindLifecycle
import com.qualeno.framework.utilities.ScrimHelper
import com.qualeno.framework.utilities.StringUtil
import com.qualeno.meepo.R
import com.qualeno.meepo.base.business.SubjectFollowEvent
import com.qualeno.meepo.bean.subject.v2.SubjectV2
import com.qualeno.track.TrackMultiple
import kotlinx.android.synthetic.main.view_subject_detail_header.view.*
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.setBackgroundColorResource
import org.jetbrains.anko.wrapContent

@SuppressLint("SetTextI18n", "CheckResult")
class SubjectDetailHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    private var subject: SubjectV2? = null

    init {
        View.inflate(context, R.layout.view_subject_detail_header, this)
        layoutParams = RelativeLayout.LayoutParams(matchParent, wrapContent)
        setBackgroundColorResource(R.color.xgb_item_divider)
        notify_setting.setTopDividerVisible(false)
        notify_setting.setBottomDividerVisible(true)

        // The color literal does not fit in an Int, so it is a Long, and toInt keeps its ARGB
        // bits.
        img_overlay.background = ScrimHelper.createScrimDrawable(0xFF272633.toInt(), 2, 48)

        // Events are matched against whatever subject is current at the time they arrive, so an
        // event that comes before setData finds no subject to update.
        RxBus.toObservable(SubjectFollowEvent::class.java).filter { TextUtils.equals(it.id, subject?.id) }
            .subscribe {
                Log.d("SubjectDetailHeaderView",subject?.followerCount.toString())
                subject?.run {
                    this.following = it.isFollow
                    // Following adds one and turns push on, so 99 followers become 100.
                    // Unfollowing subtracts one and leaves pushOn as it was. The object changed is
                    // the same one passed to setData.
                    if (it.isFollow) {
                        this.pushOn = true
                        this.followerCount += 1
                    } else {
                        this.followerCount -= 1
                    }
                    tv_subject_flow_count.text = "${StringUtil.formatCount(this.followerCount.toLong())}人关注"
                    setPushSetting(this)
                }

            }.bindLifecycle(context)

        Log.d("XGBLifecycle", context.hashCode().toString())

        // The click only records a tracking event with the subject id; nothing else happens in
        // this listener.
        btn_follow.setOnClickListener {
            TrackMultiple.trackParams("Subject_Top_Follow_Click", Pair("value", "${subject?.id}"))
        }
    }


    fun setData(data: SubjectV2) {
        try {
            this.subject = data
            tv_subject_title.text = "#" + data.subjectTitle
            tv_subject_flow_count.text = "${StringUtil.formatCount(data.followerCount.toLong())}人关注"

            img_subject_cover.loadImage(data.image)
            btn_follow.setData(data)
            // The plate section is shown only when subjBkjInfo is present and hidden otherwise.
            if (data.subjBkjInfo != null) {
                subject_plate.visibility = View.VISIBLE
                subject_plate.setPlateData(data.subjBkjInfo)
            } else {
                subject_plate.visibility = View.GONE
            }
            setPushSetting(data)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The row is visible only while following, but it receives the data in both cases.
     */
    private fun setPushSetting(data: SubjectV2) {
        if (data.following) {
            notify_setting.visibility = View.VISIBLE
        } else {
            notify_setting.visibility = View.GONE
        }
        notify_setting.setData(data)
    }
}
