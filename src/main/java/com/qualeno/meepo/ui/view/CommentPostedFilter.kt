/*
 * Lets through only RxBus events whose action equals EventID.EVENT_90001; the bottom bar uses it
 * to bump its comment count.
 */
package com.qualeno.meepo.ui.view

import com.qualeno.business.EventID
import com.qualeno.framework.rx.RxBusEvent

import io.reactivex.functions.Predicate

internal object CommentPostedFilter : Predicate<RxBusEvent> {
    override fun test(t: RxBusEvent): Boolean = isCommentPostEvent(t)

    fun isCommentPostEvent(it: RxBusEvent): Boolean {
        return it.action == EventID.EVENT_90001
    }

}
