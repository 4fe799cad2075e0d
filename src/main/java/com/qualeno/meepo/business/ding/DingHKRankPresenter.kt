/*
 * Loads a ranking of stocks from DDCFlashApi for a market and stock type, parses it with
 * NormalStockJsonUtil and hands it to an IHKRankView. loadRank and toggleSortOrder trigger a fresh
 * load that the view receives through showRank. startPolling repeats the request every five
 * seconds and passes the results to appendRank instead. Both paths go through rank, which stores
 * the market and stock type so that later polls reuse them. All subscriptions are bound to the
 * presenter through bindDisposable.
 */
package com.qualeno.meepo.business.ding

import com.qualeno.business.AbsPresenters
import com.qualeno.business.IView
import com.qualeno.framework.rx.bindDisposable
import com.qualeno.framework.rx.ioToMain
import com.qualeno.framework.rx.ioToMainSafe
import com.qualeno.meepo.bean.stock.HKRankStocks
import com.qualeno.meepo.bean.stock.NormalStockJsonUtil
import com.qualeno.meepo.fiance.api.flash.DDC
import com.qualeno.meepo.fiance.api.flash.DDCFlashApi
import io.reactivex.Flowable
import java.util.concurrent.TimeUnit

class DingHKRankPresenter(view: DingHKRankPresenter.IHKRankView) : AbsPresenters<DingHKRankPresenter.IHKRankView>(view) {

    private val flashApi: DDCFlashApi = DDC.createService(DDCFlashApi::class.java)
    /**
     * Sets both the "desc" or "asc" value sent to the API and the flag passed to the view; only
     * toggleSortOrder flips it.
     */
    private var descending = true
    /**
     * Written by every rank call, so each poll repeats whichever market and stock type were
     * requested last.
     */
    private var marketType = ""
    private var stockType = ""
    private var sortField = "px_change_rate"
    /**
     * Starts at 40 and grows by 20 per increasePageSize; after four increases it is 120, so
     * loadRank asks for 120 while polls are capped at 100.
     */
    private var pageSize = 40
    private var hasMore = true

    fun resetPageSize() {
        pageSize = 40
    }

    fun increasePageSize() {
        pageSize += 20
    }

    fun startPolling() {
        // Each tick calls rank with isPolling true and always sorts by px_change_rate, whatever
        // sortField loadRank stored.
        Flowable.interval(5000, TimeUnit.MILLISECONDS)
                .ioToMain()
                .map { rank(marketType, stockType, "px_change_rate", minOf(100, pageSize), true) }
                .subscribe()
                .bindDisposable(this)
    }

    fun loadRank(marketType: String, stkType: String, sortField: String = "px_change_rate") {
        this.sortField = sortField
        rank(marketType, stkType, sortField, pageSize, false)
    }

    private fun rank(marketType: String, stkType: String, sortField: String, pageSize: Int, isPolling: Boolean) {
        this.marketType = marketType
        this.stockType = stkType
        val sortDir = if (descending) {
            "desc"
        } else {
            "asc"
        }

        flashApi.getRank(marketType, stkType, pageSize, sortField, sortDir,
                "prod_name,prod_code,symbol,last_px,px_change,px_change_rate,price_precision,securities_type,update_time,market_type,trade_status,circulation_value")
                .map { NormalStockJsonUtil.getRank(it) }
                .ioToMainSafe()
                .subscribe(
                        {
                            // Compares against the size that was requested: with 40 requested, 40
                            // rows give true and 35 give false.
                            hasMore = it.list.size >= pageSize
                            if (isPolling) {
                                view?.appendRank(it, hasMore, descending)
                            } else {
                                view?.showRank(it, hasMore, descending)
                            }
                        },
                        {}
                )
                .bindDisposable(this)
    }

    fun toggleSortOrder() {
        descending = !descending
        // The page size is reset so that the reversed order is loaded again from a 40-row first
        // page.
        resetPageSize()
        loadRank(marketType, stockType, sortField)
    }

    interface IHKRankView : IView {
        fun showRank(stocks: HKRankStocks, hasMore: Boolean, descending: Boolean)
        fun appendRank(stocks: HKRankStocks, hasMore: Boolean, descending: Boolean)
    }
}
