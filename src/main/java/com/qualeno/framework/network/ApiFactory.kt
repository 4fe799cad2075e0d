/*
 * Builds Retrofit service proxies that return RxJava2 types and parse bodies with FastJson. The
 * overloads all end in the four-argument create. The default base URL comes from
 * HttpGlobal.baseUrl, so HttpGlobal.setBaseUrl must run first or create throws. By default each
 * call builds a new OkHttp client that holds the interceptors registered at that moment.
 */
package com.qualeno.framework.network

import com.qualeno.framework.network.convert.FastJsonConvertFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

class ApiFactory {
    companion object {

        @JvmStatic
        fun <T> create(cls: Class<T>): T = create(cls, HttpGlobal.baseUrl)

        fun <T> create(cls: Class<T>, useHolderClient: Boolean): T = create(cls, HttpGlobal.baseUrl, useHolderClient)

        @JvmStatic
        fun <T> create(cls: Class<T>, url: String?): T = create(cls, url, false)

        @JvmStatic
        fun <T> create(cls: Class<T>, url: String?, useHolderClient: Boolean): T {
            // Throws before any client is built, so a missing base URL costs no client setup.
            if (url.isNullOrEmpty()) {
                throw IllegalArgumentException("base url must not be null")
            }
            var client: OkHttpClient? = null
            // The holder client carries no interceptors or token headers, while buildClient adds
            // the current ones.
            if (useHolderClient) {
                client = OkGo.getClient()
            } else {
                client = OkGo.buildClient()
            }
            val retrofit: Retrofit = Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(FastJsonConvertFactory.create())
                    .build()
            return retrofit.create(cls)
        }
    }
}
