package com.qualeno.framework.network

import com.qualeno.framework.network.interceptors.HeaderInterceptor
import com.qualeno.framework.network.interceptors.Intercepetors
import java.util.Arrays
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Protocol

object OkGo {
    /**
     * Used for all three timeouts of the shared client: 30 seconds each.
     */
    private const val timeoutSeconds = 30L

    /**
     * Lazy holder: the shared client is created on first getClient call and reused afterwards.
     */
    private object HolderClass {
        val client: OkHttpClient = OkHttpClient.Builder()
                .b(timeoutSeconds, TimeUnit.SECONDS)
                .c(timeoutSeconds, TimeUnit.SECONDS)
                .d(timeoutSeconds, TimeUnit.SECONDS)
                .a(Arrays.asList<Protocol>(Protocol.HTTP_1_1, Protocol.HTTP_2))
                .c()
    }

    fun getClient(): OkHttpClient {
        return OkGo.HolderClass.client
    }

    fun buildClient(): OkHttpClient {
        // Derives from the shared client, so timeouts and protocols carry over while interceptors
        // are added only to this copy.
        val builder = getClient().B()
        builder.c(true)
        val primaryInterceptors = Intercepetors.instance.primaryInterceptors
        if (primaryInterceptors != null) {
            for (interceptor in primaryInterceptors) {
                builder.a(interceptor)
            }
        }

        val secondaryInterceptors = Intercepetors.instance.secondaryInterceptors
        if (secondaryInterceptors != null) {
            for (interceptor in secondaryInterceptors) {
                builder.a(interceptor)
            }
        }

        // Order matters: primary, then secondary, then HeaderInterceptor run as application
        // interceptors; tertiary ones are added through the other builder method.
        builder.a(HeaderInterceptor())
        val tertiaryInterceptors = Intercepetors.instance.tertiaryInterceptors
        if (tertiaryInterceptors != null) {
            for (interceptor in tertiaryInterceptors) {
                builder.b(interceptor)
            }
        }
        return builder.c()
    }

    private fun createBuilder(): OkHttpClient.Builder {
        return OkHttpClient.Builder()
                .a(getClient().r())
    }


}
