/*
 * Asks once for a subject's flash-sale info, then passes the unwrapped data to onData, or calls
 * onError on any failure without passing on the cause.
 */
package com.qualeno.meepo.growth.flashsale

import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.bindTo
import com.qualeno.meepo.bean.flashsale.FlashSale

/**
 * Whether a column is on flash sale right now; the request lives as long as the owner.
 */
object GFlashSale {

    @JvmStatic
    fun checkFlashSale(owner: Any, subjectId: String, onData: (FlashSale) -> Unit, onError: () -> Unit) {
        ApiFactory.create(GFlashSaleApi::class.java)
                .getFlashSaleInfo(subjectId)
                .toWscnResponse()
                .subscribe({ onData(it) }, { onError() })
                .bindTo(owner)
    }
}
