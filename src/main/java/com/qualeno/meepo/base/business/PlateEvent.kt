/*
 * RxBus event under EVENT_30002 that carries an id and an isFlow flag; getParams returns the event
 * itself, typed as Any.
 */
package com.qualeno.meepo.base.business

import androidx.annotation.Keep

import com.qualeno.business.EventID
import com.qualeno.framework.rx.RxBusEvent

@Keep
class PlateEvent(val id: String, val isFlow: Boolean) : RxBusEvent {
    override fun getAction(): Int {
        return EventID.EVENT_30002
    }

    override fun getParams(): Any? {
        return this
    }
}
