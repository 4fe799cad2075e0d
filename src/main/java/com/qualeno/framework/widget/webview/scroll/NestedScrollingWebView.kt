/*
 * A web view that shares vertical drags with a nested-scrolling parent. On each move the parent
 * may take part of the distance first. The page then scrolls by the rest through the normal touch
 * handling, and whatever the page did not use is offered back to the parent. Every scroll change
 * goes to an optional ScrollCallback, and the last direction is reported when the finger lifts.
 * The NestedScrollingChild methods all forward to one NestedScrollingChildHelper.
 */
package com.qualeno.framework.widget.webview.scroll

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.view.NestedScrollingChild
import androidx.core.view.NestedScrollingChildHelper
import androidx.core.view.ViewCompat
import com.qualeno.framework.widget.webview.WSCNWebView

/**
 * Web view that takes part in nested scrolling: a vertical drag is offered to the scrolling parent
 * first, and what the page cannot scroll is handed back to it. Scroll positions and directions go
 * to the [ScrollCallback].
 */
open class NestedScrollingWebView : WSCNWebView, NestedScrollingChild {
    private val childHelper = NestedScrollingChildHelper(this)
    /**
     * Reused arrays that the parent fills in: consumed[1] is the distance it took, and
     * offsetInWindow is how far this view moved.
     */
    private val consumed = IntArray(2)
    private val offsetInWindow = IntArray(2)
    private var lastY = 0
    private var dragging = false
    /**
     * True from ACTION_DOWN until the first onScrollChanged after it.
     */
    private var firstScroll = true
    /**
     * Starts as STOP; after the first vertical scroll it only ever holds UP or DOWN, across
     * gestures.
     */
    private var scrollState = ScrollState.STOP
    private var scrollCallbacks: ScrollCallback? = null

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    init {
        // Runs after childHelper is assigned, which the override needs because it writes to the
        // helper.
        isNestedScrollingEnabled = true
    }

    fun setScrollCallbacks(callback: ScrollCallback?) {
        scrollCallbacks = callback
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val y = event.y.toInt()
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastY = y
                dragging = true
                firstScroll = true
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL)
            }
            MotionEvent.ACTION_MOVE -> {
                // Positive when the finger moves up. Example: lastY 500 and y 470 give dy 30; if
                // the parent consumes 20, 10 is left for the page.
                var dy = lastY - y
                lastY = y
                if (dispatchNestedPreScroll(0, dy, consumed, offsetInWindow)) {
                    dy -= consumed[1]
                    // Shifts the event by what the parent took, so the web view's own handling
                    // sees only the leftover movement.
                    event.offsetLocation(0f, consumed[1].toFloat())
                }
                val before = scrollY
                val handled = super.onTouchEvent(event)
                // The page's own scroll during this move, measured from scrollY on either side of
                // the super call.
                val scrolled = scrollY - before
                // Reports what the page scrolled and offers the rest to the parent. For example,
                // if 10 is left and the page is at its bottom and scrolls 0, all 10 goes to the
                // parent.
                dispatchNestedScroll(0, scrolled, 0, dy - scrolled, offsetInWindow)
                // Returns early so the move is not passed to super a second time below.
                return handled
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                stopNestedScroll()
                // Reports the last direction seen, which may come from an earlier gesture if this
                // one did not scroll.
                scrollCallbacks?.onScrollStateChanged(scrollState)
            }
        }
        // Down, up, cancel and other actions also reach the web view's own handling.
        return super.onTouchEvent(event)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Only a vertical change sets the direction, so a horizontal-only scroll keeps the
        // previous state.
        if (t != oldt) scrollState = if (t > oldt) ScrollState.UP else ScrollState.DOWN
        scrollCallbacks?.onScrollChanged(t, dragging, firstScroll)
        firstScroll = false
    }

    override fun setNestedScrollingEnabled(enabled: Boolean) {
        childHelper.isNestedScrollingEnabled = enabled
    }

    override fun isNestedScrollingEnabled(): Boolean = childHelper.isNestedScrollingEnabled

    override fun startNestedScroll(axes: Int): Boolean = childHelper.startNestedScroll(axes)

    override fun stopNestedScroll() = childHelper.stopNestedScroll()

    override fun hasNestedScrollingParent(): Boolean = childHelper.hasNestedScrollingParent()

    override fun dispatchNestedScroll(dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, offsetInWindow: IntArray?): Boolean =
            childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow)

    override fun dispatchNestedPreScroll(dx: Int, dy: Int, consumed: IntArray?, offsetInWindow: IntArray?): Boolean =
            childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow)

    override fun dispatchNestedFling(velocityX: Float, velocityY: Float, consumed: Boolean): Boolean =
            childHelper.dispatchNestedFling(velocityX, velocityY, consumed)

    override fun dispatchNestedPreFling(velocityX: Float, velocityY: Float): Boolean =
            childHelper.dispatchNestedPreFling(velocityX, velocityY)
}
