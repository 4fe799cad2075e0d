/*
 * Combines six stock-detail presenters behind one object, so a screen can start all of their
 * requests together or trigger a single one. loadAll fires every request for a symbol in sequence
 * without waiting on any result. Each delegate then delivers its data to its own view, not to the
 * view given to this class.
 */
package com.qualeno.meepo.market.business

import com.qualeno.business.AbsPresenters
import com.qualeno.business.IView

/**
 * leiPresenter is reached only through loadAll, because this class does not implement the lei
 * presenter interface and has no single-call method for it.
 */
class MarketMergePresenter(view: IView,  private val labelPresenter: IStockLabelContract.IStockLabelPresenter,
                private val platePresenter: IStockPlateContract.IStockPlatePresenter,
                private val warnPresenter: IStockWarnContract.IStockWarnPresenter,
                private val surgePresenter: IStockSurgeInfoContract.IStockSurgeInfoPresenter,
                private val spotlightPresenter: IStockSpotlightContract.IStockSpotlightPresenter,
                private val leiPresenter: IStockLeiContract.IStockLeiPresenter) :  AbsPresenters<IView>(view),IStockLabelContract.IStockLabelPresenter,IStockPlateContract.IStockPlatePresenter,IStockSpotlightContract.IStockSpotlightPresenter,IStockSurgeInfoContract.IStockSurgeInfoPresenter,IStockWarnContract.IStockWarnPresenter{



    fun loadAll(symbol : String){
        labelPresenter.loadStockLabels(symbol)
        // Plates are requested with type 0 here, whereas loadPlates passes the caller's type
        // through unchanged.
        platePresenter.loadPlates(symbol,0)
        warnPresenter.loadWarnMessages(symbol)
        surgePresenter.fetchStockSurgeInfo(symbol)
        spotlightPresenter.fetchStockSpotlight(symbol)
        leiPresenter.loadLeiRisk(symbol)
    }

    override fun loadStockLabels(symbol: String?) {
        labelPresenter.loadStockLabels(symbol)
    }

    override fun loadPlates(symbol: String?, type: Int) {
        platePresenter.loadPlates(symbol,type)
    }

    override fun fetchStockSpotlight(symbol: String) {
        spotlightPresenter.fetchStockSpotlight(symbol)
    }

    override fun fetchStockSurgeInfo(symbol: String) {
        surgePresenter.fetchStockSurgeInfo(symbol)
    }

    override fun loadWarnMessages(symbol: String?) {
        warnPresenter.loadWarnMessages(symbol)
    }


}
