/*
 * Fetches one page of department-related entries. loadRelated passes id, period_type and cursor to
 * getDepartmentRelated, which keeps its default limit of 20. The result goes through
 * toWscnResponse to showRelated, and failures go to onError.
 */
package com.qualeno.meepo.longhubang.api

import com.qualeno.business.AbsPresenters
import com.qualeno.business.IView
import com.qualeno.business.net.ApiUrlManager
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.network.ApiFactory
import com.qualeno.meepo.longhubang.bean.LHBDeptesRelatedEntity

import io.reactivex.disposables.Disposable

class LHBDeptsRelatedPresenter(view: ILHBDeptsRelated) : AbsPresenters<LHBDeptsRelatedPresenter.ILHBDeptsRelated>(view) {
    private var disposable: Disposable? = null
    private val api = ApiFactory.create(LHBApi::class.java, ApiUrlManager.getUrl(8))

    fun loadRelated(id: String, period_type: String, cursor: String, isRefresh: Boolean) {
        disposable = api.getDepartmentRelated(id, period_type, cursor)
                .toWscnResponse()
                .subscribe({
                    // isRefresh is not used here and is passed unchanged to the view with the
                    // page.
                    view?.showRelated(it, isRefresh)
                }, {
                    view?.onError(it)
                }, {
                    // Runs only on completion, so after an error the stored subscription is not
                    // disposed here.
                    disposable?.dispose()
                })
    }

    interface ILHBDeptsRelated : IView {
        fun showRelated(trade: LHBDeptesRelatedEntity?, isRefresh: Boolean)
    }
}
