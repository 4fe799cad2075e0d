/*
 * Loads pages of hot messages and passes each parsed MessageList to the view's showMessages. The
 * API instance is created once per presenter and reused for every page.
 */
package com.qualeno.meepo.business.message

import com.qualeno.business.AbsPresenters
import com.qualeno.business.IView
import com.qualeno.business.net.WSCNSubscriber
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.network.ApiFactory
import com.qualeno.meepo.bean.message.MessageList

class MessageMoreHotPresenter(view: MessageMoreHotView) : AbsPresenters<MessageMoreHotPresenter.MessageMoreHotView>(view) {
    var api: MessageApi = ApiFactory.create(MessageApi::class.java)

    interface MessageMoreHotView : IView {
        fun showMessages(messageList: MessageList)
    }

    fun loadHotMessages(mark: String) {
        // The feed type is fixed to hot and the page size to 15; errors are left to
        // WSCNSubscriber, which is given the view.
        api.getMessageList("hot", mark, 15).toWscnResponse().subscribeWith(object : WSCNSubscriber<MessageList>(view) {
            override fun onNext(result: MessageList) {
                (result as? MessageList)?.run {
                    view?.showMessages(this)
                }
            }
        })
    }
}
