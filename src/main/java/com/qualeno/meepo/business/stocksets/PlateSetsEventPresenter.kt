/*
 * Fetches a page of plate event messages from the stock microservice API and passes them to the
 * view along with a paging cursor. loadEvents sends the request through toWscnResponse into a
 * WSCNSubscriber bound to the view. addTo registers the subscription with this presenter.
 */
package com.qualeno.meepo.business.stocksets

import com.qualeno.business.AbsPresenters
import com.qualeno.business.IView
import com.qualeno.business.net.WSCNSubscriber
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.addTo
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.plate.api.StockMicroServiceApi
import com.qualeno.meepo.plate.bean.PlateEventMessages

class PlateSetsEventPresenter(view: IPlateSetsEventView) : AbsPresenters<PlateSetsEventPresenter.IPlateSetsEventView>(view) {

    val tag = "PlateSetsEventPresenter"
    val api = ApiFactory.create(StockMicroServiceApi::class.java)

    @JvmOverloads
    fun loadEvents(id: String, mark: Long, from: Long = 0L, end: Long = 0L, withStock: Boolean = false) {
        api.getGoodBadEventMessages(id, from, end, mark, 0, withStock)
                .toWscnResponse()
                .subscribeWith(object : WSCNSubscriber<PlateEventMessages>(view) {

                    override fun onNext(events: PlateEventMessages) {
                        // An empty page reports cursor 0 with isEmpty true. Otherwise the last
                        // message's id, parsed as Long, becomes the cursor: ids 7, 8, 9 give 9.
                        if (events.messages.isEmpty()) {
                            view?.showMessages(events.messages, 0, true)
                        } else {
                            view?.showMessages(events.messages, events.messages.last().id.toLong(), false)
                        }

                    }
                })
                .addTo(this)
    }

    /**
     * showMessages receives the page, the cursor for the next request and whether the page was
     * empty.
     */
    interface IPlateSetsEventView : IView {
        fun showMessages(messages: List<Message>, lastMsgId: Long, isEmpty: Boolean)
    }
}
