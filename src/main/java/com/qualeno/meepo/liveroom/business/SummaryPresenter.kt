/*
 * Loads one streamer's details and sends a reservation request for it through the streamer API,
 * unwrapping each response and passing the result to the view's matching callback.
 */
package com.qualeno.meepo.liveroom.business

import com.qualeno.business.AbsPresenters
import com.qualeno.business.IView
import com.qualeno.business.net.subscribeWithView
import com.qualeno.business.net.toWscnResponse
import com.qualeno.meepo.bean.streamer.Streamer

class SummaryPresenter : AbsPresenters<SummaryPresenter.ISummaryView> {
    constructor(view: ISummaryView?) : super(view)

    fun loadSummary(id: Long) {
        // getView() is read again inside the callback, so if it is null by then, showSummary is
        // skipped.
        StreamerApiFactory.getStreamerApi().getStreamer(id)
                .toWscnResponse()
                .subscribeWithView(getView()) { getView()?.showSummary(it) }
    }

    fun reserveStreamer(id: Long) {
        // The request body always carries "on" set to true; no other value is sent from this
        // method.
        val params = mapOf<String, Any>("on" to true)
        StreamerApiFactory.getStreamerApi()
                .reserveStreamer(id, params)
                .toWscnResponse()
                .subscribeWithView(getView()) { getView()?.showReserveResult(it) }
    }

    interface ISummaryView : IView {
        fun showSummary(item: Streamer)
        fun showReserveResult(content: String)
    }
}
