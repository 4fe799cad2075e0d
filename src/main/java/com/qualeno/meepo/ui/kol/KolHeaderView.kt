/*
 * A profile header that shows the avatar, name, expandable introduction, follower count, a follow
 * button and two optional label rows for a StarkProfileInfo. setData stores the profile in
 * profileInfo and fills every view; until it is called, button clicks and follow events do
 * nothing. A click asks BusinessPresenter to flip the follow state but does not redraw anything
 * itself. The button is only redrawn when a matching StarkFollowEvent arrives on RxBus: the
 * handler passes the event's isFollow to the held FollowInfo and then re-renders it through
 * setFollow.
 */
package com.qualeno.meepo.ui.kol

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.qualeno.framework.image.loadImage
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.bindTo
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.widget.NiceImageView
import com.qualeno.framework.widget.text.CornersButton
import com.qualeno.framework.widget.text.ExpandableTextView
import com.qualeno.framework.widget.text.FianceTextView
import com.qualeno.meepo.R
import com.qualeno.meepo.base.business.BusinessPresenter
import com.qualeno.meepo.base.business.StarkFollowEvent
import com.qualeno.meepo.bean.kol.StarkProfileInfo
import com.qualeno.meepo.bean.other.FollowInfo

import org.jetbrains.anko.dip

import unnamed.color

class KolHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Null until setData runs. The click handler and the event handler both read this same object,
     * so a later setData redirects both to the new profile.
     */
    private var profileInfo: StarkProfileInfo? = null
    init {
        inflate(context, R.layout.view_kol_header, this)
        // cornerRadii holds x/y pairs for top-left, top-right, bottom-right and bottom-left. Only
        // indices 2 and 3 are set, so just the top-right corner is rounded, with a 20dp radius.
        findViewById<LinearLayout>(R.id.content_layout).background = GradientDrawable().apply {
            this.setColor(Color.WHITE)
            cornerRadii = floatArrayOf(0f, 0f, context.dip(20).toFloat(), context.dip(20).toFloat(), 0f, 0f, 0f, 0f)

        }
        // Sends the opposite of the current is_followed, so a followed profile requests an
        // unfollow. The label changes only after the matching event comes back.
        findViewById<CornersButton>(R.id.btn_flow_kol).setOnClickListener {
            profileInfo?.let { mProfileInfo ->
                BusinessPresenter.followStark(mProfileInfo.id, !mProfileInfo.follow_info.is_followed)
            }
        }

        // Events whose id differs from the shown profile's are dropped. Before setData,
        // profileInfo?.id is null, so no event with a non-null id passes.
        RxBus.toObservable(StarkFollowEvent::class.java)
                .filter { it -> profileInfo?.id == it.id }
                .subscribe {
                    // The held FollowInfo is updated in place, so the next click reads the new
                    // is_followed.
                    profileInfo?.follow_info?.run {
                        this.updateFollow(it.isFollow)
                        setFollow(this)
                    }
                }
                .bindTo(this)

    }

    fun onMeasuredSize(widthMeasureSpec: Int, heightMeasureSpec: Int) {


    }


    /**
     * All binding runs inside one try. If any step throws, the stack trace is printed and the
     * views after that step keep their old contents.
     */
    fun setData(data: StarkProfileInfo) {
        try {
            this.profileInfo = data
            findViewById<NiceImageView>(R.id.kol_avatar).loadImage(data.image)
            findViewById<TextView>(R.id.tv_kol_name).text = data.account_name

            findViewById<ExpandableTextView>(R.id.tv_kol_desc).setText(data.introduction)

            val followInfo = data.follow_info

            setFollow(followInfo)

            // Null and empty id_labels are treated the same: the divider is hidden in both cases.
            if (data.id_labels == null || data.id_labels.isEmpty()) {
                findViewById<View>(R.id.v_divider).visibility = View.GONE //gone 分割线
            } else
                findViewById<View>(R.id.v_divider).visibility = View.VISIBLE


            if (data.id_labels != null && data.id_labels.isNotEmpty()) {
                findViewById<View>(R.id.container_id_label).visibility = View.VISIBLE //id 标识
                // joinToString uses ", " by default, so labels named A and B display as "A, B".
                findViewById<TextView>(R.id.tv_id_label).text = data.id_labels.joinToString {
                    it.label_name
                }
            } else
                findViewById<View>(R.id.container_id_label).visibility = View.GONE //id 标识


            // Investment labels follow the same show-or-hide rule, but they do not affect the
            // divider.
            if (data.investment_labels != null && data.investment_labels.isNotEmpty()) {
                findViewById<View>(R.id.container_inv_label).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_inv_label).text = data.investment_labels.joinToString {
                    it.label_name
                }
            } else
                findViewById<View>(R.id.container_inv_label).visibility = View.GONE

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Builds the count text from two spans: the count at 17dp in black_main, then a tab and the
     * fans label at 12dp in black_main_03. A count of 1200 gives "1200", a tab, then the label.
     */
    private fun setFollow(followInfo: FollowInfo) {
        findViewById<FianceTextView>(R.id.tv_flow_count).setText(Spanny().append("${followInfo.follow_count}", ForegroundColorSpan(context.color(R.color.black_main)),
                AbsoluteSizeSpan(17, true))
                .append("\t粉丝", ForegroundColorSpan(context.color(R.color.black_main_03)),
                        AbsoluteSizeSpan(12, true)))

        // A followed profile gets the "已关注" label in grey on a light grey fill and stroke. An
        // unfollowed profile gets "关注" with xgb_stock_up text and stroke on a transparent fill.
        if (followInfo.is_followed) {
            findViewById<CornersButton>(R.id.btn_flow_kol).text = "已关注"
            findViewById<CornersButton>(R.id.btn_flow_kol).setTextUnPressColor(R.color.grey_hint)
            findViewById<CornersButton>(R.id.btn_flow_kol).setTextPressColor(R.color.grey_hint)
            findViewById<CornersButton>(R.id.btn_flow_kol).setPressColor(R.color.light_grey)
            findViewById<CornersButton>(R.id.btn_flow_kol).setUnPressColor(R.color.light_grey)
            findViewById<CornersButton>(R.id.btn_flow_kol).setStrokeColor(R.color.light_grey)

        } else {
            findViewById<CornersButton>(R.id.btn_flow_kol).text = "关注"
            findViewById<CornersButton>(R.id.btn_flow_kol).setTextUnPressColor(R.color.xgb_stock_up)
            findViewById<CornersButton>(R.id.btn_flow_kol).setTextPressColor(R.color.xgb_stock_up)
            findViewById<CornersButton>(R.id.btn_flow_kol).setPressColor(R.color.transparent)
            findViewById<CornersButton>(R.id.btn_flow_kol).setUnPressColor(R.color.transparent)
            findViewById<CornersButton>(R.id.btn_flow_kol).setStrokeColor(R.color.xgb_stock_up)
        }
    }
}
