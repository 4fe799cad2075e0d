/*
 * Declares Retrofit endpoints for splash data and ads: a GET fetches the splash for a channel, and
 * POSTs report displays and clicks, each returning an RxJava Flowable.
 */
package com.qualeno.meepo.business.common

import com.qualeno.business.net.common.ResponseBody
import com.qualeno.meepo.bean.Splash
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface CommercialApi {
    @GET("splash")
    fun fetchSplash(@Query("channSym") channSym: String): Flowable<ResponseBody<Splash?>>

    @POST("adDisplay")
    fun reportAdDisplay(@Body param: Any): Flowable<ResponseBody<String?>>

    /**
     * The ad or splash id goes into the URL path, not into a request body.
     */
    @POST("adClick/{id}")
    fun reportAdClick(@Path("id") id: String): Flowable<ResponseBody<String?>>

    @POST("splashDisplay/{id}")
    fun reportSplashDisplay(@Path("id") id: String): Flowable<ResponseBody<String?>>

    @POST("splashClick/{id}")
    fun reportSplashClick(@Path("id") id: String): Flowable<ResponseBody<String?>>
}
