/*
 * Declares Retrofit endpoints for one subject: fetching its detail in two API versions, following
 * it with a starting push setting, switching push on or off, and unfollowing it.
 */
package com.qualeno.meepo.base.business

import com.qualeno.business.net.common.ResponseBody
import com.qualeno.meepo.bean.subject.v2.SubjectV2

import io.reactivex.Flowable

import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface MSubjectFollowApi {
    /**
     * hideFlag defaults to 0, so callers that omit it still send hide_flag=0.
     */
    @GET("subjects/show/v2/{id}")
    fun subjectDetailv2(@Path("id") id: String, @Query("hide_flag") hideFlag: Int = 0): Flowable<ResponseBody<SubjectV2>>

    @POST("subjects/follow/{id}")
    fun followSubject(@Path("id") id: String, @Query("pushon") pushOn: Boolean): Flowable<ResponseBody<String>>

    @POST("subjects/push_on/{id}")
    fun pushOnSubject(@Path("id") id: String): Flowable<ResponseBody<String>>

    @POST("subjects/push_off/{id}")
    fun pushOffSubject(@Path("id") id: String): Flowable<ResponseBody<String>>

    /**
     * Unlike subjectDetailv2, the body stays a raw String; mark and limit default to "1" and 1.
     */
    @GET("subjects/show/{id}")
    fun subjectDetail(@Path("id") id: String, @Query("mark") mark: String = "1", @Query("limit") count: Int = 1): Flowable<ResponseBody<String>>

    @POST("subjects/unfollow/{id}")
    fun unfollowSubject(@Path("id") id: String): Flowable<ResponseBody<String>>
}
