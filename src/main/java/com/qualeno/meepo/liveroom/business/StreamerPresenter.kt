/*
 * Wraps a main presenter and a WebSocket presenter behind one object that implements both
 * contracts, forwarding each call to the presenter that owns it. bindLifecycle fans out to both,
 * so they follow the same owner. setWebSocketResource and setResource both lead to the WebSocket
 * presenter's setResource, which stores the id and type and connects.
 */
package com.qualeno.meepo.liveroom.business

import androidx.lifecycle.LifecycleOwner

import com.qualeno.business.AbsPresenters
import com.qualeno.business.IView

class StreamerPresenter(
        view: IView?,
        private val mainPresenter: IStreamerMainContract.IStreamerMainPresenter,
        private val webSocketPresenter: IStreamerWebSocketContract.IStreamerWebSocketPresenter):
        AbsPresenters<IView>(view),
        IStreamerMainContract.IStreamerMainPresenter,
        IStreamerWebSocketContract.IStreamerWebSocketPresenter{
    override fun loadStreamer(id: Long) = mainPresenter.loadStreamer(id)

    override fun refreshInfo(id: Long) = mainPresenter.refreshInfo(id)

    override fun bindLifecycle(owner: LifecycleOwner) {
        mainPresenter.bindLifecycle(owner)
        webSocketPresenter.bindLifecycle(owner)
    }

    fun setWebSocketResource(id: Long, resourceType: String) = webSocketPresenter.setResource(id, resourceType)

    override fun setResource(id: Long, resourceType: String) {
        webSocketPresenter.setResource(id,resourceType)
    }

    override fun setPushStatus2(on: Boolean, resourceType: String) {
        mainPresenter.setPushStatus2(on, resourceType)
    }

}
