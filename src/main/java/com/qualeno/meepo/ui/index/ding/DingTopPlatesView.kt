/*
 * Holds three plate cards and fills them from two sources. On construction it makes one request
 * for the top three plates and subscribes to the bus for EVENT_93004, which carries a
 * TopPlateInfoList. Both sources call updatePlates, so whichever result arrives later is the one
 * shown. Both subscriptions are tied to this view's lifetime through bindTo.
 */
package com.qualeno.meepo.ui.index.ding

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import com.qualeno.business.EventID
import com.qualeno.business.net.ApiUrlManager
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.RxBusEvent
import com.qualeno.framework.rx.bindTo
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.ding.TopPlateInfoList
import com.qualeno.meepo.fiance.api.flash.DingFlashApi
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.view_ding_top_plates.view.*

class DingTopPlatesView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    init {
        View.inflate(context, R.layout.view_ding_top_plates, this)
        initData()
        // Every bus event is cast to RxBusEvent, and only EVENT_93004 is handled.
        RxBus.toObservable().subscribe(Consumer<Any> {
            val event = it as RxBusEvent
            if (event.action == EventID.EVENT_93004) {
                (event.params as TopPlateInfoList)?.let { updatePlates(it) }
            }
        }).bindTo(this)
        tv_more.setOnClickListener {
            Router.open("https://m.stocktips.example/plates?hideWebNav=true")
            TrackMultiple.onEvent("Ding_Lead_More_Click")
        }
    }

    private fun initData() {
        // The request passes a count of 3 and the "top" type. The error consumer is empty, so a
        // failed request leaves the cards unfilled until a bus event arrives.
        ApiFactory.create(DingFlashApi::class.java, ApiUrlManager.getUrl(7)).getPlateTop3(3, "top").toWscnResponse().subscribe(Consumer {
            updatePlates(it)
        }, Consumer {
        }).bindTo(this)
    }


    private fun updatePlates(data: TopPlateInfoList?) {

        // A null list changes nothing.
        data?.let {
            // top_plate_info must hold at least three entries, because index 0 feeds top_plate_1,
            // index 1 feeds top_plate_2 and index 2 feeds top_plate_3.
            top_plate_1.setPlateData(it.top_plate_info[0])
            top_plate_2.setPlateData(it.top_plate_info[1])
            top_plate_3.setPlateData(it.top_plate_info[2])
        }

    }
}
