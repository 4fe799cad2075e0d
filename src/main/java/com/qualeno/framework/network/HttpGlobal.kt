/*
 * Holds process-wide network settings: the base URL that ApiFactory reads, a header map, and token
 * setup. setToken stores the token under two header names and registers a matching interceptor as
 * primary interceptors. OkGo.buildClient reads those interceptors when it builds a client, so only
 * clients built after setToken send the token. The fastCreate variants build interceptors that
 * rewrite the listed headers on every request.
 */
package com.qualeno.framework.network

import com.qualeno.framework.network.interceptors.Intercepetors
import okhttp3.Interceptor
import okhttp3.Response

object HttpGlobal {
    /** Itself, for the Java callers that reach it through an instance. */
    @JvmStatic
    val instance: HttpGlobal get() = this

    /**
     * Stays null until setBaseUrl runs, and while it is null the ApiFactory.create overloads that
     * use the default URL throw.
     */
    private var url: String? = null

    val headers: HttpHeader = HttpHeader()

    val baseUrl: String?
        get() = url

    /**
     * 全局设置 token
     */
    fun setToken(token: String) {
        headers.put("X-Appgo-Token", token)
        headers.put("X-Ivanka-Token", token)
        // Clients already built by OkGo.buildClient keep the interceptors they were built with and
        // are unaffected.
        Intercepetors.instance.setPrimaryInterceptors(
                fastCreate(
                        Pair("X-Appgo-Token", token),
                        Pair("X-Ivanka-Token", token)
                )
        )
    }

    fun setBaseUrl(url: String) {
        this.url = url
    }

    /**
     * Interceptor that writes the given headers onto every request.
     */
    fun fastCreate(map: Map<String, String>?): Interceptor {
        return object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                val request = chain.request()
                val builder = request.newBuilder()
                if (map != null) {
                    for (entry in map.entries) {
                        // Removing before adding leaves exactly one value for the name, replacing
                        // any value the caller set. For example, an existing "X-Appgo-Token: old"
                        // becomes "X-Appgo-Token: new".
                        builder.removeHeader(entry.key)
                        builder.addHeader(entry.key, entry.value)
                    }
                }
                // Method and body are passed through unchanged, so only headers differ from the
                // original request.
                builder.method(request.method(), request.body())
                return chain.proceed(builder.build())
            }
        }
    }

    fun fastCreate(key: String, value: String): Interceptor {
        // Uses kotlin.Pair with the vararg overload as a one-element list.
        return fastCreate(Pair(key, value))
    }

    fun fastCreate(vararg pairs: Pair<String, String>?): Interceptor {
        return object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                val request = chain.request()
                val builder = request.newBuilder()
                if (pairs != null) {
                    for (entry in pairs) {
                        // Null pairs are skipped, so they add no header and do not fail.
                        if (entry != null) {
                            builder.removeHeader(entry.first)
                            builder.addHeader(entry.first, entry.second)
                        }
                    }
                }
                builder.method(request.method(), request.body())
                return chain.proceed(builder.build())
            }
        }
    }
}
