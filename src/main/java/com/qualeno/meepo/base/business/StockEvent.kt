/*
 * RxBus event under EVENT_20002 keyed by a stock symbol with an isFlow flag; getParams returns the
 * event itself, typed as Any.
 */
package com.qualeno.meepo.base.business

import androidx.annotation.Keep

import com.qualeno.business.EventID
import com.qualeno.framework.rx.RxBusEvent

@Keep
class StockEvent(val symbol: String, val isFlow: Boolean) : RxBusEvent {
    override fun getAction(): Int {
        return EventID.EVENT_20002
    }

    override fun getParams(): Any? {
        return this
    }
}
