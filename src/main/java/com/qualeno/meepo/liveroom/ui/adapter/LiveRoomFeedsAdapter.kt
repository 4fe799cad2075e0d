/*
 * Shows a list of stream messages using two item views. A message whose user is host or assistant
 * always gets the feeds view. Any other message gets the send view when its baoer_id equals the
 * cached current-user id, and the feeds view otherwise. The cached id is read when the adapter is
 * built and read again whenever RxBus delivers either of two account event actions.
 * getItemViewType picks the type, onCreateHolder builds the matching holder, and onBindHolder
 * hands the item to it.
 */
package com.qualeno.meepo.liveroom.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.qualeno.business.EventID
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.RxBusEvent
import com.qualeno.framework.rx.disposeWith
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.account.getUserInfo
import com.qualeno.meepo.bean.streamer.StreamMessage
import com.qualeno.meepo.liveroom.view.LiveRoomFeedsItemView
import com.qualeno.meepo.liveroom.view.LiveRoomSendItemView
import io.reactivex.functions.Consumer

class LiveRoomFeedsAdapter(context: Context?) : CleverV2Adapter<CleverV2Adapter.CleverHolder<StreamMessage>, StreamMessage>(context) {

    /**
     * The current user's id, or null when getUserInfo yields no user or id.
     */
    private var userId: Long? = null

    companion object {
        private const val TYPE_FEEDS = 0
        private const val TYPE_SEND = 1
    }

    init {
        // The bus subscription is made only for a non-null context, and it is tied to that context
        // through disposeWith.
        context?.let {
            // re-read the current user id when one of these account events arrives
            RxBus.toObservable().subscribe( Consumer { event->
                event as RxBusEvent
                if(event.action == EventID.EVENT_10000 || event.action == EventID.EVENT_10001) {
                    userId = getUserInfo()?.id?.toLong()
                }
            }).disposeWith(it)
        }

        // Initial read, so rows bound before any account event already compare against the current
        // user.
        userId = getUserInfo()?.id?.toLong()
    }


    inner class FeedsViewHolder(itemView: View) : CleverHolder<StreamMessage>(itemView) {
        override fun setData(data: StreamMessage) {
            (itemView as? LiveRoomFeedsItemView)?.setData(data)
        }
    }

    inner class SendViewHolder(itemView: View) : CleverHolder<StreamMessage>(itemView) {
        override fun setData(data: StreamMessage) {
            (itemView as? LiveRoomSendItemView)?.setData(data)
        }
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolder<StreamMessage> {
        return when (viewType) {
            TYPE_FEEDS -> {
                // context!! throws if the adapter was built with a null context.
                FeedsViewHolder(LiveRoomFeedsItemView(context!!))
            }
            TYPE_SEND -> {
                SendViewHolder(LiveRoomSendItemView(context!!))
            }
            else -> {
                // An unknown view type falls back to the feeds view.
                FeedsViewHolder(LiveRoomFeedsItemView(context!!))
            }
        }
    }

    override fun onBindHolder(holder: CleverHolder<StreamMessage>, position: Int) {
        val data = getItem(position)
        // A null item leaves the holder showing whatever it was last bound to.
        if (data != null) {
            holder.setData(data)
        }
    }

    override fun getItemViewType(position: Int): Int {
        val data = getItem(position)
        // This check runs before the id match, so the host's own messages still use the feeds
        // view.
        if(data?.user?.isHostOrAssistant() == true) {
            return TYPE_FEEDS
        }

        // The when branch compares with equality, so if both baoer_id and userId are null the
        // message is shown with the send view.
        return when(data?.user?.baoer_id) {
            userId -> TYPE_SEND
            else -> TYPE_FEEDS
        }
    }
}
