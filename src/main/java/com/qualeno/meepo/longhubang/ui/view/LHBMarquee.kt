/*
 * Shows a scrolling list of recent subject messages plus a link to the full subject page.
 * Construction inflates the layout and immediately starts the request, so every new instance
 * fetches once. When the response arrives, showMessages turns each message item into a
 * time-stamped line and hands the list to the marquee, keeping a parallel list of ids that the
 * click listener uses to open the matching article.
 */
package com.qualeno.meepo.longhubang.ui.view

import android.content.Context
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.alibaba.fastjson.JSON
import com.qualeno.business.net.common.ListRespResult
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.utilities.Spanny
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.bean.subject.SubjectMessages
import com.qualeno.meepo.longhubang.api.LHBApi
import com.qualeno.meepo.market.R
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple
import kotlinx.android.synthetic.main.view_lhb_marquee.view.*
import unnamed.getColor
import java.util.Date

class LHBMarquee @JvmOverloads constructor(context: Context,
                                           attributeSet: AttributeSet? = null,
                                           defStyleAttr: Int = 0)
    : RelativeLayout(context, attributeSet, defStyleAttr) {

    init {
        View.inflate(context, R.layout.view_lhb_marquee, this)
        initData()
    }

    private fun initData() {
        ApiFactory.create(LHBApi::class.java).getSubjectMessages()
                .toWscnResponse()
                .subscribe({
                    showMessages(it)
                },{

                })
        lhb_marquee_more.setOnClickListener {
            Router.navigate("https://stockapp.example/subject/2")
            TrackMultiple.onEvent("Longhubang_FuPan_More_Click")
        }
    }

    private fun showMessages(messages: ListRespResult<SubjectMessages>) {
        // list and ids grow together in the same branch, so marquee position n always maps to
        // ids[n].
        val list = mutableListOf<CharSequence>()
        val ids = mutableListOf<String>()
        messages.items.forEach {
            // Items of any other type are skipped, leaving no gap in either list.
            if (it.type == "message") {
                // manualUpdatedAt is treated as seconds and multiplied by 1000L into the
                // milliseconds DateUtil and Date expect, e.g. 1,700,000,000 becomes
                // 1,700,000,000,000.
                val message = JSON.parseObject(it.value, Message::class.java)
                // Same-day messages show only the time, older ones the date as well
                val timeStr = DateUtil.formatDate(message.manualUpdatedAt * 1000L, if (DateUtil.isSameDay(Date(message.manualUpdatedAt * 1000L), Date())) "HH:mm" else "MM-dd HH:mm")
                // Only the time part gets the up color; the title follows after a space with no
                // span.
                list.add(Spanny(timeStr, ForegroundColorSpan(getColor(context, R.color.xgb_stock_up))).appendText(" ${message.title}"))
                ids.add(message.id)
            }
        }
        lhb_marquee_view.startWithList(list)
        lhb_marquee_view.setOnItemClickListener {
            position, _ ->
            Router.navigate("https://stockapp.example/article/${ids[position]}?fromSubjectId=2")
            TrackMultiple.onEvent("Longhubang_FuPan_Article_Click")
        }
    }
}
