/*
 * Event carrying a resource id, its new like state and its type, posted with action EVENT_105.
 */
package com.qualeno.meepo.base.business.event

import com.qualeno.business.EventID
import com.qualeno.framework.rx.RxBusEvent

class MiscLikeEvent(val id: Long, val isLike: Boolean, val type: String) : RxBusEvent {
    override fun getAction(): Int = EventID.EVENT_105

    override fun getParams(): Any? = this
}
