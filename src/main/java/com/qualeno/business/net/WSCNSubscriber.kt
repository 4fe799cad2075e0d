/*
 * Handles failed requests in layers. For an ApiException, the bound view's onApiError is tried
 * first and then the app-wide ApiExceptionFactory callback. A toast is shown only if neither
 * handles it.
 */
package com.qualeno.business.net

import android.util.Log
import com.qualeno.business.IView
import com.qualeno.framework.app.showToast
import io.reactivex.subscribers.ResourceSubscriber

/**
 *class: [WSCNSubscriber]
 *
 *class-comment: response subscriber
 *
 */
abstract class WSCNSubscriber<E : Any>(private val baseView: IView? = null) : ResourceSubscriber<E>() {

    override fun onError(t: Throwable?) {
        Log.e("WscnResp", "was wrong..." + t?.message)
        var isProcessed = false
        try {
            when (t) {
                is ApiException -> {
                    isProcessed = onApiException(t)
                    if (!isProcessed) {
                        isProcessed = ApiExceptionFactory.handleApiException(t.errorCode, t)
                    }
                }
            }
        } catch (e: Exception) {
            // Also reached when no factory callback is registered, because handleApiException then
            // throws NullPointerException. The view's onError then decides whether the toast is
            // skipped.
            isProcessed = onThrow(e)
        }
        if (!isProcessed) {
            showToast(ApiExceptionFactory.describeError(t))
        }
    }

    private fun onApiException(e: ApiException): Boolean {
        return baseView?.onApiError(e.errorCode, e.errorMsg) == true
    }

    private fun onThrow(e: Throwable): Boolean {
        return baseView?.onError(e) == true
    }

    override fun onComplete() {
    }
}
