/*
 * Polls quote data for the stocks held in ZXStockQueue and broadcasts each returned Stock on RxBus
 * under EVENT_31001. getId supplies the class hash, which is the same id ZXStockQueue.addStock
 * passes to the polling manager to trigger a refresh. getTime takes the interval from Fiance. run
 * sends the queue's current stocks and fields through getRequest. fetchStockMap reuses that
 * request for a one-off lookup keyed by unique code, without broadcasting.
 */
package com.qualeno.meepo.fiance.business

import com.qualeno.business.EventID
import com.qualeno.business.net.common.ListRespResult
import com.qualeno.business.net.common.ResponseBody
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.applySchedulers
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.meepo.bean.stock.ZXStock
import com.qualeno.meepo.fiance.Fiance
import com.qualeno.meepo.fiance.api.baoer.ZiXuanApi
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable

class ZXStockPolling : ZXPolling() {

    private var disposable: Disposable? = null

    private var api = ApiFactory.create(ZiXuanApi::class.java)

    override fun getId(): Int = ZXStockPolling::class.java.hashCode()

    override fun getTime(): Long = Fiance.getRefreshInterval()

    override fun filter(): Boolean {
        return ZXStockQueue.isQueueEmpty() || ZXStockQueue.isPollingActive
    }

    override fun refreshApi() {
        api = ApiFactory.create(ZiXuanApi::class.java)
    }

    override fun run() {
        // The subscription is stored so disposeSubscription can cancel it; the error handler
        // disposes it too.
        disposable = getRequest(ZXStockQueue.stocks, ZXStockQueue.fields).toWscnResponse().subscribe({
            val list = it.items
            for (item in list) {
                RxBus.post(EventID.EVENT_31001, item)
            }
        }, {
            disposeSubscription()
        })
    }

    private fun getRequest(
            stocks: List<ZXStock>,
            fields: List<String>
    ): Flowable<ResponseBody<ListRespResult<Stock>>> {
        val params = HashMap<String, Any>()
        params["stocks"] = stocks
        params["fields"] = fields
        params["group_type"] = 1
        return api.getStockInfo(params)
    }

    fun disposeSubscription() {
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
    }

    /**
     * Items sharing a unique code overwrite one another, so the last one in the response wins;
     * nothing is posted to RxBus and the caller must subscribe.
     */
    fun fetchStockMap(stocks: List<ZXStock>): Flowable<Map<String, Stock>> {
        return getRequest(stocks, ZXStockQueue.fields)
                .applySchedulers()
                .flatMap {
                    val map = HashMap<String, Stock>()
                    val data = it.data
                    for (item in data.items) {
                        map[item.uniqueCode()] = item
                    }
                    Flowable.just(map)
                }
    }
}
