/*
 * Fetches the live subject list for a settings screen and passes it to a MessageLiveSettingView.
 * The api field is public and mutable, and loadLiveSettingSubjects reads it at call time, so a
 * replaced client is used by later loads.
 */
package com.qualeno.meepo.business

import com.qualeno.business.AbsPresenters
import com.qualeno.business.IView
import com.qualeno.business.net.WSCNSubscriber
import com.qualeno.business.net.toWscnResponse
import com.qualeno.business.net.common.ListRespResult
import com.qualeno.framework.network.ApiFactory
import com.qualeno.meepo.bean.subject.v2.SubjectV2
import com.qualeno.meepo.business.message.MessageApi

class MessageLiveSettingPresenter(view: MessageLiveSettingPresenter.MessageLiveSettingView) : AbsPresenters<MessageLiveSettingPresenter.MessageLiveSettingView>(view) {
    var api: MessageApi = ApiFactory.create(MessageApi::class.java)

    fun loadLiveSettingSubjects() {
        api.getLiveSubjects().toWscnResponse().subscribeWith(object : WSCNSubscriber<ListRespResult<SubjectV2>>(getView()) {
            override fun onNext(t: ListRespResult<SubjectV2>?) {
                // A null response is skipped. onError is not overridden here, so failures are
                // handled entirely by WSCNSubscriber.
                t?.let { getView()?.showLiveSettingSubjects(it) }
            }
        })
    }

    interface MessageLiveSettingView : IView {
        fun showLiveSettingSubjects(result : ListRespResult<SubjectV2>)
    }
}
