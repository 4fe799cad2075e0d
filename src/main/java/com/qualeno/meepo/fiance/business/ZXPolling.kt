/*
 * Base for watchlist polling providers: each instance subscribes to RxBus when it is built and
 * calls its refreshApi hook on EVENT_10000 or EVENT_10001, so subclasses can recreate their
 * network client.
 */
package com.qualeno.meepo.fiance.business

import com.qualeno.business.EventID
import com.qualeno.business.polling.IPollingProvider
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.RxBusEvent
import com.qualeno.framework.rx.addTo

abstract class ZXPolling : IPollingProvider {
    init {
        RxBus.toObservable().subscribe {
            when ((it as RxBusEvent).action) {
                EventID.EVENT_10000, EventID.EVENT_10001 -> refreshApi()
            }
        }.addTo(this)
    }

    abstract fun refreshApi()
}
