/*
 * A vertical linear layout manager whose smooth scrolls cap the distance used for timing, so a
 * jump to a far position takes no longer than a 3000-pixel scroll would.
 */
package com.qualeno.framework.widget.recycler

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class FastSmoothScrollManager(context: Context?) : LinearLayoutManager(context) {
    init {
        this.orientation = VERTICAL
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
        val linearSmoothScroller = object : LinearSmoothScroller(recyclerView.context) {
            // Caps the distance used for timing so long jumps still finish quickly
            override fun calculateTimeForScrolling(distanceInPixels: Int): Int {
                // For example, a 12000-pixel jump is timed as 3000 pixels, while an 800-pixel
                // scroll keeps its own timing.
                return super.calculateTimeForScrolling(if (distanceInPixels > 3000) 3000 else distanceInPixels)
            }
        }
        // The target has to be set before the scroller starts, because the scroller stops when
        // that position's view is laid out.
        linearSmoothScroller.setTargetPosition(position)
        startSmoothScroll(linearSmoothScroller)
    }
}
