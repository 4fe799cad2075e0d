/*
 * Header card that shows the unlock and follower counts and an unlock or renew button for one
 * subject. init inflates the layout, draws the backgrounds and wires the unlock button, which
 * reads the subject id from KVConfig at click time. setData fills the counts and button text from
 * a SubjectV2 and points the description icon at that subject. Both paths catch exceptions, so a
 * failure leaves the view as it was.
 */
package com.qualeno.meepo.wapiao.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.widget.ShapeDrawable
import com.qualeno.meepo.base.kvconfig.KVConfig
import com.qualeno.meepo.bean.subject.v2.SubjectV2
import com.qualeno.meepo.market.R
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple
import java.text.DecimalFormat
import kotlinx.android.synthetic.main.view_wapiao_header.view.*
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import unnamed.getColorCompat

class WaPiaoHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Written only by the unlock click, from KVConfig rather than from setData.
     */
    private var subjectId = ""

    init {
        View.inflate(context, R.layout.view_wapiao_header, this)

        val shapeDrawable = ShapeDrawable.gradient(context.dip(4), context.getColorCompat(R.color.wabiao_header_bg_from), context.getColorCompat(R.color.wabiao_header_bg_to))
        val rect = context.dip(10).toFloat()
        shapeDrawable.setCornerRadii(floatArrayOf(rect, rect, rect, rect, 0f, 0f, 0f, 0f))
        view_content.backgroundDrawable = shapeDrawable

        tv_unlock.backgroundDrawable = ShapeDrawable.create(0, context.dip(999), 0, Color.parseColor("#ECE0D7"))
        tv_unlock.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // optJSONObject returns null for a missing wa_piao_bao entry, so the chained
                // optInt throws and the catch ends the click without navigating. A missing
                // subject_id yields 0, which makes subjectId "0".
                try {
                    if (AccountAdmin.checkLogin(context)) {
                        subjectId = KVConfig.get("specialsubjectids").optJSONObject("wa_piao_bao").optInt("subject_id").toString()
                        Router.open("https://stockpicks.example/subject/subscribe/$subjectId")
                        TrackMultiple.onEvent("Digstock_Unlock_Click")
                    }
                } catch (e: Exception) {
                }
            }
        })
    }

    fun setData(data: SubjectV2) {
        try {
            // Counts above 10000 are shown in units of 万 with one decimal. For example, 15000
            // gives 1.5 and then "1.5万", while exactly 10000 stays "10000" because the test is
            // strict.
            val followercount = if (data.followerCount > 10000) {
                val dec = DecimalFormat("#0.0")
                dec.format(data.followerCount / 10000f) + "万"
            } else {
                data.followerCount.toString()
            }

            val subscribeCount = if (data.subscribeCount > 10000) {
                val dec = DecimalFormat("#0.0")
                dec.format(data.subscribeCount / 10000f) + "万"
            } else {
                data.subscribeCount.toString()
            }
            // The remaining days and the renew label appear only for a subscription with a
            // non-negative day count; in every other case the button reads unlock.
            if (data.isSubscribed && data.remainingDays >= 0) {
                tv_count.setText(subscribeCount + "解锁 · " + followercount + "关注 · 剩余" + data.remainingDays + "天")
                tv_unlock.setText("续订")
            } else {
                tv_unlock.setText("解锁")
                tv_count.setText(subscribeCount + "解锁 · " + followercount + "关注")
            }
            // The listener is replaced on each call, so it opens the description for the most
            // recently bound data.id.
            img_wapiao_desc.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    TrackMultiple.onEvent("Digstock_Introduction_Click")
                    Router.open("https://stockpicks.example/subject/desc/${data.id}")
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
