/*
 * Loads stock lists for a board type from DingFlashApi and passes them to a DingView. loadStocks
 * does a single fetch whose result goes to showStocks. refreshBoardPageData repeats the fetch at
 * Fiance's refresh interval and sends each result to appendStocks. Both paths share
 * getStocksByType, which maps the board type to request arguments, unwraps the response and builds
 * the stock list.
 */
package com.qualeno.meepo.business.ding

import com.qualeno.business.AbsPresenters
import com.qualeno.business.IView
import com.qualeno.business.net.ApiUrlManager
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.bindDisposable
import com.qualeno.framework.rx.ioToMain
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.meepo.fiance.Fiance
import com.qualeno.meepo.fiance.api.flash.DingFlashApi
import com.qualeno.meepo.fiance.initStockList
import io.reactivex.Flowable
import java.util.concurrent.TimeUnit

class DingPresenter(view: DingPresenter.DingView?) : AbsPresenters<DingPresenter.DingView>(view) {

    /**
     * Public and changed only by the two methods below; polls use at most 100, so 120 polls as
     * 100.
     */
    var pageSize = 40

    fun resetPageSize() {
        pageSize = 40
    }

    fun increasePageSize() {
        pageSize += 20
    }

    var flashApi : DingFlashApi

    init {
        flashApi = ApiFactory.create(DingFlashApi::class.java, ApiUrlManager.getUrl(7))
    }

    interface DingView : IView{
        fun showStocks(stocks: List<Stock>, remain: Int)
        fun appendStocks(stocks: List<Stock>, remain: Int)
    }

    fun refreshBoardPageData(type: String) {
        // The map step only fires a request for its side effect and passes the tick through. Each
        // request has its own subscription, so request errors still reach onError, and the outer
        // error handler ignores only failures of the timer itself.
        Flowable.interval(Fiance.getRefreshInterval().toLong(), TimeUnit.MILLISECONDS)
                .ioToMain()
                .map {
                    getStocksByType(type, minOf(100, pageSize), true)
                    it
                }
                .subscribe({
                }, {
                    // nothing to do
                })
                .bindDisposable(this)
    }

    fun loadStocks(type: String) {
        getStocksByType(type, pageSize, false)
    }

    private fun getStocksByType(type: String, size: Int, isPolling: Boolean) {
        // change_percent_up and change_percent_down share the change_percent query and differ in the last argument
        val map = flashApi
                .getStocksByType(when(type){
                    "change_percent_up"->"change_percent"
                    "change_percent_down"->"change_percent"
                    else -> {
                        type
                    }
                }, size, when(type){
                    "change_percent_down"->2
                    else -> {
                        1
                    }
                })
                .toWscnResponse()
                .flatMap {
                    // initStockList turns the unwrapped response into a stream; its element
                    // supplies real_stocks and remaining_stocks to the view.
                    it.initStockList()
                }

        map.subscribe({
            if (isPolling) {
                view?.appendStocks(it.real_stocks, it.remaining_stocks)
            } else {
                view?.showStocks(it.real_stocks, it.remaining_stocks)
            }
        }, {
            // Applies to both one-off loads and polls; the call is skipped when view is null.
            view?.onError(it)
        }).bindDisposable(this)
    }
}
