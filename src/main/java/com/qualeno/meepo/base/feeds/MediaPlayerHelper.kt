/*
 * Adds auto-play to a feed RecyclerView by registering a callback through attachTo. When the
 * callback reports a view, playback starts only if that view is an IFeedItemView whose mediaView
 * is a FeedVideoCard. The function returns the same RecyclerView so the call can be chained.
 */
package com.qualeno.meepo.base.feeds

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.qualeno.framework.app.itemview.IFeedItemView
import com.qualeno.framework.media.manager.CallBack
import com.qualeno.framework.media.manager.attachTo
import com.qualeno.meepo.base.feeds.multiple.FeedVideoCard

fun RecyclerView.attachVideoAutoPlay():RecyclerView{
    attachTo(this, object : CallBack {
        override fun onPlay(view: View, position: Int) {
            if(view is IFeedItemView<*>){
                val mediaView = view.mediaView
                if(mediaView is FeedVideoCard){
                    mediaView.startPlayback()
                }
            }
        }
    })

    return this
}
