/*
 * Runs the shared autoPlay scan only when a scroll comes to rest at idle, so dragging and settling
 * never trigger it and a video is picked once per stopped scroll.
 */
package com.qualeno.framework.media.manager

import androidx.recyclerview.widget.RecyclerView

internal class OnScrollListener : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        when (newState) {
            RecyclerView.SCROLL_STATE_IDLE -> autoPlay(recyclerView)
        }
    }
}
