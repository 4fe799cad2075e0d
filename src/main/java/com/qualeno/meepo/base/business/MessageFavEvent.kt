/*
 * RxBus event under EVENT_60002 that carries an id and its favourite state; getParams returns the
 * event itself, typed as Any.
 */
package com.qualeno.meepo.base.business

import androidx.annotation.Keep

import com.qualeno.business.EventID
import com.qualeno.framework.rx.RxBusEvent

@Keep
class MessageFavEvent(val id: String, val isFav: Boolean) : RxBusEvent {
    override fun getAction(): Int {
        return EventID.EVENT_60002
    }

    override fun getParams(): Any? {
        return this
    }
}
