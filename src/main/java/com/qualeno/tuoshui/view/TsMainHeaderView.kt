/*
 * Shows a subject's header: a banner with a two-colour left-to-right gradient, a line of unlock
 * and follower counts, and an unlock or renew button. The init block styles the background and
 * registers the click handlers once. The handlers read the data field at click time, so they use
 * the subject most recently passed to setData. setData stores the subject, formats the counts and
 * switches the button label by subscription state.
 */
package com.qualeno.tuoshui.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.meepo.bean.subject.v2.SubjectV2
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple
import com.qualeno.tuoshui.R

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.ts_main_header_view.view.*

import org.jetbrains.anko.dip

class TsMainHeaderView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Set by setData and read by both click handlers. It stays null until setData runs.
     */
    private var data: SubjectV2? = null

    init {
        View.inflate(context, R.layout.ts_main_header_view, this)
        val gradientDrawable = GradientDrawable()
        gradientDrawable.gradientType = GradientDrawable.LINEAR_GRADIENT
        gradientDrawable.colors = intArrayOf(0xFFDFCAB8.toInt(), 0xFFC1A38C.toInt())
        gradientDrawable.orientation = GradientDrawable.Orientation.LEFT_RIGHT
        val corner = context.dip(10).toFloat()
        // Only the top corners are rounded
        gradientDrawable.cornerRadii = floatArrayOf(corner, corner, corner, corner, 0f, 0f, 0f, 0f)
        content.background = gradientDrawable
        img_desc.setOnClickListener {
            TrackMultiple.track("TS_Intro_Click")
            Router.navigate("https://app.example/subject/desc/${data?.id}")
        }
        tv_unlock.setOnClickListener {
            TrackMultiple.track("TS_Subscribe_Home_Click")
            // Navigation to the subscribe page is handed to AccountAdmin.requireLogin as a
            // Runnable rather than called directly.
            AccountAdmin.requireLogin(context,
                    Runnable { Router.navigate("https://app.example/subject/subscribe/${data?.id}") })
        }
    }

    fun setData(data: SubjectV2) {
        try {
            this.data = data
            // Counts above 10000 are shown in units of 万 with one decimal. For example, 12345
            // becomes 1.2345 and is formatted as "1.2万", while exactly 10000 is not above the
            // limit and shows as "10000".
            val subscribeNum = if (data.followerCount > 10000) {
                DecimalFormat("#0.0").format(data.followerCount / 10000f) + "万"
            } else {
                data.followerCount.toString()
            }

            val balanceNum = if (data.subscribeCount > 10000) {
                DecimalFormat("#0.0").format(data.subscribeCount / 10000f) + "万"
            } else {
                data.subscribeCount.toString()
            }
            // Subscribers with zero or more remaining days see the days left and the renew label.
            // Everyone else sees only the counts and the unlock label.
            if (data.isSubscribed && data.remainingDays >= 0) {
                tv_count.text = "$balanceNum" + "解锁 · $subscribeNum" + "关注 · 剩余${data.remainingDays}天"
                tv_unlock.text = "续订"
            } else {
                tv_unlock.text = "解锁"
                tv_count.text = "$balanceNum" + "解锁 · $subscribeNum" + "关注"
            }

        } catch (e: Exception) {
            // A failure is only printed, so any text already set before the failing step stays on
            // screen.
            e.printStackTrace()
        }

    }
}
