/*
 * On every request, sets each entry of HttpGlobal.headers, replacing any header of the same name
 * already on the request.
 */
package com.qualeno.framework.network.interceptors

import com.qualeno.framework.network.HttpGlobal
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sets the global headers (HttpGlobal.headers, e.g. the sign-in token) on each request.
 */
class HeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        // The loop runs over a copy of the entries, so it never iterates the live map.
        for ((key, value) in HttpGlobal.headers.entries.toList()) {
            builder.header(key, value)
        }
        return chain.proceed(builder.build())
    }
}
