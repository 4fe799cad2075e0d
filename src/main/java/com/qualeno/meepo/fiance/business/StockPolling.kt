/*
 * Polls stock details for the symbols in StockQueue at Fiance.getRefreshInterval, turns each
 * response into single stocks with HSJsonUtil and posts each one on RxBus under EVENT_20001.
 * Separately, queryStocks does a one-off lookup that returns stocks in a map keyed by string and
 * asks for more fields than the polled request. The subscription from run is kept so that
 * disposeSubscription can end it, and the error branch calls that method.
 */
package com.qualeno.meepo.fiance.business

import com.qualeno.business.EventID
import com.qualeno.business.net.ApiUrlManager
import com.qualeno.business.net.common.ResponseBody
import com.qualeno.business.net.toWscnResponse
import com.qualeno.business.polling.IPollingProvider
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.RxBus
import com.qualeno.meepo.bean.stock.HSJsonUtil
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.meepo.fiance.Fiance
import com.qualeno.meepo.fiance.api.flash.StockFlashApi
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable

class StockPolling : IPollingProvider {

    private val api: StockFlashApi = ApiFactory.create(StockFlashApi::class.java, ApiUrlManager.getUrl(7))

    private var disposable: Disposable? = null

    /**
     * This equals StockPolling::class.java.hashCode(), which is the value StockQueue.enqueue
     * refreshes.
     */
    override fun getId(): Int = javaClass.hashCode()

    override fun getTime(): Long = Fiance.getRefreshInterval()

    override fun filter(): Boolean {
        return StockQueue.isEmpty()
    }

    override fun run() {
        disposable = requestQuotes(StockQueue.joinSymbols())
                .flatMap {
                    Flowable.fromIterable(HSJsonUtil.getStocks(it.data))
                }
                .subscribe({
                    RxBus.post(EventID.EVENT_20001, it)
                }, {
                    disposeSubscription()
                })
    }

    fun disposeSubscription() {
        if (disposable != null && disposable!!.isDisposed == false) {
            disposable!!.dispose()
        }
    }


    /**
     * Picks the transport by symbol count: up to 300 comma-separated symbols go as a query
     * request, and more go in a POST body with strict set to 1. Both results pass through
     * toWscnResponse and HSJsonUtil.getStockWithMap into instances of clz.
     */
    fun <S : Stock> queryStocks(ids: String, clz: Class<S>): Flowable<Map<String, S>> {
        val splits = ids.split(",")
        // For example, "a,b" splits into 2 parts and takes the query path, and an empty string
        // still splits into one part.
        if (splits.size <= 300) {
            return api.queryStockDetail(ids, "symbol,stock_chi_name,change_percent,price,price_change,fund_flow,trade_status,turnover_value,total_capital,non_restricted_capital,mtm,per,m_days_n_boards_days,m_days_n_boards_boards,last_limit_up,last_break_limit_up,limit_status,limit_up_days")
                .toWscnResponse()
                .map {
                    HSJsonUtil.getStockWithMap(it, clz)
                }
        } else {
            val map = HashMap<String, Any>()
            map["symbols"] = ids
            map["fields"] = "symbol,stock_chi_name,change_percent,price,price_change,fund_flow,trade_status,turnover_value,total_capital,non_restricted_capital,mtm,per,m_days_n_boards_days,m_days_n_boards_boards,last_limit_up,last_break_limit_up,limit_status,limit_up_days"
            map["strict"] = 1
            return api.postStockData(map)
                .toWscnResponse()
                .map {
                    HSJsonUtil.getStockWithMap(it, clz)
                }
        }
    }

    private fun requestQuotes(ids: String): Flowable<ResponseBody<String>> {
        // Compared with queryStocks, this omits fund_flow, last_limit_up, last_break_limit_up,
        // limit_status and limit_up_days.
        return api.queryStockDetail(ids, "symbol,stock_chi_name,change_percent,price,price_change,trade_status,turnover_value,total_capital,non_restricted_capital,mtm,per,m_days_n_boards_days,m_days_n_boards_boards")
    }

}
