/*
 * Feeds a recycler with a fixed count of 100 rows, each a BaseMessageItemView created through
 * createVideoHolder. Binding goes through bindVideoHolder, which has an empty body, so every row
 * shows the view's default state.
 */
package com.qualeno.meepo.debug.message

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.base.feeds.BaseMessageItemView
import com.qualeno.meepo.debug.VideoItem

class DebugMsgAdapter(context: Context) : CleverV2Adapter
<DebugMsgAdapter.VideoHolder, Any>(context){
    override fun onBindHolder(holder: VideoHolder, position: Int) {
        bindVideoHolder(holder, position)
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): VideoHolder {
        return createVideoHolder(parent,viewType)
    }

    override fun getItemCount(): Int {
        return 100

    }

    open fun createVideoHolder(parent: ViewGroup,
                               viewType: Int): VideoHolder {
        return VideoHolder(BaseMessageItemView(context))
    }

     open fun bindVideoHolder(holder: VideoHolder, position: Int) {
    }

    class VideoHolder(itemView: View) : CleverV2Adapter.CleverHolder<Any>(itemView) {
        override fun setData(data: Any) {
            // Items must be VideoItem instances, because the cast throws ClassCastException for
            // any other type.
            bindData(data as VideoItem)
        }
        fun bindData(data: VideoItem){
        }
    }
}
