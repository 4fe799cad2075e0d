/*
 * Sends list responses to a list view: a ListRespResult's items and next mark go to showResult.
 * Errors reach the view before the base error handling runs.
 */
package com.qualeno.business.net

import com.qualeno.business.IListResultView
import com.qualeno.business.IView
import com.qualeno.business.net.common.ListRespResult

/**
 *class: [WSCNListSubscriber]
 *
 *class-comment: response list subscriber
 *
 */
abstract class WSCNListSubscriber<E : Any, RESULT>(private val listView: IListResultView<RESULT>?)
    : WSCNSubscriber<E>(listView as IView?) {

    override fun onNext(t: E) {
        // Values of any other type are dropped silently.
        if (t is ListRespResult<*>) {
            listView?.showResult(t.items as MutableList<RESULT>,t.nextMark)
        }
    }

    override fun onError(t: Throwable?) {
        t?.let {
            listView?.onError(it)
        }
        super.onError(t)
    }
}
