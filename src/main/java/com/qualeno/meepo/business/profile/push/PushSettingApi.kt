/*
 * Retrofit endpoints for the user's push settings: reading and writing the settings map, switching
 * subject pushes on or off with an action string, and listing the subjects.
 */
package com.qualeno.meepo.business.profile.push

import com.qualeno.business.net.common.ResponseBody
import com.qualeno.meepo.bean.subject.SubjectList
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Query

interface PushSettingApi {
    @GET("my/pushSetting")
    fun getPushSetting(): Flowable<ResponseBody<Map<String, Any>>>

    /**
     * JvmSuppressWildcards keeps the parameter type as Map<String, Object>, since Retrofit rejects
     * wildcard types in parameters.
     */
    @PUT("my/pushSetting")
    fun updatePushSetting(@Body setting: Map<String, @JvmSuppressWildcards Any>): Flowable<ResponseBody<String>>

    @PUT("my/pushSetting/subject")
    fun setSubjectPushAction(@Query("action") action: String): Flowable<ResponseBody<String>>

    @GET("my/pushSetting/subject")
    fun getSubjectList(): Flowable<ResponseBody<SubjectList>>
}
