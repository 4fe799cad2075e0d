/*
 * Supplies day headers for a sticky-header list over the messages held by a MessageLiveAdapter.
 * getHeaderId hashes the formatted day of each message's createdAt, so neighbouring rows from the
 * same day share one header. onBindViewHolder fills that header with the day plus a day
 * description. The message list reference is taken once at construction from adapter.mData.
 */
package com.qualeno.meepo.ui.index.live

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.widget.recycler.stickyheader.StickyHeadersAdapter
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.message.Message
import java.util.Date

class MessageLiveStickyHeaderAdapter( private val adapter: MessageLiveAdapter?): StickyHeadersAdapter<MessageLiveStickyHeaderAdapter.TimeLineHolder> {

    /**
     * This is null when no adapter is given. In that case every header id is -100 and headers are
     * hidden.
     */
    private val messageLives: List<Message>? = adapter?.mData

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): TimeLineHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_message_live_time, parent, false)
        return TimeLineHolder(view)
    }

    override fun onBindViewHolder(timeLineHolder: TimeLineHolder , position: Int) {
        if (messageLives != null && messageLives.isNotEmpty()) {
            try {
                // createdAt is treated as seconds and multiplied by 1000 to get epoch
                // milliseconds, e.g. 1700000000 becomes 1700000000000.
                val time = Date(messageLives[position].createdAt * 1000)
                timeLineHolder.time.text = "${DateUtil.formatDay(time)}${DateUtil.getDayDescription(timeLineHolder.time.context, time)}"
                timeLineHolder.time.visibility = View.VISIBLE
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            timeLineHolder.time.visibility = View.GONE
        }
    }

    override fun getHeaderId(position: Int): Long {
        return try {
            if (messageLives != null && messageLives.isNotEmpty()) {
                val time = Date(messageLives[position].createdAt * 1000)
                // Rows whose formatted day is the same string get the same id and so are grouped
                // under one header.
                DateUtil.formatDay(time).hashCode().toLong()
            } else {
                -100L
            }
        } catch (e: Exception) {
            -100L
        }
    }

    inner class TimeLineHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val time: TextView = itemView.findViewById<TextView>(R.id.tv_date)
    }
}
