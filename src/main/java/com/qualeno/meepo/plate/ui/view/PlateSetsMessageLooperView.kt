/*
 * Shows a plate's today-event messages in a paged looper, or switches to a single last-message K
 * view, or to an empty view when there is nothing to show. setData fills the shared events list
 * from the bean and keeps the first good/bad event message as lastMessage. showPager and
 * refreshLastMessage then toggle between the pager and that K view, both reading what setData
 * stored. setData passes the timestamps list to a new adapter, so setTimestamps should run before
 * it. getTimestamp and setSelected let a caller line the pager up with chart points by minute.
 */
package com.qualeno.meepo.plate.ui.view

import android.content.Context
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.viewpager.widget.ViewPager
import com.qualeno.framework.utilities.Spanny
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.market.R
import com.qualeno.meepo.plate.adapter.PlateSetsMessageLooperAdapter
import com.qualeno.meepo.plate.bean.PlateTodayEventMessages
import com.qualeno.meepo.plate.bean.PlateTodayEventParam
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.android.synthetic.main.view_platesets_message_looper.view.*
import org.jetbrains.anko.dip

/**
 * Intro: 板块事件Looper
 */
class PlateSetsMessageLooperView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) :
        RelativeLayout(context,attrs,defStyleAttr){

	/**
	 * setData clears and refills this list in place, so any adapter built from it, including one
	 * built by showPager, sees the same object.
	 */
	private val events = mutableListOf<PlateTodayEventParam>()
	private var lastMessage: Message? = null
	private val timestamps = mutableListOf<Long>()
	/**
	 * Assigned only in the non-empty branch of setData.
	 */
	private lateinit var adapter: PlateSetsMessageLooperAdapter
	private lateinit var todayEventMessages: PlateTodayEventMessages

	init {
		View.inflate(context,R.layout.view_platesets_message_looper,this)
		tv_messages.text =
			Spanny("\ue66c", AbsoluteSizeSpan(this.context.dip(24))).appendText("\n板块\n资讯")
		tv_history.text =
			Spanny("\ue66b", AbsoluteSizeSpan(this.context.dip(24))).appendText("\n历史\n回测")
	}

	fun setData(todayEventMessages: PlateTodayEventMessages) {
		this.todayEventMessages = todayEventMessages
		events.clear()
		events.addAll(PlateTodayEventParam.getEvents(todayEventMessages))
		// Null when there is no good/bad event or its message list is empty; refreshLastMessage
		// then shows the empty view.
		lastMessage = todayEventMessages.good_bad_event?.messages?.firstOrNull()
		if (events.isEmpty()) {
			loop_view.visibility = View.GONE
			view_empty.visibility = View.VISIBLE
		} else {
			adapter = PlateSetsMessageLooperAdapter(context, events)
			// A single event has no other page to swipe to, so paging is disabled.
			if (events.size == 1) {
				viewpager_message.setPagingEnabled(false)
			}
			// Hands over the list last filled by setTimestamps.
			adapter.setSelectedIds(timestamps)
			viewpager_message.adapter = adapter
			loop_view.visibility = View.VISIBLE
			view_empty.visibility = View.GONE
		}
	}

	fun setOnPageChangeListener(listener: ViewPager.OnPageChangeListener){

	}

	/**
	 * Rounds the event's createdAt (epoch seconds) down to its minute in the device time zone by
	 * formatting to yyyy-MM-dd HH:mm and parsing back; for example, a message at 10:05:42 yields
	 * the epoch seconds of 10:05:00. These are the same keys PlateSetsMinOverlayView builds.
	 * Returns 0 when the event has no message, and i must be a valid index into events.
	 */
	fun getTimestamp(i: Int): Long {
		events[i].message?.let {
			val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm")
			val datetime = sdf.format(Date(it.createdAt * 1000L))
			return sdf.parse(datetime).time / 1000L
		}
		return 0L
	}

	fun showPager() {
		viewpager_message.visibility = View.VISIBLE
		message_k_last.visibility = View.GONE
		if (events.isEmpty()) {
			loop_view.visibility = View.GONE
			view_empty.visibility = View.VISIBLE
		} else {
			// Reuses the adapter setData installed, and only builds a new one when none is set.
			if (viewpager_message.adapter == null) {
				val adapter = PlateSetsMessageLooperAdapter(context, events)
				viewpager_message.adapter = adapter
			}
			loop_view.visibility = View.VISIBLE
			view_empty.visibility = View.GONE
		}
	}

	/**
	 * Puts the last-message K view in place of the pager, or shows the empty view when setData
	 * found no last message.
	 */
	fun refreshLastMessage() {
		if (lastMessage == null) {
			view_empty.visibility = View.VISIBLE
			loop_view.visibility = View.GONE
		} else {
			message_k_last.setKData(lastMessage!!)
			message_k_last.visibility = View.VISIBLE
			loop_view.visibility = View.VISIBLE
			viewpager_message.visibility = View.GONE
		}
	}

	fun setSelected(index: Int) {
		if (viewpager_message.currentItem == index) {
			return
		}
		viewpager_message.currentItem = index
	}

	/**
	 * Replaces the contents instead of reassigning, so the list object setData passed to the
	 * adapter stays the same.
	 */
	fun setTimestamps(timestamps: List<Long>){
		this.timestamps.clear()
		this.timestamps.addAll(timestamps)
	}

}
