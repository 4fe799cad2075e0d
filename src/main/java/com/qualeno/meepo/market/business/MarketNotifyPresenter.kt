/*
 * Loads subjects and YiDong types for a view, and follows or unfollows a YiDong type. Both methods
 * use one MarketStockApi instance created with the presenter and pass their subscriptions to
 * bindLifecycle with this presenter. followYiDong picks unfollow when cancel is true, and it
 * ignores both the result and any error, so the view is never told the outcome.
 */
package com.qualeno.meepo.market.business

import com.qualeno.business.AbsPresenters
import com.qualeno.business.IView
import com.qualeno.business.net.WSCNSubscriber
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.bindLifecycle
import com.qualeno.meepo.bean.subject.Subject
import com.qualeno.meepo.market.bean.MarketSubjsAndTypes
import com.qualeno.meepo.market.bean.MarketYiDongType
import com.qualeno.meepo.market.business.api.MarketStockApi

class MarketNotifyPresenter(iView: INotifyView) : AbsPresenters<MarketNotifyPresenter.INotifyView>(iView) {

    private val api = ApiFactory.create(MarketStockApi::class.java)

    /**
     * 获取主体和异动类型
     */
    fun loadYiDongTypes() {
        api.getYidongTypes().toWscnResponse()
                .subscribeWith(object : WSCNSubscriber<MarketSubjsAndTypes>(view) {
                    override fun onNext(t: MarketSubjsAndTypes?) {
                        // When the reply is null, both lists reach the view as null, so
                        // showYiDongTypes must accept null for either argument.
                        view?.showYiDongTypes(t?.subjects, t?.types)
                    }
                }).bindLifecycle(this)
    }

    /**
     * 关注或取消关注股票异动
     */
    fun followYiDong(type: Int, cancel: Boolean) {
        (if (cancel) api.unfollow(type) else api.follow(type))
                .toWscnResponse()
                .subscribe({}, {})
                .bindLifecycle(this)
    }


    interface INotifyView : IView {

        fun showYiDongTypes(subjects: List<Subject>?, types: List<MarketYiDongType>?)
    }
}
