/*
 * Builds one list row by inflating its layout into a vertical LinearLayout with fixed padding,
 * then fills the row's time, title and summary text from a Message.
 */
package com.qualeno.meepo.ui.subject.chance.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.message.Message

/** One row of today's chances: time, title and summary of the message. */
class ImportantChanceItemView(context: Context) : LinearLayout(context) {

    /**
     * The row fills the parent's width and wraps its height. Its padding is 16dp at the sides and
     * 8dp at the top and bottom, so at density 3 that is 48 px and 24 px.
     */
    init {
        orientation = VERTICAL
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding / 2, padding, padding / 2)
        // The layout is inflated into this view, so the TextViews that setData looks up are
        // children of the row itself.
        View.inflate(context, R.layout.item_important_chance, this)
    }

    /**
     * The three TextViews are looked up again on every call rather than cached, so calling this
     * before init has run would find nothing.
     */
    fun setData(message: Message) {
        // createdAt goes through DateUtil with a month-day, hour-minute pattern, so the row shows
        // no year or seconds.
        findViewById<TextView>(R.id.tv_chance_time).text = DateUtil.format(message.createdAt, "MM-dd HH:mm")
        findViewById<TextView>(R.id.tv_chance_title).text = message.title
        findViewById<TextView>(R.id.tv_chance_summary).text = message.summary
    }
}
