/*
 * Loads the live message feed and its filter tabs and hands both to a MessageLiveView. Both loads
 * read the shared api field at call time. The constructor subscribes to RxBus, and that
 * subscription replaces the field when either of two event ids arrives. Messages are fetched with
 * a tailmark cursor, type ids and a limit, and failures go to the view. Filter tabs reach the view
 * only on success. The bus subscription is tied to the presenter through bindTo.
 */
package com.qualeno.meepo.business

import com.qualeno.business.AbsPresenters
import com.qualeno.business.EventID
import com.qualeno.business.IView
import com.qualeno.business.net.WSCNSubscriber
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.RxBusEvent
import com.qualeno.framework.rx.bindTo
import com.qualeno.meepo.bean.message.LiveMessages
import com.qualeno.meepo.business.message.MessageApi
import com.qualeno.meepo.ui.index.live.MessageLiveFilter

class MessageLivePresenter(view: MessageLivePresenter.MessageLiveView) : AbsPresenters<MessageLivePresenter.MessageLiveView>(view) {
    private var api: MessageApi = ApiFactory.create(MessageApi::class.java)

    init {
        // Recreate the API client when one of these bus events arrives
        RxBus.toObservable().subscribe {
            // Every item from the bus is cast to RxBusEvent before its action is checked.
            val event = it as RxBusEvent
            if (event.action == EventID.EVENT_10000
                    || event.action == EventID.EVENT_10001) {
                when (event.action) {
                    EventID.EVENT_10000, EventID.EVENT_10001 -> {
                        // Requests already in flight keep the old client; only later calls to
                        // either load method use the new one.
                        this.api = ApiFactory.create(MessageApi::class.java)
                    }
                }
            }
        }.bindTo(this)
    }

    /**
     * The tailmark cursor, typeids string and limit are passed unchanged to
     * getLiveMessagesByTailmark.
     */
    fun loadLiveMessages(tailmark: String,typeids:String,limit:Int) {
        api.getLiveMessagesByTailmark(tailmark,typeids,limit).toWscnResponse().subscribeWith(object : WSCNSubscriber<LiveMessages>(getView()) {
            override fun onNext(t: LiveMessages?) {
                // The result is forwarded even when null, so the view must handle a missing body.
                getView()?.showLiveMessages(t)
            }

            override fun onError(t: Throwable?) {
                // A null throwable is dropped without telling the view.
                t?.let { getView()?.onError(it) }
            }
        })
    }

    fun loadLiveFilters() {
        // Unlike the message load, errors here are ignored, so a failed request shows
        // nothing in the view.
        api.getLiveFilterTabs().toWscnResponse().subscribe({ result->
            result?.let {
                // Only a non-null result reaches showLiveFilters.
                getView()?.showLiveFilters(it)
            }
        }, { })
    }

    interface MessageLiveView : IView {
        fun showLiveMessages(liveMessages : LiveMessages?)

        fun showLiveFilters(filters: List<MessageLiveFilter.FilterBean>)
    }
}
