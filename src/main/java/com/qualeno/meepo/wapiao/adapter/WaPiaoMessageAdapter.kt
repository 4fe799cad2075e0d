/*
 * Lists Message items with a single view type. Each row is a BaseMessageItemView built from the
 * adapter's context, and the holder passes the message at that position to the view's setData.
 */
package com.qualeno.meepo.wapiao.adapter

import android.content.Context
import android.view.ViewGroup

import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.base.feeds.BaseMessageItemView
import com.qualeno.meepo.bean.message.Message

class WaPiaoMessageAdapter(context: Context?) :
    CleverV2Adapter<WaPiaoMessageAdapter.WaPiaoMessageHolder, Message>(context) {

    /**
     * The argument is not read because every row gets the same kind of view.
     */
    override fun onCreateHolder(parent: ViewGroup, position: Int): WaPiaoMessageHolder =
        WaPiaoMessageHolder(BaseMessageItemView(context))

    override fun onBindHolder(holder: WaPiaoMessageHolder, position: Int) {
        holder.setData(mData[position])
    }

    /**
     * This holder is a nested class rather than an inner one, so it keeps no reference to the
     * adapter.
     */
    class WaPiaoMessageHolder(val view: BaseMessageItemView) :
        CleverHolder<Message>(view) {

        override fun setData(data: Message) {
            view.setData(data)
        }
    }

}
