/*
 * Declares Retrofit calls that fetch a splash ad for a channel and report displays and clicks of
 * ads and splash ads; each returns a Flowable of ResponseBody<String>. postAdDisplay sends its
 * argument as the request body, while the click and splash calls put one id in the URL path.
 */
package com.qualeno.meepo.business.op

import com.qualeno.business.net.common.ResponseBody
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

@Deprecated("这个废弃了，请转至app-business-component下的ads包查看")
interface CommercialApi {

    /**
     * 获取闪屏页广告 拉取广告
     */
    @GET("splash")
    fun getSplash(@Query("channSym") chann: String): Flowable<ResponseBody<String>>

    /**
     * 统计曝光/展示
     */
    @POST("adDisplay")
    fun postAdDisplay(@Body ids: Any): Flowable<ResponseBody<String>>


    /**
     * 广告点击
     */
    @POST("adClick/{id}")
    fun postAdClick(@Path("id") ids: String): Flowable<ResponseBody<String>>


    /**
     * 闪屏广告展示
     */
    @POST("splashDisplay/{id}")
    fun postSplashDisplay(@Path("id") id: String): Flowable<ResponseBody<String>>


    /**
     *  闪屏广告点击
     */
    @POST("splashClick/{id}")
    fun postSplashClick(@Path("id") id: String): Flowable<ResponseBody<String>>

}
