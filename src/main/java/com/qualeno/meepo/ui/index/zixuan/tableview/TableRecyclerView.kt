package com.qualeno.meepo.ui.index.zixuan.tableview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView that keeps a running scroll total so that linked tables can be scrolled to the same
 * offset.
 */
class TableRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RecyclerView(context, attrs, defStyleAttr) {
    /**
     * Sum of every dx since the last resetScrolledX; it is never cleared by the view itself.
     */
    var scrolledX: Int = 0
        private set
    var scrolledY: Int = 0
        private set
    fun setOnTableScrollListener(listener: OnTableScrollListener) {
        this.scrollListener = listener
    }

    fun clearScrollListener() {
        this.scrollListener = null
    }

    private var scrollListener: OnTableScrollListener? = null
    private var scrollEnabled: Boolean = true

    interface OnTableScrollListener {
        /**
         * This method will be invoked when the current TableView is scrolled.
         *
         * @param view       The View whose scroll state has changed.
         * @param dx         Horizontal distance this View scrolled in pixels.
         * @param dy         Vertical distance this View scrolled in pixels.
         * @param totalX     Total horizontal distance View scrolled in pixels.
         * @param totalY     Total vertical distance View scrolled in pixels.
         */
        fun onScrolledDelta(view: View, dx: Int, dy: Int, totalX: Int, totalY: Int)

        /**
         * This method will be invoked when the current TableView is scrolled.
         *
         * @param view       The View whose scroll state has changed.
         * @param dx         Horizontal distance this View scrolled in pixels.
         * @param dy         Vertical distance this View scrolled in pixels.
         * @param totalX     Total horizontal distance View scrolled in pixels.
         * @param totalY     Total vertical distance View scrolled in pixels.
         */
        fun onScrolledTotal(view: View, dx: Int, dy: Int, totalX: Int, totalY: Int)


        fun onScrollIdle(view: View, scrolledY: Int)

        fun onTouchStateChanged(view: View, isFingerTouch: Boolean)


    }

    fun setScrollEnabled(enabled: Boolean) {
        this.scrollEnabled = enabled
    }

    override fun onScrolled(dx: Int, dy: Int) {
        scrolledX += dx
        scrolledY += dy
        super.onScrolled(dx, dy)
        // Only scrolls that follow a finger-down report deltas; after ACTION_UP or CANCEL
        // scrollEnabled is false, so flings and scrolls done from code stay silent and do not echo
        // back to linked tables.
        if (scrollEnabled && dx + dy != 0) {
            scrollListener?.onScrolledDelta(this, dx, dy, scrolledX, scrolledY)
        }
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        // 当不滚动时
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            // Reports the total vertical offset once scrolling stops.
            scrollListener?.onScrollIdle(this, scrolledY)
        }
    }

    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        when (e?.action) {
            // A new touch makes this view the one that reports its scrolling again.
            MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_DOWN -> {
                scrollEnabled = true
                scrollListener?.onTouchStateChanged(this, true)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                scrollEnabled = false
            }
        }

        return super.onInterceptTouchEvent(e)
    }

    fun resetScrolledX() {
        scrolledX = 0
    }


    override fun fling(velocityX: Int, velocityY: Int): Boolean {
        // Horizontal fling is always dropped and vertical velocity is halved, for example 4000
        // becomes 2000.
        return super.fling(0, (velocityY * 0.5).toInt())
    }


}
