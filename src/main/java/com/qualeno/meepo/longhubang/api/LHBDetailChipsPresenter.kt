/*
 * Loads chip data for one product code. loadChips sends symbol as prod_code to getChipsItems, runs
 * it through toWscnResponse and hands the LHBCMCS to showChips, or the throwable to onError.
 */
package com.qualeno.meepo.longhubang.api

import com.qualeno.business.AbsPresenters
import com.qualeno.business.IView
import com.qualeno.business.net.ApiUrlManager
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.network.ApiFactory
import com.qualeno.meepo.longhubang.bean.LHBCMCS

import io.reactivex.disposables.Disposable

class LHBDetailChipsPresenter(view: ILHBDetailChipsView) : AbsPresenters<LHBDetailChipsPresenter.ILHBDetailChipsView>(view) {
    private var disposable: Disposable? = null
    private val api = ApiFactory.create(LHBApi::class.java, ApiUrlManager.getUrl(8))

    fun loadChips(symbol: String) {
        disposable = api.getChipsItems(symbol)
                .toWscnResponse()
                .subscribe({
                    view?.showChips(it)
                }, {
                    view?.onError(it)
                }, {
                    // Disposes the stored subscription once the stream completes. This does not
                    // run after an error.
                    disposable?.dispose()
                })
    }

    interface ILHBDetailChipsView : IView {
        fun showChips(chips: LHBCMCS)
    }
}
