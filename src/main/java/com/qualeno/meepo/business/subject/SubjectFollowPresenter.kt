/*
 * Loads paged lists of followed subjects, followed Stark entries and subscriptions, and sends
 * batch push-off and unfollow requests, handing the results to a list view. Each method builds an
 * Rx stream from an API interface and subscribes it through subscribeWithView, so the view
 * receives the result. Each method then registers that subscription with the presenter through
 * addSubscription(this).
 */
package com.qualeno.meepo.business.subject

import android.text.TextUtils
import android.util.Log

import com.qualeno.business.AbsPresenters
import com.qualeno.business.IBusinessListView
import com.qualeno.business.net.subscribeWithView
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.data.toJson
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.addSubscription
import com.qualeno.framework.rx.applySchedulers
import com.qualeno.meepo.bean.subject.SubjectList
import com.qualeno.meepo.business.kol.StarkApi

class SubjectFollowPresenter(view: IBusinessListView<Any>?) : AbsPresenters<IBusinessListView<Any>>(view) {

    /**
     * Created on first use and shared by every call except loadFollowStarkList, which builds its
     * own StarkApi on each call.
     */
    val api by lazy { ApiFactory.create(SubjectApi::class.java) }

    fun loadFollowList(mark: String?, isFollow: Boolean = false) {
        val observable = api.getMySubjects(mark, 100, isFollow).toWscnResponse()
        val subscriber = observable.subscribeWithView(view) {
            // The third argument is true when the returned mark equals the one sent.
            // TextUtils.equals also treats two nulls as equal, so a null request answered with a
            // null next_mark gives true.
            view?.showList(it.subjects, it.next_mark, TextUtils.equals(mark, it.next_mark))
        }
        subscriber.addSubscription(this)
    }

    fun loadFollowStarkList(mark: String?) {
        val flowable = ApiFactory.create(StarkApi::class.java).getMyFollowStarkVs(mark, 15)
        val subscriber = flowable.toWscnResponse().subscribeWithView(view) {
            // Here an empty or null cursor on its own also yields true: mark "a" with nextCursor
            // "" gives true even though the two marks differ.
            view?.showList(it.items, it.nextCursor, TextUtils.isEmpty(it.nextCursor) || TextUtils.equals(mark, it.nextCursor))
        }
        subscriber.addSubscription(this)
    }

    fun loadSubscribeList(mark: String?) {
        val observable = api.getMySubscribes(mark, 15).toWscnResponse()
        val subscriber = observable.subscribeWithView(view) { it: SubjectList ->
            Log.d("SubjectFollowPresenter", it.toJson())
            Log.d("SubjectFollowPresenter", TextUtils.equals(mark, it.next_mark).toString())
            // Copies into a fresh list, so a null subjects field reaches the view as an empty list
            // rather than null.
            val result = arrayListOf<Any>()
            if (it.subjects != null) {
                result.addAll(it.subjects)
            }
            view?.showList(result, it.next_mark, TextUtils.equals(mark, it.next_mark))
        }
        subscriber.addSubscription(this)
    }

    fun batchPushOff(body: Map<String, List<String>>) {
        // Unlike the list loads, this stream has no toWscnResponse step, and the empty handler
        // ignores whatever the call returns.
        val observable = api.batchPushOff(body).applySchedulers()
        val subscriber = observable.subscribeWithView(view) {
        }
        subscriber.addSubscription(this)
    }

    fun batchUnfollow(body: Map<String, List<String>>) {
        val observable = api.batchUnfollow(body).applySchedulers()
        val subscriber = observable.subscribeWithView(view) {

        }
        subscriber.addSubscription(this)
    }
}
