/*
 * RxBus event under EVENT_50002 that carries an id and a pushOn flag; getParams returns the event
 * itself, typed as Any.
 */
package com.qualeno.meepo.base.business

import androidx.annotation.Keep

import com.qualeno.business.EventID
import com.qualeno.framework.rx.RxBusEvent

@Keep
class SubjectPushEvent(val id: String, val pushOn: Boolean) : RxBusEvent {
    override fun getAction(): Int {
        return EventID.EVENT_50002
    }

    override fun getParams(): Any? {
        return this
    }
}
