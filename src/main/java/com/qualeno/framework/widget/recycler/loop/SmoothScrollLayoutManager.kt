/*
 * Makes the list's smooth scrolls move at a fixed 150 ms per inch of travel on any screen density,
 * while layout and instant jumps stay as LinearLayoutManager does them.
 */
package com.qualeno.framework.widget.recycler.loop

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * Linear layout manager whose smooth scrolls run slower than the default, so an automatic page
 * change of a banner can be followed by eye.
 */
class SmoothScrollLayoutManager(context: Context?, orientation: Int, reverseLayout: Boolean) :
        LinearLayoutManager(context, orientation, reverseLayout) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val scroller = object : LinearSmoothScroller(recyclerView.context) {
            // The scroller asks for milliseconds per pixel: at 480 dpi that is 150 / 480 = 0.3125
            // ms, so a 1080-pixel scroll takes about 338 ms.
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float = MILLIS_PER_INCH / displayMetrics.densityDpi
        }
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }

    companion object {
        private const val MILLIS_PER_INCH = 150f
    }
}
