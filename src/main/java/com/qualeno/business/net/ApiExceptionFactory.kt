/*
 * Turns network errors into user-facing text and passes API errors to one app-wide callback.
 * registerErrorCallback stores that callback in this singleton, so it must be registered before
 * handleApiException is used.
 */
package com.qualeno.business.net

import java.io.IOException
import java.util.concurrent.TimeoutException
import javax.net.ssl.SSLException

/**
 *class: [ApiExceptionFactory]
 *
 *class-comment: approach all error that is from network.
 *
 */
object ApiExceptionFactory {

    var errorCallback: ApiErrorCallback? = null

    interface ApiErrorCallback {
        fun handleApiError(code: Int, exception: ApiException): Boolean
    }

    fun describeError(e: Throwable?): String {
        // SSLException is a subclass of IOException, so it must be checked before IOException. Any
        // other error, including null, becomes its message plus a space, so null gives "null ".
        return when (e) {
            is ApiException -> {
                e.errorMsg
            }
            is SSLException -> {
                "SSL证书错误"
            }
            is TimeoutException -> {
                "网络连接超时"
            }
            is IOException -> {
                "网络IO异常"
            }
            else -> {
                "${e?.message} "
            }
        }
    }

    fun registerErrorCallback(errorCallback: ApiErrorCallback) {
        this.errorCallback = errorCallback
    }

    fun handleApiException(code: Int, exception: ApiException): Boolean {
        // With no callback registered, this throws NullPointerException instead of returning
        // false.
        return errorCallback?.handleApiError(code, exception) ?: throw NullPointerException()
    }
}
