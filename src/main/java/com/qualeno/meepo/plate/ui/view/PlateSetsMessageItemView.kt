/*
 * Renders one row of an event list in one of three modes: an upcoming event, a past message with a
 * rank number and time, or a latest-message header. setData picks a mode from eventParam.isFuture,
 * while setKData fills the header. Each path fills the shared title view, sets the visibility of
 * the index, time and new-icon views, and installs a click listener that routes to a detail page.
 * Views are looked up on every call, so the layout inflated in init must contain every id used
 * here.
 */
package com.qualeno.meepo.plate.ui.view

import android.content.Context
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.Pair
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.widget.text.CenteredImageSpan
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.market.R
import com.qualeno.meepo.plate.bean.PlateTodayEventParam
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple

import java.text.SimpleDateFormat
import java.util.Date

import unnamed.getColor

class PlateSetsMessageItemView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * These codes are compared against futureEvent.style in the upcoming-event click handler. Any
     * other value, including null, navigates nowhere, but the click is still tracked.
     */
    val STYLE_LINK_NO = 1
    val STYLE_LINK_APP = 2
    val STYLE_LINK_OTHER = 3

    init {
        inflate(context, R.layout.item_platesets_message, this)

    }

    fun setData(eventParam: PlateTodayEventParam, timestamps: MutableList<Long>) {
        if (eventParam.isFuture) {
            findViewById<TextView>(R.id.tv_index).text = "潜伏|" + eventParam.futureEvent?.time_desc
            findViewById<TextView>(R.id.tv_index).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_time).visibility = View.GONE
            findViewById<ImageView>(R.id.img_new).visibility = View.GONE

            findViewById<TextView>(R.id.tv_title).text = eventParam.futureEvent?.summary ?: ""
            // Each setData call replaces the previous listener; the lambda reads eventParam when
            // clicked, not when set.
            setOnClickListener {
                when (eventParam.futureEvent?.style) {
                    STYLE_LINK_NO -> {
                        Router.navigate("https://app.example/message/" + eventParam.futureEvent?.message_id + "?fromSubjectId=" + eventParam.futureEvent?.subject_id)
                    }
                    STYLE_LINK_APP -> {
                        Router.navigate("https://app.example/article/" + eventParam.futureEvent?.message_id + "?fromSubjectId=" + eventParam.futureEvent?.subject_id)
                    }
                    STYLE_LINK_OTHER -> {
                        // A missing url is passed to the router as an empty string.
                        Router.navigate(eventParam.futureEvent?.url?.trim() ?: "")
                    }
                }
                TrackMultiple.trackEventPairs("Theme_Event_Click", Pair("value", "Foresightevent"))
            }
        } else {
            val msg = eventParam.message
            // Position of the message's minute among the given timestamps (in seconds)
            val index = if (timestamps.isNotEmpty() && msg?.createdAt != null){
                // Formatting and re-parsing floors createdAt, which is in seconds, to the start of
                // its minute in the default time zone; for example, 1700000075 becomes 1700000040.
                // timestamps must therefore hold minute-aligned second values for a match.
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm")
                val date = sdf.parse(sdf.format(Date(msg.createdAt * 1000)))
                // indexOf gives the first matching position, or -1 when the minute is absent.
                timestamps.indexOf(date.time / 1000)
            }else{
                -1
            }
            val indexTv = findViewById<TextView>(R.id.tv_index)
            if (index >= 0) {
                // Displayed 1-based, so a message at position 0 shows "1".
                indexTv.text = (index + 1).toString()
                indexTv.visibility = View.VISIBLE
            } else {
                indexTv.visibility = View.GONE
            }

            if (msg != null) {
                val date = msg.createdAt
                // today is local midnight. Messages created before it show date and time, while
                // today's show only hour and minute.
                val sdfToday = SimpleDateFormat("yyyy-MM-dd")
                val today = sdfToday.parse(sdfToday.format(Date(DateUtil.currentTimeMillis())))
                if (msg.createdAt * 1000 < today.time) {
                    findViewById<TextView>(R.id.tv_time).text = DateUtil.formatTimeStamp(msg.createdAt, "yyyy-MM-dd HH:mm")
                } else {
                    findViewById<TextView>(R.id.tv_time).text = DateUtil.formatTimeStamp(msg.createdAt, "HH:mm")
                }
            }
            // The time view is made visible even when msg is null, in which case it keeps whatever
            // text it already had.
            findViewById<TextView>(R.id.tv_time).visibility = View.VISIBLE

            val iconSpann = Spanny()
            // Impact values 2, 1, -1 and -2 prefix an image span drawn over a space. Any other
            // value, including null, adds no icon.
            when (msg?.impact) {
                2 -> iconSpann.append(" ", CenteredImageSpan(context, R.mipmap.ic_tag_verygood))
                1 -> iconSpann.append(" ", CenteredImageSpan(context, R.mipmap.ic_tag_good))
                -1 -> iconSpann.append(" ", CenteredImageSpan(context, R.mipmap.ic_tag_bad))
                -2 -> iconSpann.append(" ", CenteredImageSpan(context, R.mipmap.ic_tag_verybad))
            }
            findViewById<TextView>(R.id.tv_title).text = iconSpann.append(msg?.title ?: "")
            findViewById<ImageView>(R.id.img_new).visibility = View.GONE
            setOnClickListener {
                Router.navigate("https://app.example/message/" + eventParam.message?.id)
                TrackMultiple.trackEventPairs("Theme_Event_Click", Pair("value", "Ordinaryevent"))
            }
        }
    }

    /**
     * This only sets tv_index_count and is independent of the two data methods.
     */
    fun setIndexCount(index_count: CharSequence) {
        findViewById<TextView>(R.id.tv_index_count).text = index_count
    }

    fun setKData(message: Message) {
        // Builds a two-colored line: a fixed label in the up color, then the creation time
        // formatted by DateUtil in grey.
        val spann = Spanny("最新 ", ForegroundColorSpan(getColor(context, R.color.xgb_stock_up)))
                .append(DateUtil.timeStampToDate(message.createdAt), ForegroundColorSpan(getColor(context, R.color.pinkishGrey)))
        findViewById<TextView>(R.id.tv_last_message).text = spann
        findViewById<TextView>(R.id.tv_last_message).visibility = View.VISIBLE
        // Header mode shows the new icon and hides index and time, the reverse of what both
        // setData branches do.
        findViewById<ImageView>(R.id.img_new).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_index).visibility = View.GONE
        findViewById<TextView>(R.id.tv_time).visibility = View.GONE

        val iconSpann = Spanny()
        when (message.impact) {
            2 -> iconSpann.append(" ", CenteredImageSpan(context, R.mipmap.ic_tag_verygood))
            1 -> iconSpann.append(" ", CenteredImageSpan(context, R.mipmap.ic_tag_good))
            -1 -> iconSpann.append(" ", CenteredImageSpan(context, R.mipmap.ic_tag_bad))
            -2 -> iconSpann.append(" ", CenteredImageSpan(context, R.mipmap.ic_tag_verybad))
        }
        findViewById<TextView>(R.id.tv_title).text = iconSpann.append(message.title ?: "")
        // Unlike setData, this click is not tracked.
        setOnClickListener {
            Router.navigate("https://app.example/message/" + message.id)
        }
    }

}
