/*
 * Refreshes the watchlist abnormal and risk labels: start fetches both at once and then on a
 * repeating timer, and stop cancels the timer. Each non-null result is posted on RxBus as
 * EVENT_31016 or EVENT_31017. Both fetches share one api client, which is rebuilt on EVENT_10000
 * or EVENT_10001.
 */
package com.qualeno.meepo.fiance.business

import android.util.Log
import com.qualeno.business.EventID
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.data.toJson
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.RxBusEvent
import com.qualeno.framework.rx.addTo
import com.qualeno.framework.rx.applySchedulers
import com.qualeno.meepo.fiance.Fiance
import com.qualeno.meepo.fiance.api.baoer.ZiXuanApi
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * 自选异动与风险标签定时刷新
 */
object ZXLabelEngine {
    private var riskDisposable: Disposable? = null
    private var abnormalDisposable: Disposable? = null
    private var refreshDisposable: Disposable? = null
    private var api = ApiFactory.create(ZiXuanApi::class.java)

    /**
     * Runs once, on first access to the object, before any start call can issue a request.
     */
    init {
        RxBus.toObservable().subscribe {
            when ((it as RxBusEvent).action) {
                EventID.EVENT_10000, EventID.EVENT_10001 -> api = ApiFactory.create(ZiXuanApi::class.java)
            }
        }.addTo(this)
    }

    fun stop() {
        refreshDisposable?.dispose()
        Log.e("ZXLabelEngine", "stop")
    }

    fun start() {
        Log.e("ZXLabelEngine", "start")
        refresh()
        // Dropping the previous timer first keeps repeated start calls from stacking several
        // timers.
        refreshDisposable?.dispose()

        // Flowable.interval waits one period before its first tick. With an interval of 5000 ms,
        // refreshes happen at 0 ms (the direct call above), then at 5000 ms, 10000 ms and so on.
        refreshDisposable = Flowable.interval(Fiance.getRefreshInterval(), TimeUnit.MILLISECONDS)
                .applySchedulers()
                .map {
                    refresh()
                    it
                }.subscribe({}, {})
                .addTo(this)
    }

    fun refresh() {
        refreshAbnormal()
        refreshRisk()
    }

    private fun refreshAbnormal() {
        // Cancels any request still in flight, so only the newest response is posted. Errors are
        // dropped silently, and a failed fetch is tried again on the next tick.
        abnormalDisposable?.dispose()
        abnormalDisposable = api.getZXAbnormalLatest("", "1,2,3").toWscnResponse().subscribe({
            if (it != null) {
                RxBus.post(EventID.EVENT_31016, it)
                Log.e("ZXLabelEngine", "abnormal:  ${toJson(it)}")
            }
        }, {}).addTo(this)
    }

    private fun refreshRisk() {
        riskDisposable?.dispose()
        riskDisposable = api.getZXRisk().toWscnResponse().subscribe({
            if (it != null) {
                RxBus.post(EventID.EVENT_31017, it)
                Log.e("ZXLabelEngine", "rist:  ${toJson(it)}")
            }
        }, {}).addTo(this)
    }
}
