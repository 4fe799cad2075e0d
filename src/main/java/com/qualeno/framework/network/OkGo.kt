/*
 * Supplies OkHttp clients. A shared client with 30-second timeouts and HTTP/1.1 plus HTTP/2 is
 * created on first use. buildClient derives per-call clients from it with newBuilder, so they
 * share its connection pool and dispatcher, and adds retry plus the interceptor lists read from
 * Intercepetors at build time. Later interceptor changes reach only clients built afterwards.
 */
package com.qualeno.framework.network

import com.qualeno.framework.network.interceptors.HeaderInterceptor
import com.qualeno.framework.network.interceptors.Intercepetors
import java.util.Arrays
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Protocol

object OkGo {
    /**
     * Applies to connect, read and write separately.
     */
    private const val timeoutSeconds = 30L

    /**
     * Nested object initialization is deferred until getClient first reads it, and JVM class
     * initialization yields one instance.
     */
    private object HolderClass {
        val client: OkHttpClient = OkHttpClient.Builder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .protocols(Arrays.asList<Protocol>(Protocol.HTTP_1_1, Protocol.HTTP_2))
                .build()
    }

    fun getClient(): OkHttpClient {
        return OkGo.HolderClass.client
    }

    /** The shared client, for callers that read it as a property. */
    @get:JvmName("client")
    val client: OkHttpClient
        get() = getClient()

    /** This object, for callers that reach it through an instance. */
    val instance: OkGo
        get() = this

    fun buildClient(): OkHttpClient {
        // The copy keeps the shared client's timeouts, protocols and pool. Changes to it leave the
        // shared client untouched.
        val builder = getClient().newBuilder()
        builder.retryOnConnectionFailure(true)
        // Application interceptors run in the order added: primary, secondary, HeaderInterceptor.
        // A null list is skipped.
        val primaryInterceptors = Intercepetors.instance.primaryInterceptors
        if (primaryInterceptors != null) {
            for (interceptor in primaryInterceptors) {
                builder.addInterceptor(interceptor)
            }
        }

        val secondaryInterceptors = Intercepetors.instance.secondaryInterceptors
        if (secondaryInterceptors != null) {
            for (interceptor in secondaryInterceptors) {
                builder.addInterceptor(interceptor)
            }
        }

        builder.addInterceptor(HeaderInterceptor())
        val tertiaryInterceptors = Intercepetors.instance.tertiaryInterceptors
        if (tertiaryInterceptors != null) {
            for (interceptor in tertiaryInterceptors) {
                // Network interceptors run last, once per network request, including redirects and
                // retries.
                builder.addNetworkInterceptor(interceptor)
            }
        }
        return builder.build()
    }

    /**
     * A builder with default settings that shares only the shared client's connection pool.
     */
    private fun createBuilder(): OkHttpClient.Builder {
        return OkHttpClient.Builder()
                .connectionPool(getClient().connectionPool())
    }


}
