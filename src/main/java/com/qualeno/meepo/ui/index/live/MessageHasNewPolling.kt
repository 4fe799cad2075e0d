/*
 * Polls the message API for whether new messages exist and rebroadcasts each result on RxBus under
 * EVENT_60001, so other screens can react without calling the API themselves. As a singleton
 * provider it exposes getId, getTime and filter for whatever schedules it, and run performs one
 * request.
 */
package com.qualeno.meepo.ui.index.live

import com.qualeno.business.EventID
import com.qualeno.business.net.WSCNSubscriber
import com.qualeno.business.net.toWscnResponse
import com.qualeno.business.polling.IPollingProvider
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.addToLifecycle
import com.qualeno.meepo.bean.message.HasNewMessage
import com.qualeno.meepo.business.message.MessageApi

object MessageHasNewPolling : IPollingProvider {
    private val api = ApiFactory.create(MessageApi::class.java)

    /**
     * The id is the hash of this singleton's class, so it stays the same for the whole process.
     */
    override fun getId() = MessageHasNewPolling.javaClass.hashCode()
    override fun getTime(): Long = 30 * 1000

    override fun filter(): Boolean {
        return false
    }

    override fun run() {
        // The subscription is registered with this object's lifecycle through addToLifecycle.
        api.getHasNewMessage("").toWscnResponse().subscribeWith(object : WSCNSubscriber<HasNewMessage>(null) {
            override fun onNext(it: HasNewMessage?) {
                RxBus.post(EventID.EVENT_60001, it)
            }
        })
                .addToLifecycle(this)
    }
}
