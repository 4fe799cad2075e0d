/*
 * RxBus event under EVENT_95001 that carries a Long id and a follow state; getParams returns the
 * event itself, typed as Any.
 */
package com.qualeno.meepo.base.business

import androidx.annotation.Keep

import com.qualeno.business.EventID
import com.qualeno.framework.rx.RxBusEvent

@Keep
class StarkFollowEvent(val id: Long, val isFollow: Boolean) : RxBusEvent {
    override fun getAction(): Int {
        return EventID.EVENT_95001
    }

    override fun getParams(): Any? {
        return this
    }
}
