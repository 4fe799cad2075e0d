/*
 * Retrofit endpoints for a single activity path: a GET that loads growth data and a POST that
 * sends string params and returns a string.
 */
package com.qualeno.meepo.growth

import com.qualeno.business.net.common.ResponseBody
import com.qualeno.meepo.growth.bean.GrowthV413
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface GrowthApi {

    @GET("v2/activity/20190301")
    fun getGrowth(): Flowable<ResponseBody<GrowthV413>>

    @POST("v2/activity/20190301")
    fun postActivity(@Body params: Map<String, String>): Flowable<ResponseBody<String>>
}
