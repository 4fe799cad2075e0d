/*
 * Hooks a RecyclerView into attachPlayer. When the callback reports an active item, playback
 * starts if that item is a BaseMessageItemView whose media view is a MessageVideoCard, and the
 * list is returned for chaining.
 */
package com.qualeno.meepo.base.message

import android.support.v7.widget.RecyclerView
import android.view.View

import com.qualeno.framework.media.manager.CallBack
import com.qualeno.framework.media.manager.attachPlayer
import com.qualeno.meepo.base.message.multiple.MessageVideoCard

fun RecyclerView.enableVideoAutoPlay():RecyclerView{
    attachPlayer(this, object : CallBack {
        override fun onItemActive(view: View, position: Int) {
            if (view is BaseMessageItemView) {
                view.getMediaView()?.let {
                    if (it is MessageVideoCard) {
                        it.play()
                    }
                }
            }
        }
    })
    return this
}
