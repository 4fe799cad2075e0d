/*
 * Fetches surge information for one stock symbol and shows it on a view. It follows the same
 * contract shape as the spotlight one: a view interface, a presenter interface and
 * StockSurgeInfoPresenter, which builds a MarketFlashApi service through Flash on every call.
 */
package com.qualeno.meepo.market.business

import com.alibaba.fastjson.JSON
import com.qualeno.business.AbsPresenters
import com.qualeno.business.IPresenter
import com.qualeno.business.IView
import com.qualeno.business.net.subscribeWithView
import com.qualeno.business.net.toWscnResponse
import com.qualeno.meepo.fiance.api.flash.Flash
import com.qualeno.meepo.fiance.api.flash.MarketFlashApi
import com.qualeno.meepo.market.bean.MarketStockSurege

interface IStockSurgeInfoContract{
    interface IStockSurgeInfoView : IView {
        fun showSurgeInfo(surge: MarketStockSurege)
    }

    interface IStockSurgeInfoPresenter : IPresenter {
        fun fetchStockSurgeInfo(symbol : String)
    }

    class StockSurgeInfoPresenter(view: IStockSurgeInfoView?) : AbsPresenters<IStockSurgeInfoView>(view),IStockSurgeInfoPresenter{
        override fun fetchStockSurgeInfo(symbol: String) {
            // The reply body arrives as a String from toWscnResponse, and fastjson maps it to
            // MarketStockSurege for showSurgeInfo.
            val flowable = Flash.createService(MarketFlashApi::class.java).getSurgeStockInfo(symbol).toWscnResponse().map { t: String -> JSON.parseObject(t,MarketStockSurege::class.java)}
            flowable.subscribeWithView(view){
                view?.showSurgeInfo(it)
            }
        }
    }
}
