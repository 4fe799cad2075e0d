/*
 * A footer for a SmartRefreshLayout list that moves with the content and prompts the user to load
 * the previous day's data. The layout drives it through RefreshFooter callbacks, but only the
 * state changes and the no-more-data flag have any effect. setNoMoreData stores a flag that
 * suppresses the pull prompts and shows an end message instead.
 */
package com.qualeno.meepo.toutiao.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle
import com.qualeno.meepo.toutiao.R

import kotlinx.android.synthetic.main.view_toutiao_next_footer.view.*

import unnamed.vibrate

class ToutiaoNextFooterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        RelativeLayout(context, attrs, defStyleAttr), RefreshFooter {
    private var noMoreData = false

    init {
        View.inflate(context, R.layout.view_toutiao_next_footer, this)

    }

    override fun getView(): View {
        return this
    }

    override fun getSpinnerStyle(): SpinnerStyle {
        return SpinnerStyle.Translate
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {

    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {

    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, extendHeight: Int) {

    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    override fun onPulling(percent: Float, offset: Int, height: Int, extendHeight: Int) {

    }

    /**
     * Returning 0 asks for no extra delay before the footer closes after loading.
     */
    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        return 0
    }

    override fun onReleasing(percent: Float, offset: Int, height: Int, extendHeight: Int) {

    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {

    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        when (newState) {
            // Both prompts are skipped once noMoreData is set, so the end message stays. The
            // vibration fires only when the context is an Activity.
            RefreshState.PullUpToLoad -> if (!noMoreData) {
                refresh_tips.text = "上拉查看前一天数据"
            }
            RefreshState.ReleaseToLoad -> if (!noMoreData) {
                refresh_tips.text = "松开查看前一天数据"
                (context as? Activity)?.vibrate(80)
            }
            else -> {}
        }
    }

    override fun setNoMoreData(noMoreData: Boolean): Boolean {
        this.noMoreData = noMoreData
        // Clearing the flag only shows the icon again. The text keeps the end message until the
        // next pull-up state rewrites it.
        if (noMoreData) {
            refresh_tips.text = "已经到底了"
            refresh_icon.visibility = View.GONE
        } else {
            refresh_icon.visibility = View.VISIBLE
        }
        return true
    }

    override fun setPrimaryColors(vararg colors: Int) {

    }
}
