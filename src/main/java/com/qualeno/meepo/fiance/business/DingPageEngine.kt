/*
 * Drives a page's periodic refresh by firing four independent requests: stock pool, top-3 surge
 * stocks, top-3 plates and market indicator. Each request posts its own result on RxBus under its
 * own EventID (93002, 93003, 93004 and 93006). start runs one refresh immediately and then one on
 * every tick of an interval timer. Every subscription is registered under this object, so dispose
 * cancels the timer and any in-flight requests together.
 */
package com.qualeno.meepo.fiance.business

import com.qualeno.business.EventID
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.rx.Disposables
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.addToLifecycle
import com.qualeno.framework.rx.toMainThread
import com.qualeno.meepo.fiance.Fiance
import com.qualeno.meepo.fiance.api.flash.DingFlashApi
import com.qualeno.meepo.fiance.api.flash.Flash

import io.reactivex.Flowable

import java.util.concurrent.TimeUnit

object DingPageEngine {
    private val api: DingFlashApi = Flash.createService(DingFlashApi::class.java)

    fun dispose() {
        // Disposes everything added with addToLifecycle(this), including the interval timer.
        Disposables.disposeAll(this)
    }

    fun start() {
        // Refreshes right away because Flowable.interval emits its first tick only after one full
        // period.
        refreshAll()
        // The interval is read once here; calling start again adds a second timer alongside the
        // first.
        val flowable = Flowable.interval(Fiance.getRefreshInterval(), TimeUnit.MILLISECONDS)
        // The map is used only for its side effect, running refreshAll on the main thread at every
        // tick.
        flowable.toMainThread().map {
            refreshAll()
            it
        }.subscribe({}, {}).addToLifecycle(this)
    }

    /**
     * The four requests run independently, so one failing does not stop the others. A null result
     * posts nothing, and errors are ignored.
     */
    fun refreshAll() {
        fetchStockPool()
        fetchSurgeStockTop3()
        fetchPlateTop3()
        fetchMarketIndicator()
    }

    private fun fetchStockPool() {
        val disposable = api.getStockPool()
                .toWscnResponse()
                .subscribe({
                    it?.let {
                        RxBus.post(EventID.EVENT_93002, it)
                    }
                }, {})
        disposable.addToLifecycle(this)
    }

    private fun fetchSurgeStockTop3() {
        val disposable = api.getSurgeStockTop3()
                .toWscnResponse()
                .subscribe({
                    it?.let {
                        RxBus.post(EventID.EVENT_93003, it)
                    }
                }, {})
        disposable.addToLifecycle(this)
    }

    private fun fetchPlateTop3(){
        // Passes 3 and "top" as the request arguments, matching the top-3 event this method posts.
        val disposable = api.getPlateTop3(3,"top")
                .toWscnResponse()
                .subscribe({
                    it?.let {
                        RxBus.post(EventID.EVENT_93004, it)
                    }
                }, {})
        disposable.addToLifecycle(this)
    }

    private fun fetchMarketIndicator(){
        val disposable = api.getMarketIndicator()
                .toWscnResponse()
                .subscribe({
                    it?.let {
                        RxBus.post(EventID.EVENT_93006, it)
                    }
                }, {})
        disposable.addToLifecycle(this)
    }

}
