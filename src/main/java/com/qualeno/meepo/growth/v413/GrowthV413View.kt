/*
 * Shows a growth-privilege entry as either an expanded card offering to claim the privilege or a
 * collapsed bar with the expiry tip, sized by setting the round layout's height to the 211dp or
 * 40dp value. updateVisibility chooses between them from Growth.hasGrowthPrivilege(), or hides the
 * whole view. It runs at construction and whenever bus event EVENT_91001 arrives. A successful
 * claim reloads Growth data and animates the height down. When the final frame lands, the state is
 * recomputed, so the collapsed bar appears. If the host is an AppCompatActivity, each resume
 * collapses a still-expanded card once the privilege exists.
 */
package com.qualeno.meepo.growth.v413

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.qualeno.business.EventID
import com.qualeno.framework.app.toast
import com.qualeno.framework.rx.RxBusEvent
import com.qualeno.framework.rx.XGBLifeHelper
import com.qualeno.framework.utilities.Spanny
import com.qualeno.meepo.growth.Growth
import com.qualeno.meepo.growth.R
import com.qualeno.robin.Router

import kotlinx.android.synthetic.main.growth_v413_enter.view.*

import org.jetbrains.anko.dip
import org.jetbrains.anko.sp

import unnamed.getCompatColor as getColorRes

/**
 * 涨姿势入口布局
 */
@SuppressLint("CheckResult")
class GrowthV413View @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), LifecycleObserver {

    private val expandedHeight by lazy {
        context.dip(211)
    }
    private val collapseHeight by lazy {
        context.dip(40)
    }
    /**
     * Set only by showExpandedLayout and cleared by hideExpandedLayout; onResume reads it to
     * decide whether a collapse animation is needed.
     */
    private var expanded = false

    private val helper by lazy {
        XGBLifeHelper(this)
    }

    /**
     * Runs before navigation in openDetail, so it fires for both the collapsed bar and the
     * view-detail button.
     */
    var growthClick:(()->Unit)?=null

    init {
        View.inflate(context, R.layout.growth_v413_enter, this)
        //布局高度40
        growth_collapse_layout.setOnClickListener {
            openDetail()
        }

        helper.setOnXGBLifeListener(object : XGBLifeHelper.OnXGBLifeAdapter() {
            override fun onBusEvent(bus: RxBusEvent) {
                super.onBusEvent(bus)
                if (bus.action == EventID.EVENT_91001) {
                    // A null params value counts as false and hides the view.
                    val isShow: Boolean = (bus.params ?: false) as Boolean
                    updateVisibility(isShow)
                }
            }
        })

        growth_round_layout.setGradient(intArrayOf(Color.rgb(255, 232, 207), Color.rgb(255, 223, 189)), 0, GradientDrawable.Orientation.LEFT_RIGHT)
        growth_tv_title.text = Spanny().append("限时特权", ForegroundColorSpan(Color.rgb(94, 70, 62)), AbsoluteSizeSpan(context.sp(17)))
        growth_tv_arrow.text = Spanny().append("立即使用").append(" ").append("\ue610", ForegroundColorSpan(context.getColorRes(com.qualeno.meepo.growth.R.color.grey_97)))

        // Sets the initial state before any bus event has arrived.
        updateVisibility(Growth.needShow())

        growth_btn_get_privilege.setOnClickListener {
            Growth.takeGrowth {
                // On success the expanded content is hidden at once and the card shrinks. On
                // failure the layout stays as it was.
                if (it) {
                    Growth.initData()
                    animateCollapse()
                    toast(context, "领取成功!")
                } else {
                    toast(context, "领取失败")
                }
            }
        }

        growth_btn_view_detail.setOnClickListener {
            openDetail()
        }
        // Only AppCompatActivity hosts register; in any other context onResume is never called by
        // the lifecycle.
        if (context is AppCompatActivity) {
            context.lifecycle.addObserver(this)
        }
    }

    private fun openDetail() {
        growthClick?.invoke()
        Router.navigate(Growth.getImpl().activityRouter())
    }


    /**
     * A false argument only sets GONE and leaves the inner layouts and the expanded flag
     * unchanged.
     */
    fun updateVisibility(boolean: Boolean) {
        if (boolean) {
            visibility = View.VISIBLE
            if (Growth.hasGrowthPrivilege()) {
                hideExpandedLayout()
                showCollapsedLayout()
                growth_tv_title_expire.text = Spanny().append("限时特权", ForegroundColorSpan(Color.rgb(94, 70, 62)), AbsoluteSizeSpan(context.sp(14)), StyleSpan(Typeface.BOLD))
                        .append(" · ${Growth.getImpl().expireTip()}", ForegroundColorSpan(Color.rgb(127, 99, 76)), AbsoluteSizeSpan(context.sp(12)))
            } else {
                hideCollapsedLayout()
                showExpandedLayout()
            }
        }else{
            visibility = View.GONE
        }
    }


    private fun animateCollapse() {
        hideExpandedLayout()
        // The expanded content is hidden first so that only the rounded background shrinks. For
        // example, at density 3 the height moves from 633px to 120px over 360ms.
        val animator = ValueAnimator.ofFloat(expandedHeight * 1.0f, collapseHeight * 1.0f)
        animator.addUpdateListener {
            Log.d("@@@zed", "animatedValue: ${it.animatedValue}")
            growth_round_layout.layoutParams.height = (it.animatedValue as Float).toInt()
            growth_round_layout.requestLayout()
            // Matches the end value exactly on the final frame; only then is the visible state
            // recomputed, which shows the collapsed bar.
            if (it.animatedValue == collapseHeight * 1.0f) {
                updateVisibility(Growth.needShow())
            }
        }
        animator.interpolator = DecelerateInterpolator()
        animator.duration = 360
        animator.start()
    }

    private fun showCollapsedLayout() {
        growth_collapse_layout.visibility = View.VISIBLE
        // Sets the height directly, so the bar gets its size even when no animation ran.
        growth_round_layout.layoutParams.height = collapseHeight
        growth_round_layout.requestLayout()
    }

    private fun hideCollapsedLayout() {
        growth_collapse_layout.visibility = View.GONE
    }

    private fun showExpandedLayout() {
        expanded = true
        growth_expanded_layout.visibility = View.VISIBLE
        growth_round_layout.layoutParams.height = expandedHeight
        growth_round_layout.requestLayout()
    }

    private fun hideExpandedLayout() {
        expanded = false
        growth_expanded_layout.visibility = View.GONE
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // Covers a privilege gained while the view was off screen, for example on the detail page
        // opened from here.
        if (Growth.hasGrowthPrivilege()) {
            if (expanded) {
                animateCollapse()
            }
        }
    }
}
