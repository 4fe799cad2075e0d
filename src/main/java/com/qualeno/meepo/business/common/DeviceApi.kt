/*
 * Declares Retrofit endpoints that report device, startup and push data, and that read
 * notification counts and update info; most POSTs take an untyped body.
 */
package com.qualeno.meepo.business.common

import com.qualeno.business.net.common.ResponseBody
import com.qualeno.meepo.bean.other.BaoUpdate
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface DeviceApi {
    @POST("misc/reportDevice")
    fun reportDevice(@Body param: Any): Flowable<ResponseBody<String?>>

    @POST("v6/user/report_device_id_update_push_token")
    fun updatePushToken(@Body param: Any): Flowable<ResponseBody<String?>>

    /**
     * Unlike the other calls, this one returns a raw String that is not wrapped in ResponseBody.
     */
    @POST("initialLaunch")
    fun reportInitialLaunch(@Body param: Any): Flowable<String>

    /**
     * Sends a POST that has no body.
     */
    @POST("v6/misc/app/startup")
    fun reportStartup(): Flowable<ResponseBody<String?>>

    @POST("misc/report/pushClick")
    fun reportPushClick(@Body param: Any): Flowable<ResponseBody<String?>>

    @POST("v6/misc/push_conf")
    fun uploadPushConf(@Body param: Any): Flowable<ResponseBody<String?>>

    @POST("account/push_info")
    fun reportPushInfo(@Body param: Any): Flowable<ResponseBody<String?>>

    @GET("v2/notify/count")
    fun getNotifyCount(@Query("last_time") time: String): Flowable<ResponseBody<String?>>

    /**
     * Both query values are nullable, and Retrofit leaves out a query parameter whose value is
     * null.
     */
    @GET("account/android_version")
    fun getAndroidVersion(@Query("channel") channel: String?, @Query("version") version: String?):
            Flowable<ResponseBody<BaoUpdate>>
}
