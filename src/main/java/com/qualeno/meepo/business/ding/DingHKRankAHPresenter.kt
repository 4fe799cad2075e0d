/*
 * Loads an AH stock ranking through DDCFlashApi and hands it to an IHKRankView, either on demand
 * or by polling every five seconds. Each load records the market and stock type, so polling and
 * later switches reuse the last values. The page size grows by 20 to show more rows and resets to
 * 40 on every switch, and each switch also flips the sort order.
 */
package com.qualeno.meepo.business.ding

import com.qualeno.business.AbsPresenters
import com.qualeno.business.IView
import com.qualeno.framework.rx.addTo
import com.qualeno.framework.rx.onIoThread
import com.qualeno.framework.rx.ioToMain
import com.qualeno.meepo.bean.stock.HKRankStocks
import com.qualeno.meepo.bean.stock.NormalStockJsonUtil
import com.qualeno.meepo.fiance.api.flash.DDC
import com.qualeno.meepo.fiance.api.flash.DDCFlashApi
import io.reactivex.Flowable
import java.util.concurrent.TimeUnit
import kotlin.math.min

class DingHKRankAHPresenter(view: IHKRankView) : AbsPresenters<DingHKRankAHPresenter.IHKRankView>(view) {

    private val api: DDCFlashApi = DDC.createService(DDCFlashApi::class.java)
    private var descending: Boolean = true
    private var marketType: String = ""
    private var stkType: String = ""
    /**
     * This is the requested row count: increasePageSize takes it from 40 to 60 to 80, and polling
     * caps it at 100.
     */
    private var pageSize: Int = 40
    private var hasMore: Boolean = true

    fun resetPageSize() {
        pageSize = 40
    }

    fun increasePageSize() {
        this.pageSize += 20
    }

    fun startPolling() {
        // Each tick calls loadRank, which starts its own request; polling reuses the last market
        // and stock type and always sorts by px_change_rate.
        onIoThread(Flowable.interval(5000L, TimeUnit.MILLISECONDS)).map {
            loadRank(marketType, stkType, "px_change_rate", min(100, pageSize), true) //用于轮询的最大expectSize为100
        }.subscribe().addTo(this)
    }

    fun fetchRank(market_type: String, stk_type: String, sort_field: String = "px_change_rate") {
        loadRank(market_type, stk_type, sort_field, pageSize, false)
    }

    /**
     * hasMore is true when the returned list fills expectSize, for example 40 rows returned for 40
     * requested, and false for 37. Failed requests leave the view unchanged.
     */
    private fun loadRank(market_type: String, stk_type: String, sortField: String = "px_change_rate", expectSize: Int, isPollingUpdate: Boolean = false) {
        this.marketType = market_type
        this.stkType = stk_type
        val sort = if (descending) "desc" else "asc"
        api.getRank(market_type, stk_type, expectSize, sortField, sort,
                "prod_name,prod_code,symbol,last_px,px_change,px_change_rate,price_precision,securities_type,update_time,market_type,trade_status,circulation_value")
                .map { json ->
                    NormalStockJsonUtil.getRankAH(json)
                }
                .ioToMain()
                .subscribe({ stockList ->
                    hasMore = stockList.list.size >= expectSize
                    // Polling results go to showRank, while explicit loads go to showRankByType
                    // along with the requested type.
                    if (isPollingUpdate) {
                        view?.showRank(stockList, hasMore, descending)
                    } else {
                        view?.showRankByType(stockList, hasMore, descending, stk_type)
                    }
                }, { _ ->
                }).addTo(this)
    }

    fun switchToAhA() {
        this.stkType = "ah_a"
        // Since descending starts as true, the first switch requests ascending order, and each
        // later switch toggles it again.
        descending = !descending
        resetPageSize()
        fetchRank(marketType, stkType)
    }

    fun switchToAhH() {
        this.stkType = "ah_h"
        descending = !descending
        resetPageSize()
        fetchRank(marketType, stkType)
    }

    fun switchToPremiumRate() {
        this.stkType = "premium_rate"
        descending = !descending
        resetPageSize()
        fetchRank(marketType, stkType)
    }

    interface IHKRankView : IView {

        fun showRank(stockList: HKRankStocks, hasMore: Boolean, descending: Boolean)

        fun showRankByType(stockList: HKRankStocks, hasMore: Boolean, descending: Boolean, rankType: String)

    }

}
