/*
 * RxBus event under EVENT_50001 that carries an id and a follow state; @Keep stops shrinking from
 * removing or renaming the class.
 */
package com.qualeno.meepo.base.business

import androidx.annotation.Keep

import com.qualeno.business.EventID
import com.qualeno.framework.rx.RxBusEvent

@Keep
class SubjectFollowEvent(val id: String, val isFollow: Boolean) : RxBusEvent {
    override fun getAction(): Int {
        return EventID.EVENT_50001
    }

    override fun getParams(): Any? {
        return this
    }
}
