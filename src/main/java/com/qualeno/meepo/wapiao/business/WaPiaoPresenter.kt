/*
 * Fetches renew-log pages, subject messages and subject details through WaPiaoApi and passes each
 * result to the attached view. Every request runs through toWscnResponse and is tied to this
 * presenter with bindDisposable. A success with a null payload is dropped without telling the
 * view, and any error goes to view.onError. Message pages are converted from SubjectMessages to
 * Message before the view receives them.
 */
package com.qualeno.meepo.wapiao.business

import com.alibaba.fastjson.JSON
import com.qualeno.business.AbsPresenters
import com.qualeno.business.IView
import com.qualeno.business.net.toWscnResponse
import com.qualeno.business.net.common.ListRespResult
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.bindDisposable
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.bean.subject.SubjectMessages
import com.qualeno.meepo.bean.subject.v2.SubjectV2
import com.qualeno.meepo.bean.wapiao.WaPiaoDailyRecord
import com.qualeno.meepo.wapiao.api.WaPiaoApi

class WaPiaoPresenter(view: WaPiaoPresenter.IWaPiaoView) : AbsPresenters<WaPiaoPresenter.IWaPiaoView>(view) {

    interface IWaPiaoView : IView {
        fun showWaPiaoRecords(records: ListRespResult<WaPiaoDailyRecord>)
        fun showSubjectDetails(subject: SubjectV2)
        fun showMessages(messages: ListRespResult<Message>)
    }

    /**
     * A var, so another WaPiaoApi instance can be assigned before any fetch method is called.
     */
    var api: WaPiaoApi = ApiFactory.create<WaPiaoApi>(WaPiaoApi::class.java)

    fun fetchWaPiaoRecord(renew_type: String, cursor: String) {
        api.getWaPiaoRecord(renew_type, cursor).toWscnResponse().subscribe({ response ->
            response?.let { view?.showWaPiaoRecords(it) }
        }, { error ->
            view?.onError(error)
        }).bindDisposable(this)
    }

    fun loadSubjectMessages(id: String, mark: String?, flowType: Int = 0, limit: Int = 15) {
        // The API takes limit before msg_flow_type, so these arguments are deliberately passed in
        // the reverse of this method's own parameter order.
        api.getWaPiaoMessages(id, mark, limit, flowType).toWscnResponse()
            .map {
                toMessageList(it)
            }.subscribe({ response ->
                response?.let { view?.showMessages(it) }
            }, { error ->
                view?.onError(error)
            }).bindDisposable(this)
    }

    fun loadSubjectDetails(id: String) {
        api.getSubjectDetailsV2(id).toWscnResponse()
            .subscribe({ data ->
                data?.let { view?.showSubjectDetails(it) }
            }, { error ->
                view?.onError(error)
            }).bindDisposable(this)
    }

    /**
     * Keeps only items whose type is "message" and parses each one's value string as JSON into a
     * Message; all other types are skipped. nextMark is still copied, so paging goes on even when
     * a page shrinks. For example, 15 items with 3 of another type yield 12 Messages.
     */
    private fun toMessageList(result: ListRespResult<SubjectMessages>): ListRespResult<Message> {
        val resultData = ListRespResult<Message>()
        resultData.items = arrayListOf()
        resultData.nextMark = result.nextMark
        result.items.forEach {
            if (it.type == "message") {
                resultData.items.add(JSON.parseObject<Message>(it.value, Message::class.java))
            }
        }
        return resultData
    }

}
