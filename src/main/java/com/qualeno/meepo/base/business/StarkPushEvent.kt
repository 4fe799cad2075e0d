/*
 * RxBus event under EVENT_95002 that carries a Long id with push and sound flags; getParams
 * returns the event itself, typed as Any.
 */
package com.qualeno.meepo.base.business

import androidx.annotation.Keep

import com.qualeno.business.EventID
import com.qualeno.framework.rx.RxBusEvent

@Keep
class StarkPushEvent(val id: Long, val isPush: Boolean, val isSound: Boolean) : RxBusEvent {
    override fun getAction(): Int {
        return EventID.EVENT_95002
    }

    override fun getParams(): Any? {
        return this
    }
}
