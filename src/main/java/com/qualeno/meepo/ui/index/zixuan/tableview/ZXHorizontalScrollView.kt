/*
 * Wraps HorizontalScrollView so that horizontal scroll changes are stored in xOff and passed to an
 * OnTableScrollListener only while a flag is on. A touch down seen in onInterceptTouchEvent turns
 * the flag on, and a lift or cancel turns it off. Scrolls that happen after the finger is up are
 * therefore neither stored nor reported. setScrollEnabled can also set the flag directly. Flinging
 * is suppressed by passing a zero velocity.
 */
package com.qualeno.meepo.ui.index.zixuan.tableview

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.widget.HorizontalScrollView

/**
 * 自选股自定义横向滚动控件
 */
class ZXHorizontalScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        HorizontalScrollView(context, attrs, defStyleAttr) {
    private var scrollListener: TableRecyclerView.OnTableScrollListener? = null

    /** x轴偏移  */
    var xOff = 0

    /**
     * Starts true, so scroll changes that happen before the first touch are reported as well.
     */
    private var scrollEnabled = true

    /**
     * 设置HorizontalScrollView的滚动监听器
     * @param listener 滚动监听器
     */
    fun setOnTableScrollListener(listener: TableRecyclerView.OnTableScrollListener) {
        scrollListener = listener
    }

    fun clearScrollListener() {
        scrollListener = null
    }

    fun setScrollEnabled(b: Boolean) {
        scrollEnabled = b
    }

    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
        Log.d("ZXHorizontalScrollView", "scrollX=$scrollX, scrollY=$scrollY, clampedX=$clampedX, clampedY=$clampedY")
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)

        Log.d("ZXHorizontalScrollView", "l=$l, t=$t, oldl=$oldl, oldt=$oldt")

        // While the flag is off, as after ACTION_UP, a scrollTo on this view leaves xOff unchanged
        // and does not fire the listener.
        if (scrollEnabled) {
            // 记录x轴偏移
            xOff = l
            // 调用滚动监听器的总滚动监听
            scrollListener?.onScrolledTotal(this, l, t, oldl, oldt)
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> {
                // 手指按下或多指按下则开启滚动记录与回调
                scrollEnabled = true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // 手指抬起或取消则关闭滚动记录与回调
                scrollEnabled = false
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * The velocity is replaced with 0, so the view stops where the finger leaves it.
     */
    override fun fling(velocityX: Int) {
        // 禁用惯性滑动
        super.fling(0)
    }
}
