/*
 * Event carrying a resource id, its new favourite state and its type, posted with action
 * EVENT_104.
 */
package com.qualeno.meepo.base.business.event

import com.qualeno.business.EventID
import com.qualeno.framework.rx.RxBusEvent

class MiscFavEvent(val id: Long, val isFavor: Boolean, val type: String) : RxBusEvent {
    override fun getAction(): Int = EventID.EVENT_104

    override fun getParams(): Any? = this
}
