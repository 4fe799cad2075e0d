/*
 * Loads the detail record for one symbol through LHBApi and hands it to the attached
 * ILHBDetailView. Errors go to the view's onError, and each call stores its own subscription.
 */
package com.qualeno.meepo.longhubang.api

import com.qualeno.business.AbsPresenters
import com.qualeno.business.IView
import com.qualeno.business.net.ApiUrlManager
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.network.ApiFactory
import com.qualeno.meepo.longhubang.bean.LHBDetailEntity
import io.reactivex.disposables.Disposable

class LHBDetailPresenter(view: ILHBDetailView) : AbsPresenters<LHBDetailPresenter.ILHBDetailView>(view) {
    /**
     * Built once per presenter. Unlike LHBPresenter's client, it is not rebuilt on bus events.
     */
    private val api: LHBApi = ApiFactory.create(LHBApi::class.java, ApiUrlManager.getUrl(8))
    private var subscription: Disposable? = null
    /**
     * dayStr and direction default to empty strings and are passed to the API unchanged.
     */
    fun loadDetail(symbol: String, dayStr: String = "",direction:String="") {
        subscription = api.getLHBDetail(symbol, dayStr,direction).toWscnResponse()
                .subscribe({entity ->
                    view?.showDetail(entity)
                }, {e ->
                    view?.onError(e)
                }, {
                    // On completion the stored subscription is disposed. It holds whichever call
                    // was made last, so overlapping calls share this one field.
                    subscription?.dispose()
                })
    }

    interface ILHBDetailView : IView{
        fun showDetail(detail: LHBDetailEntity)
    }
}
