/*
 * Loads a subject together with the first page of its messages into a list view, then pages
 * further messages on request. loadSubject zips the two requests, builds one list headed by the
 * subject, stores the subject in the subject field and reports it through onSubjectLoaded.
 * loadMessageList depends on that stored subject, because messageFilter reads it to tag each
 * Message; pages loaded before it is set get a null fromSubject and no paid-subject rewrite.
 */
package com.qualeno.meepo.business.subject

import android.text.TextUtils
import android.util.Log
import com.alibaba.fastjson.JSON
import com.qualeno.business.AbsPresenters
import com.qualeno.business.IBusinessListView
import com.qualeno.business.net.common.ListRespResult
import com.qualeno.business.net.subscribeWithView
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.data.toJson
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.bindDisposable
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.bean.subject.SubjectMessages
import com.qualeno.meepo.bean.subject.v2.SubjectV2
import io.reactivex.rxkotlin.Flowables

@Deprecated("Presenter is Deprecated Please Replace to SubjectDetailPresenter")
class SubjectDetailPresenter(view: ISubjectDetailView?) : AbsPresenters<SubjectDetailPresenter.ISubjectDetailView>(view) {
    interface ISubjectDetailView : IBusinessListView<Any> {
        fun onSubjectLoaded(subject: SubjectV2)
    }

    var subject: SubjectV2? = null
    var api = ApiFactory.create(SubjectApi::class.java)
    /**
     * Mutates Message items in place and skips every other item, so it can run over mixed lists
     * holding the subject or nested related-subject lists.
     */
    private val messageFilter: (List<Any>) -> Unit = { messages ->
        messages.forEach {
            if (it is Message) {
                it.fromSubject = subject
                // paid subject: free messages are shown as trial messages
                if (subject != null && subject?.premiumType == 1) {
                    // For example, with premiumType 1 a message with subscribeType 0 becomes 1 and
                    // keeps 0 in originSubscribeType; any other subscribeType is left alone.
                    if (it.subscribeType == 0) {
                        it.subscribeType = 1
                        it.originSubscribeType = 0
                    }
                }
            }
        }
    }

    fun loadSubject(id: String, offset: Int = 0) {
        api = ApiFactory.create(SubjectApi::class.java)

        val subjectObs = api.getSubjectV2(id).toWscnResponse()
        val messageObs = api.getSubjectMessages(id, null, 15, offset)
                .toWscnResponse() //type + value
                .map {
                    Log.d("SubjectDetailPresenter", it.toJson())
                    parseMessages(it)
                }
        // The merge runs only after both requests have each emitted a value, pairing the subject
        // with the first message page.
        val trialMessageObs = Flowables.zip(subjectObs, messageObs).map { (subject, messages) ->
            val result = ListRespResult<Any>()
            result.items = arrayListOf<Any>()
            // A missing or empty first page becomes a single EmptyPlace item placed after the
            // subject.
            if (messages.items != null && messages.items.isNotEmpty()) {
                result.items.addAll(messages.items)
            } else {
                result.items.add(SubjectMessages.EmptyPlace())
            }
            result.nextMark = messages.nextMark
            this.subject = subject
            this.subject?.let {
                if (!it.trialMessages.isNullOrEmpty()) {
                    messageFilter.invoke(it.trialMessages)
                }
                view?.onSubjectLoaded(it)
            }
            // The subject always sits at index 0, ahead of the messages or the placeholder.
            result.items.add(0, this.subject)
            Log.d("SubjectDetailPresenter", result.toJson())
            result
        }.map {
            Log.d("SubjectDetailPresenter", it.items.toJson())
            // Runs after the subject is stored above, so first-page messages get fromSubject and
            // the paid-subject rewrite.
            messageFilter.invoke(it.items)
            it
        }
        trialMessageObs.subscribeWithView(view) {
            Log.d("SubjectDetailPresenter", it.items.toJson())
            view?.showList(it.items, it.nextMark, TextUtils.equals("0", it.nextMark))
        }.bindDisposable(this)
    }

    fun loadMessageList(id: String, mark: String?, offset: Int = 0) {
        api.getSubjectMessages(id, mark, 15, offset)
                .toWscnResponse() //type + value
                .map {
                    parseMessages(it)
                }.map {
                    messageFilter.invoke(it.items)
                    it
                }
                .subscribeWithView(view) {
                    // The list is treated as ended when the server returns the same mark it was
                    // sent or "0"; mark "abc" answered with nextMark "abc" gives true.
                    view?.showList(it.items, it.nextMark, TextUtils.equals(it.nextMark, mark) || TextUtils.equals("0", it.nextMark))
                }.bindDisposable(this)
    }

    /**
     * A "message" entry becomes one Message; "related_subjects" becomes one item that is itself a
     * List of SubjectV2; any other type is dropped, while nextMark is copied unchanged.
     */
    private fun parseMessages(messages: ListRespResult<SubjectMessages>): ListRespResult<Any> {
        val result = ListRespResult<Any>()
        result.items = arrayListOf()
        result.nextMark = messages.nextMark
        messages.items.forEach {
            when (it.type) {
                "message" -> {
                    val list = JSON.parseObject(it.value, Message::class.java)
                    result.items.add(list)
                }
                "related_subjects" -> {
                    val items = it.value
                    val list = JSON.parseArray(items, SubjectV2::class.java)
                    result.items.add(list)
                }
            }
        }
        return result
    }

}
