/*
 * Polls quote data for the symbols currently held in DingStockQueue and rebroadcasts each returned
 * value on RxBus under EVENT_93001. getTime supplies the refresh interval from Fiance, and filter
 * reports whether DingStockQueue is enabled. DingStockQueue.add asks the polling manager to
 * refresh the id built from this class's hashCode, which is the same value getId returns.
 */
package com.qualeno.meepo.fiance.business

import com.qualeno.business.EventID
import com.qualeno.business.net.ApiUrlManager
import com.qualeno.business.net.toWscnResponse
import com.qualeno.business.polling.IPollingProvider
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.addToLifecycle
import com.qualeno.meepo.fiance.Fiance
import com.qualeno.meepo.fiance.api.flash.DingFlashApi

class DingBoardPolling : IPollingProvider {

    private val api: DingFlashApi = ApiFactory.create(DingFlashApi::class.java, ApiUrlManager.getUrl(7), true)

    override fun run() {
        fetchDingStockInfo()
    }

    private fun fetchDingStockInfo() {
        // The symbol list is read when each run starts, so stocks added to or removed from the
        // queue show up on the next poll.
        var disposable = api.getStockInfo(DingStockQueue.getSymbolsCsv())
                .toWscnResponse()
                .subscribe({
                    // A null map posts nothing, and request failures are ignored by the empty
                    // error handler.
                    if (it != null) {
                        for (entry in it.entries) {
                            // Only the map values are posted; the keys are dropped.
                            RxBus.post(EventID.EVENT_93001, entry.value)
                        }
                    }
                }, {
                    //DO NOTHING
                })
        // Binds the subscription to this provider's lifecycle so it can be disposed together with
        // it.
        disposable.addToLifecycle(this)
    }

    override fun getId(): Int {
        // This must stay equal to DingBoardPolling::class.java.hashCode(), because
        // DingStockQueue.add refreshes the poller by that id.
        return javaClass.hashCode()
    }

    override fun getTime(): Long {
        return Fiance.getRefreshInterval()
    }

    override fun filter(): Boolean {
        return DingStockQueue.isEnabled()
    }
}
