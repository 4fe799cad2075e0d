/*
 * Requests a page of the user's liked messages from MessageApi, by mark cursor with a limit of 15,
 * and hands the result to the attached MyFavoriteView; errors also reach the view.
 */
package com.qualeno.meepo.business.profile

import com.qualeno.business.AbsPresenters
import com.qualeno.business.IView
import com.qualeno.business.net.WSCNSubscriber
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.network.ApiFactory
import com.qualeno.meepo.bean.message.MessageList
import com.qualeno.meepo.business.message.MessageApi

class MyFavoritePresenter(view: MyFavoritePresenter.MyFavoriteView) : AbsPresenters<MyFavoritePresenter.MyFavoriteView>(view) {
    private var messageApi = ApiFactory.create(MessageApi::class.java)

    fun fetchFavorites(mark: String) {
        // The subscriber gets null rather than the view; the onError override below forwards
        // errors to the view itself.
        messageApi.getLikedMessages(mark, 15).toWscnResponse().subscribeWith(object : WSCNSubscriber<MessageList>(null) {
            override fun onNext(list: MessageList?) {
                deliverMessages(list)
            }

            fun deliverMessages(list: MessageList?) {
                // A null page is dropped and the view is not called.
                list?.apply {
                    getView()?.showMessages(list)
                }
            }

            override fun onError(t: Throwable?) {
                super.onError(t)
                t?.apply {
                    getView()?.onError(t)
                }
            }
        })
    }

    interface MyFavoriteView : IView {
        fun showMessages(messages: MessageList)
    }
}
