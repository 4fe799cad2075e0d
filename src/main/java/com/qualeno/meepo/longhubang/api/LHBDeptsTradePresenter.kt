/*
 * Fetches one page of department trades. loadTrade calls getDepartmentTrade with id and cursor,
 * leaving limit at its default of 20. It then passes the result and the unchanged isRefresh flag
 * to showTrade, or the throwable to onError.
 */
package com.qualeno.meepo.longhubang.api

import com.qualeno.business.AbsPresenters
import com.qualeno.business.IView
import com.qualeno.business.net.ApiUrlManager
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.network.ApiFactory
import com.qualeno.meepo.longhubang.bean.LHBDeptsTradeEntity

import io.reactivex.disposables.Disposable

class LHBDeptsTradePresenter(view: ILHBDeptsTrade) : AbsPresenters<LHBDeptsTradePresenter.ILHBDeptsTrade>(view) {
    private var disposable: Disposable? = null
    private val api = ApiFactory.create(LHBApi::class.java, ApiUrlManager.getUrl(8))

    fun loadTrade(id: String, cursor: String, isRefresh: Boolean) {
        // Each call overwrites disposable, and the completion callback disposes whichever
        // subscription the field holds when it runs.
        disposable = api.getDepartmentTrade(id, cursor)
                .toWscnResponse()
                .subscribe({
                    view?.showTrade(it, isRefresh)
                }, {
                    view?.onError(it)
                }, {
                    disposable?.dispose()
                })
    }

    interface ILHBDeptsTrade : IView {
        fun showTrade(trade: LHBDeptsTradeEntity?, isRefresh: Boolean)
    }
}
