/*
 * Retrofit declarations for the three statistics requests. The paths are relative to the client's
 * base URL, and only the slide-show call returns a bare String instead of a ResponseBody.
 */
package com.qualeno.meepo.base.ads

import com.qualeno.business.net.common.ResponseBody
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface AppStatisticsApi {
    @POST("v2/settings/slideshow/statistics")
    fun postSlideShowStatistics(@Body params: Any): Flowable<String>

    @POST("adDisplay")
    fun postAdDisplay(@Body params: Any): Flowable<ResponseBody<String>>

    @POST("adClick/{id}")
    fun postAdClick(@Path("id") id: String): Flowable<ResponseBody<String>>

}
