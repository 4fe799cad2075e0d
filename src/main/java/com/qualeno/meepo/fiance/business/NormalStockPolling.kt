/*
 * Polls real-time quotes for the symbols held in NormalStockQueue every five seconds, splits each
 * response into single stocks with NormalStockJsonUtil and posts each stock on RxBus under
 * EVENT_97001. The polling manager drives it through IPollingProvider: getId identifies it,
 * getTime gives the period, filter reports whether the queue is empty, and run issues one request.
 */
package com.qualeno.meepo.fiance.business

import com.qualeno.business.EventID
import com.qualeno.business.net.common.ResponseBody
import com.qualeno.business.polling.IPollingProvider
import com.qualeno.framework.rx.RxBus
import com.qualeno.meepo.bean.stock.NormalStockJsonUtil
import com.qualeno.meepo.fiance.api.flash.DDC
import com.qualeno.meepo.fiance.api.flash.DDCFlashApi
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable

class NormalStockPolling : IPollingProvider {

    private val api: DDCFlashApi = DDC.createService(DDCFlashApi::class.java)

    private var disposable: Disposable? = null

    /**
     * This equals the hashCode that NormalStockQueue.enqueue passes to the polling manager's
     * refresh, so enqueuing reaches this provider.
     */
    override fun getId(): Int = javaClass.hashCode()

    override fun getTime(): Long = 5 * 1000L


    override fun filter(): Boolean {
        return NormalStockQueue.isEmpty()
    }

    override fun run() {
        // Each run stores the new subscription in place of the previous one, with the queue joined
        // by commas as the ids argument.
        disposable = requestQuotes(NormalStockQueue.joinSymbols())
                .flatMap {
                    Flowable.fromIterable(NormalStockJsonUtil.getStocks(it.data))
                }
                .subscribe({
                    RxBus.post(EventID.EVENT_97001, it)
                }, {
                    // On error the current subscription is disposed and nothing is posted.
                    disposeSubscription()
                })
    }

    fun disposeSubscription() {
        if (disposable != null && disposable!!.isDisposed == false) {
            disposable!!.dispose()
        }
    }


    private fun requestQuotes(ids: String?): Flowable<ResponseBody<String>> {
        return api.getMarketRealtime(ids, "prod_name,prod_code,symbol,last_px,px_change,px_change_rate,price_precision,securities_type,update_time,market_type,trade_status,circulation_value")
    }

}
