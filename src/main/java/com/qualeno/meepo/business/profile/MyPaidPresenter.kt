/*
 * Requests a page of paid messages of a given type from MessageApi, by mark cursor with a limit of
 * 15, and passes the result or any error to the attached MyPaidView.
 */
package com.qualeno.meepo.business.profile

import com.qualeno.business.AbsPresenters
import com.qualeno.business.IView
import com.qualeno.business.net.WSCNSubscriber
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.network.ApiFactory
import com.qualeno.meepo.bean.message.MessagePaidList
import com.qualeno.meepo.business.message.MessageApi
import com.qualeno.meepo.business.subject.SubjectApi

class MyPaidPresenter(view: MyPaidPresenter.MyPaidView) : AbsPresenters<MyPaidPresenter.MyPaidView>(view) {

    private var messageApi = ApiFactory.create(MessageApi::class.java)
    private var subjectApi = ApiFactory.create(SubjectApi::class.java)

    fun fetchPaidMessages(type: Int, mark: String) {
        // The subscriber also receives the view; onError still calls super before forwarding the
        // error to the view.
        messageApi.getPaidMessages(type, mark, 15).toWscnResponse().subscribeWith(object : WSCNSubscriber<MessagePaidList>(getView()) {
            override fun onNext(paidList: MessagePaidList?) {
                deliverPaidList(paidList)
            }

            fun deliverPaidList(paidList: MessagePaidList?) {
                // A null list is ignored, so the view hears nothing for that page.
                paidList?.apply {
                    getView()?.showPaidList(paidList)
                }
            }

            override fun onError(t: Throwable?) {
                super.onError(t)
                t?.apply { getView()?.onError(t) }
            }
        })
    }

    interface MyPaidView : IView {
        fun showPaidList(list: MessagePaidList)
    }
}
