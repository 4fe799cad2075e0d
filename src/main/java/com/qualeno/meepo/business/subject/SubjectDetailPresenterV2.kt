/*
 * Pages a subject's messages into a list view and loads the subject's column introduction as a
 * list of typed sections. The subject field, set through setCurrentSubject or filled by
 * loadColumnIntro while still null, is read by bindSubjectToMessages and by the trial-message
 * step, so anything loaded before it is set carries no fromSubject. Both loaders turn server
 * entries whose payload is raw JSON text into typed objects with fastjson before handing the list
 * to the view.
 */
package com.qualeno.meepo.business.subject

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.qualeno.business.AbsPresenters
import com.qualeno.business.IBusinessListView
import com.qualeno.business.net.common.ListRespResult
import com.qualeno.business.net.subscribeWithView
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.bindDisposable
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.bean.subject.SubjectColumnIntroItem
import com.qualeno.meepo.bean.subject.SubjectColumnIntroItems
import com.qualeno.meepo.bean.subject.SubjectMessages
import com.qualeno.meepo.bean.subject.v2.SubjectV2
import io.reactivex.Flowable
import io.reactivex.functions.BiFunction

class SubjectDetailPresenterV2(view: ISubjectDetailView?) : AbsPresenters<SubjectDetailPresenterV2.ISubjectDetailView>(view) {
    interface ISubjectDetailView : IBusinessListView<Any>
    var subject: SubjectV2? = null
    var api = ApiFactory.create(SubjectApi::class.java)

    fun setCurrentSubject(s: SubjectV2?){
        subject = s
    }
    /**
     * Requests 15 items at a time; the list ends when nextMark is "0" or equals the mark sent,
     * such as mark "abc" answered with "abc".
     */
    fun loadMessageList(id: String, mark: String?, offset: Int = 0) {
        api.getSubjectMessages(id, mark, 15, offset)
                .toWscnResponse() //type + value
                .map {
                    parseMessages(it)
                }.map{ it ->
                    bindSubjectToMessages(it.items)
                    it
                }
                .subscribeWithView(view) {
                    view?.showList(it.items, it.nextMark, TextUtils.equals(it.nextMark, mark) || TextUtils.equals("0", it.nextMark))
                }.bindDisposable(this)
    }

    /**
     * Tags each Message with the current subject; for a subject with premiumType 1, subscribeType
     * 0 becomes 1 and originSubscribeType keeps 0. Non-Message items such as related-subject lists
     * are skipped.
     */
    private fun bindSubjectToMessages(ms: List<Any>) {
        ms.forEach {
            if (it is Message) {
                it.fromSubject = subject
                // paid subject: free messages are shown as trial messages
                if (subject != null && subject?.premiumType == 1) {
                    if (it.subscribeType == 0) {
                        it.subscribeType = 1
                        it.originSubscribeType = 0
                    }
                }
            }
        }
    }

    /**
     * Only "message" and "related_subjects" entries survive; the latter is added as one List
     * element, so the view receives a nested list at that position.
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

    /**
     * Both branches yield a SubjectColumnIntroItems whose data list is processed the same way
     * below.
     */
    fun loadColumnIntro(id: String) {
        val mono = if (subject == null) {//如果subject没有值，就同步请求获取
            Flowable.zip(api.getSubjectV2(id).toWscnResponse(), api.getColumnIntro(id).toWscnResponse(),
                    BiFunction<SubjectV2, SubjectColumnIntroItems, SubjectColumnIntroItems> { t1, t2 ->
                        subject = t1
                        t2
                    })
        } else {
            api.getColumnIntro(id).toWscnResponse()
        }

        // Each section's raw items are parsed by type into value; protection_plans and intro_desc
        // pass the raw items through, and unrecognised types keep whatever value they had.
        mono.map {
            return@map it.data
        }.map { list->
            list.forEach { item ->
                when (item.type) {
                    "user_comments" -> item.value = JSON.parseArray(item.items, SubjectColumnIntroItem.Comments::class.java)
                    "core_abilities" -> item.value = JSON.parseArray(item.items, SubjectColumnIntroItem.CoreAbility::class.java)
                    "faqs" -> item.value = JSON.parseArray(item.items, SubjectColumnIntroItem.FAQ::class.java)
                    "trial_messages" -> {
                        item.value = JSON.parseArray(item.items, Message::class.java).apply {
                            forEach {
                                // Fills in only a missing subject, so one already present in the
                                // parsed JSON is kept.
                                if (it.fromSubject == null) {
                                    it.fromSubject = subject
                                }
                            }
                        }
                    }
                    "protection_plans" -> {
                        item.value = item.items
                    }
                    "intro_desc" -> {
                        item.value = item.items
                    }
                    "from_same_subjcollection" -> {
                        item.value = JSON.parseArray(item.items, SubjectV2::class.java)
                    }
                    "subscribe_live" -> {
                        item.value = JSON.parseArray(item.items, SubjectColumnIntroItem.SubscribeLive::class.java)
                    }
                }
            }
            // The whole introduction is shown at once: an empty mark and a true end flag leave no
            // further page to load.
            list
        }.subscribeWithView(view) { list->
            view?.showList(list, "", true)
        }.bindDisposable(this)
    }
}
