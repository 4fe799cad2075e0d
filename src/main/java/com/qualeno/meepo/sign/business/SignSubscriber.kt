/*
 * Extends WSCNSubscriber to record a "LoginEvent" analytics event, marking success for each
 * non-null item and failure with the error message, then passes errors on to the parent.
 */
package com.qualeno.meepo.sign.business

import com.qualeno.business.IView
import com.qualeno.business.net.WSCNSubscriber
import com.qualeno.taotie.AdditionalMap
import com.qualeno.taotie.Taotie

abstract class SignSubscriber<E : Any>(baseView: IView?) : WSCNSubscriber<E>(baseView) {
    /**
     * The parent onNext is not called here; subclasses call super and then handle the user
     * themselves.
     */
    override fun onNext(t: E) {
        if (t != null) Taotie.onEvent("LoginEvent",
                AdditionalMap().putParam("status", "SUCCESS"))
    }

    override fun onError(t: Throwable?) {
        Taotie.onEvent("LoginEvent",
                AdditionalMap().putParam("status", "FAILURE").putParam("reason", t?.message))
        super.onError(t)
    }
}
