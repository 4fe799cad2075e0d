/*
 * Shows a draggable floating card over an activity for a streamer's subject, attached full-screen
 * to the window's decor view through the companion's attach and detach. A ViewDragHelper moves
 * only the inner container; on release it snaps the container back to the right edge, and
 * computeScroll drives that settle animation frame by frame. The card is either expanded or
 * collapsed, and the expanded flag decides what a tap does. showDelayed and hideDelayed post the
 * show or hide step on this view's handler, cancelling any pending one. setData or setSubjectData
 * fill the card and keep the streamer that a tap later opens.
 */
package com.qualeno.meepo.liveroom.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.customview.widget.ViewDragHelper
import com.qualeno.framework.image.buildResizedUrl
import com.qualeno.framework.image.loadImage
import com.qualeno.framework.widget.NiceImageView
import com.qualeno.meepo.bean.streamer.Streamer
import com.qualeno.meepo.liveroom.R
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple

class LiveRoomPopupView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var expanded = true
    private var streamer: Streamer? = null
    private val helperLazy: Lazy<ViewDragHelper> = lazy {
        ViewDragHelper.create(this, 1.0f, object : ViewDragHelper.Callback() {
            // True only while the container is the captured view; it is reset on release.
            private var containerCaptured = false
            override fun tryCaptureView(child: View, pointerId: Int): Boolean {
                containerCaptured = child == findViewById<View>(R.id.container)
                return containerCaptured
            }

            // A non-zero range lets the helper take over a drag that starts on a clickable child,
            // instead of leaving it to the click listener.
            override fun getViewHorizontalDragRange(child: View): Int {
                return measuredWidth - child.measuredWidth
            }

            override fun getViewVerticalDragRange(child: View): Int {
                return measuredHeight - child.measuredHeight
            }

            override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
                // snap back to the right edge, keeping the current vertical position
                val x = measuredWidth - releasedChild.measuredWidth - (releasedChild.layoutParams as MarginLayoutParams).let {
                    it.leftMargin + it.rightMargin
                }
                mHelper.settleCapturedViewAt(x, releasedChild.top)
                invalidate()
                containerCaptured = false
            }

            // The position is not clamped, so while a finger is down the container follows it
            // along both axes without bounds.
            override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
                return left
            }

            override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
                return top
            }
        })
    }
    /**
     * Delegates to the lazy above so the helper is built on first touch or settle, after the view
     * exists.
     */
    private val mHelper: ViewDragHelper by helperLazy
    /**
     * Kept as fields so removeCallbacks can cancel the exact instances that were posted.
     */
    private val showRunnable = Runnable { show() }
    private val hideRunnable = Runnable { hide() }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return mHelper.shouldInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        mHelper.processTouchEvent(event)
        // Returning true while a view is captured keeps the rest of the gesture coming to this
        // view.
        return mHelper.capturedView != null
    }

    override fun computeScroll() {
        // Each frame moves the settling view one step; invalidate asks for another frame until the
        // settle ends.
        if (mHelper.continueSettling(true)) {
            invalidate()
        }
    }

    init {
        inflate(context, R.layout.view_live_room_popup, this)
        // A tap on a collapsed card expands it; a tap on an expanded card opens the streamer's
        // subject page and logs the click with this view's id.
        findViewById<View>(R.id.container).setOnClickListener {
            if (!expanded) {
                show()
            } else {
                streamer?.let {
                    Router.open("https://stocks.example/subject/" + it.commodity_id)
                }
                TrackMultiple.trackEvent("Liveroom_Subscription_Click", this.id.toString())
            }
        }
    }

    /**
     * Slides the container back to its laid-out position at full opacity over 500 ms; does nothing
     * if already expanded.
     */
    private fun show() {
        if (!expanded) {
            findViewById<View>(R.id.container)
                .animate()
                .setDuration(500)
                .translationX(0f)
                .alpha(1.0f)
                .start()
            expanded = true
        }
    }

    /**
     * The newest request wins: both pending steps are cancelled before show is queued one second
     * later.
     */
    fun showDelayed() {
        removeCallbacks(showRunnable)
        removeCallbacks(hideRunnable)
        postDelayed(showRunnable, 1000)
    }

    fun hideDelayed() {
        removeCallbacks(showRunnable)
        removeCallbacks(hideRunnable)
        // A zero delay still runs hide on a later turn of the main loop, not inside this call.
        postDelayed(hideRunnable, 0)
    }

    private fun hide() {
        if (expanded) {
            findViewById<View>(R.id.container)
                .animate()
                .setDuration(100)
                .translationX((findViewById<View>(R.id.container).width / 2f))
                .alpha(0.5f)
                .start()
            expanded = false
        }
    }

    /**
     * Keeps the streamer for the tap handler but shows a fixed cover image and a fixed title;
     * errors are printed and swallowed.
     */
    fun setData(data: Streamer) {
        try {
            streamer = data
            findViewById<NiceImageView>(R.id.img_cover).loadImage("https://image.stocks.example/FpeVxrUYy_EDUYdzxhEVHnVUMDgL")
            findViewById<TextView>(R.id.tv_title).text = "点击解锁\n付费内容"
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setSubjectData(data: Streamer) {
        try {
            streamer = data
            findViewById<TextView>(R.id.tv_title).text = data.commodity_name
            // The subject image address is trimmed and then asked for at 120 by 120 before
            // loading.
            val imageUrl = data.commodity_image.trim().buildResizedUrl(120, 120)
            findViewById<NiceImageView>(R.id.img_cover).loadImage(imageUrl)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Holds the view created by the latest attach; only this class can replace it.
         */
        var instance: LiveRoomPopupView? = null
            private set

        @JvmStatic
        fun attach(activity: Activity) {
            instance = LiveRoomPopupView(activity)
            val layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.MATCH_PARENT)
            (activity.window.decorView as ViewGroup).addView(instance, layoutParams)
        }

        @JvmStatic
        fun detach(activity: Activity) {
            instance?.let {
                (activity.window.decorView as ViewGroup).removeView(it)
                instance = null
            }
        }
    }
}
