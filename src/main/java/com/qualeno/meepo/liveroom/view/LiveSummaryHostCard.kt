/*
 * Shows a host's name and introduction from a Streamer, plus a jump link to the subject page for
 * its commodity_id. The link is shown only when commodity_id is positive.
 */
package com.qualeno.meepo.liveroom.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.qualeno.meepo.bean.streamer.Streamer
import com.qualeno.meepo.liveroom.R
import com.qualeno.robin.Router
import kotlinx.android.synthetic.main.view_live_room_host_summary_card.view.*

class LiveSummaryHostCard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {


    private var streamer: Streamer? = null

    init {
        View.inflate(context, R.layout.view_live_room_host_summary_card, this)
        tv_jump.setOnClickListener {
            // Re-checked on click, since a tap before setData finds streamer null and opens
            // nothing.
            if ((streamer != null) && (streamer!!.commodity_id > 0)) {
                Router.open("https://stockapp.example/subject/${streamer!!.commodity_id}")
            }
        }
    }


    fun setData(data: Streamer) {
        streamer = data
        if (streamer!!.commodity_id > 0) {
            tv_jump.visibility = View.VISIBLE
        } else {
            tv_jump.visibility = View.GONE
        }
        tv_name.text = streamer?.host_name
        tv_content.text = streamer?.host_introduction

    }
}
