/*
 * Renders Message items as BaseMessageItemView rows. Every view type gets the same
 * MessageMoreHotHolder. Binding casts the stored item to Message, fills the row, puts a hot tag
 * image before the title of the first three rows, and marks the header of subscribed messages.
 */
package com.qualeno.meepo.ui.message

import android.content.Context
import android.view.ViewGroup
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.widget.text.CenteredImageSpan
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.R
import com.qualeno.meepo.base.feeds.BaseMessageItemView
import com.qualeno.meepo.bean.message.Message
import org.jetbrains.anko.dip

/**
 * @desc: 更多热文页面的列表适配器
 *
 */
class MessageMoreHotAdapter(context: Context) : CleverV2Adapter<CleverHolderCompat<*>, Any>(context) {
    override fun onBindHolder(holder: CleverHolderCompat<*>, position: Int) {
        // The cast relies on every holder coming from createMessageHolder.
        bindMessageHolder(holder as MessageMoreHotHolder, position)
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolderCompat<*> {
        return createMessageHolder(parent, viewType)
    }

    class MessageMoreHotHolder(internal var messageView: BaseMessageItemView) : CleverV2Adapter.CleverHolder<Any>(messageView) {

        override fun setData(o: Any) {
            bindMessage(o as Message)
        }

        fun bindMessage(data: Message) {
            messageView.setData(data)
            // 前三条标题前加热门标签
            val text = if (adapterPosition < 3) {
                // The image span is drawn over the single space. The third argument is minus one
                // dip converted to pixels.
                Spanny(" ", CenteredImageSpan(messageView.context, R.mipmap.ic_tag_today_hot, -messageView.context.dip(1).toFloat()))
                        .append(data.title)
            } else {
                data.title
            }
            messageView.getTitleView().text = text
            // Only subscribed messages touch the header here. For others, the header stays as
            // setData left it.
            if (data.isSubscribed) {
                messageView.getHeader().markSubscribed()
            }
        }
    }

    fun createMessageHolder(parent: ViewGroup, viewType: Int): MessageMoreHotHolder {
        // viewType is ignored, so every row uses the same view class.
        return MessageMoreHotHolder(BaseMessageItemView(context))
    }

    fun bindMessageHolder(holder: MessageMoreHotHolder, position: Int) {
        // Each item in mData must be a Message, or this cast throws ClassCastException.
        holder.bindMessage(mData[position] as Message)
    }
}
