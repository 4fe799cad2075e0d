/*
 * Inflates a layout holding a trend chart and two hot-plate item views. On construction it
 * configures the chart and loads its series, then requests the calendar data and fills the item
 * views from its plate list. Request errors are only logged.
 */
package com.qualeno.meepo.longhubang.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import com.qualeno.business.net.ApiUrlManager
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.network.ApiFactory
import com.qualeno.meepo.longhubang.api.LHBApi
import com.qualeno.meepo.longhubang.bean.LHBCalendar
import com.qualeno.meepo.market.R
import kotlinx.android.synthetic.main.view_lhb_plate_hot.view.*

class LHBPlateHotView @JvmOverloads constructor(context: Context,
                                                attributeSet: AttributeSet? = null,
                                                defStyleAttr: Int = 0)
    : RelativeLayout(context, attributeSet, defStyleAttr) {

    init {
        View.inflate(context, R.layout.view_lhb_plate_hot, this)
        // Safe calls skip the whole chart setup when the synthetic lookup finds no such view; the
        // second gradient color has zero alpha, so the area fades to transparent.
        view_lhb_combine_line?.isChartFixedZeroRate(true)?.isDrawArea(true)?.trendGradientAreaColors(intArrayOf(0x331e70f4, 0x1e70f4))?.loadData("399300.SZ", Color.parseColor("#1e70f4"), Color.parseColor("#f7a719"))
        getData()
    }

    fun getData() {

        ApiFactory.create(LHBApi::class.java, ApiUrlManager.getUrl(8)).getLHBCalendar("", 0)
                .toWscnResponse()
                .subscribe({
                    showPlates(it)
                }, {
                    Log.e("LHBPlateHotView", it.message ?: it.toString())
                })
    }

    private fun showPlates(data: LHBCalendar?) {
        data?.plate_items?.forEachIndexed({ index, it ->
            when (index) {
                0 -> view_hot_plate1.setData(it)
                1 -> view_hot_plate2.setData(it)
            }
        })
    }
}
