/*
 * Lets through only RxBus events whose action equals EventID.EVENT_10000 or EVENT_10001, for use
 * in Observable.filter chains.
 */
package com.qualeno.meepo.ui.view

import com.qualeno.business.EventID
import com.qualeno.framework.rx.RxBusEvent

import io.reactivex.functions.Predicate

internal object AccountActionFilter : Predicate<RxBusEvent> {
    override fun test(t: RxBusEvent): Boolean = isAccountEvent(t)

    fun isAccountEvent(it: RxBusEvent): Boolean {
        return (it.action == EventID.EVENT_10000 || it.action == EventID.EVENT_10001)
    }

}
