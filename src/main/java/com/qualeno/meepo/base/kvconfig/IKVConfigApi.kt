/*
 * Retrofit endpoint that fetches one config entry by key, wrapped as a Flowable string response.
 */
package com.qualeno.meepo.base.kvconfig

import com.qualeno.business.net.common.ResponseBody
import io.reactivex.Flowable
import retrofit2.http.GET
import retrofit2.http.Path

interface IKVConfigApi {
    @GET("v6/kvconfig/key/{key}")
    fun fetchValue(@Path("key") key: String): Flowable<ResponseBody<String>>
}
