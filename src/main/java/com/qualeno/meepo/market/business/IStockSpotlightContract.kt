/*
 * Fetches spotlight data for one stock symbol and passes it to a view. StockSpotlightPresenter is
 * the only implementation here, and each fetchStockSpotlight call starts a fresh request that
 * keeps no state of its own between calls.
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
import com.qualeno.meepo.market.bean.MarketStockLight

interface IStockSpotlightContract{
    interface IStockSpotlightView : IView {
        fun showSpotlight(spotlight: MarketStockLight?)
    }

    interface IStockSpotlightPresenter : IPresenter {
        fun fetchStockSpotlight(symbol : String)
    }

    class StockSpotlightPresenter(view: IStockSpotlightView?) : AbsPresenters<IStockSpotlightView>(view),IStockSpotlightPresenter{
        override fun fetchStockSpotlight(symbol: String) {
            // toWscnResponse yields the reply as a String, which fastjson parses into
            // MarketStockLight before it reaches the subscriber.
            val flowable = Flash.createService(MarketFlashApi::class.java).getStockSpotlight(symbol).toWscnResponse().map { t: String -> JSON.parseObject(t,MarketStockLight::class.java)}
            flowable.subscribeWithView(view){
                view?.showSpotlight(it)
            }
        }
    }
}
