/*
 * Binds Message items to RecyclerView rows with two layouts: items whose subscribeType is 1 get
 * the VIP item view, and all others get the normal item view. Batches arrive through addData,
 * which inserts them at a given index and skips any batch whose first id was already inserted.
 * Both holder types share collapsedStatus, so a summary keeps its expanded or collapsed state when
 * its row is recycled and bound again.
 */
package com.qualeno.meepo.ui.index.live

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.widget.TimeLineView
import com.qualeno.framework.widget.text.ExpandableTextView
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.ui.index.live.view.MessageLiveItemView
import com.qualeno.meepo.ui.index.live.view.MessageLiveVipItemView

import java.util.Date

class MessageLiveAdapter(context: Context?) : CleverV2Adapter<CleverV2Adapter.CleverHolder<Message>, Message>(context) {

    companion object {
        const val TYPE_NORMAL = 1
        const val TYPE_VIP = 2
    }

    /**
     * Keyed by message id and handed to the text views, which read and update it.
     */
    private val collapsedStatus: MutableMap<String, Boolean> = hashMapOf()

    /**
     * Holds the id of every message inserted by addData. Nothing here removes entries, so an id
     * that has been seen once blocks any later batch that begins with it.
     */
    private val existMap: MutableMap<String, Boolean> = hashMapOf()

    init {
        setHasStableIds(true)
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolder<Message> {
        return when (viewType) {
            TYPE_VIP -> {
                MessageLiveVipHolder(MessageLiveVipItemView(parent.context))
            }
            else -> {
                MessageLiveHolder(MessageLiveItemView(parent.context))
            }
        }
    }

    override fun onBindHolder(holder: CleverHolder<Message>, position: Int) {
        holder.setData(mData[position])
    }

    override fun getItemViewType(position: Int): Int {
        val item = mData[position]
        return if (item.subscribeType == 1) TYPE_VIP else TYPE_NORMAL
    }

    fun addData(index: Int, data: List<Message>) {
        if (data.isEmpty()) {
            return
        }
        // Only the batch's first item is checked. A batch that starts with a known id is dropped
        // whole, but known ids later in a batch are still inserted.
        if (null != existMap[data[0].id] && existMap[data[0].id] == true) {
            return
        }
        mData.addAll(index, data)
        for (font in data) {
            existMap.put(font.id, true)
        }
        notifyDataSetChanged()
    }

    /**
     * Ids are the positions themselves, so inserting at index 0 shifts every id. The full
     * notifyDataSetChanged in addData redraws all rows after such a shift.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    inner class MessageLiveHolder(val view: View) : CleverHolder<Message>(view) {

        /**
         * Each normal row's timeline is set to status 1 once, when the holder is created.
         */
        init {
            (view as MessageLiveItemView).findViewById<TimeLineView>(R.id.time_line).status = 1
        }

        override fun setData(data: Message) {
            try {
                val position = adapterPosition
                val itemC = view as MessageLiveItemView
                // Position 0 always counts as a day boundary. For any other row, createdAt is
                // taken as seconds and multiplied by 1000 to make a Date, then compared with the
                // row above it; a different calendar day marks this row as the last message of its
                // day.
                val isLastMsgOfDay: Boolean = if (position == 0) true else {
                    !DateUtil.isSameDay(Date((mData[position].createdAt * 1000L).toLong()), Date((mData[position - 1].createdAt * 1000L).toLong()))
                }
                itemC.setLastMessageOfDay(isLastMsgOfDay)
                itemC.findViewById<ExpandableTextView>(R.id.exptv_content).setTextWithCollapsedStatus(data.summary, collapsedStatus, data.id)
                itemC.setData(data)
            } catch (e: Exception) {
            }
        }
    }

    inner class MessageLiveVipHolder(val view: View) : CleverHolder<Message>(view) {
        override fun setData(data: Message) {
            val itemC = view as MessageLiveVipItemView
            itemC.setData(data, collapsedStatus)
        }
    }
}
