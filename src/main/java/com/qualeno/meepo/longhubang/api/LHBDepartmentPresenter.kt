/*
 * Loads one department by id and hands it to the view. loadDepartment subscribes to getDepartment,
 * runs it through toWscnResponse and sends the result to showDepartment and any throwable to
 * onError.
 */
package com.qualeno.meepo.longhubang.api

import com.qualeno.business.AbsPresenters
import com.qualeno.business.IView
import com.qualeno.business.net.ApiUrlManager
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.network.ApiFactory
import com.qualeno.meepo.longhubang.bean.LHBDepartmentEntity

import io.reactivex.disposables.Disposable

class LHBDepartmentPresenter(view: ILHBDetailView) : AbsPresenters<LHBDepartmentPresenter.ILHBDetailView>(view) {
    private var disposable: Disposable? = null
    private val api = ApiFactory.create(LHBApi::class.java, ApiUrlManager.getUrl(8))

    /**
     * Each call overwrites disposable, and the completion callback disposes whatever subscription
     * the field holds at that moment.
     */
    fun loadDepartment(id: String) {
        disposable = api.getDepartment(id)
                .toWscnResponse()
                .subscribe({
                    view?.showDepartment(it)
                }, {
                    view?.onError(it)
                }, {
                    disposable?.dispose()
                })
    }

    interface ILHBDetailView : IView {
        fun showDepartment(chips: LHBDepartmentEntity)
    }
}
