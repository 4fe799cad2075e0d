/*
 * Declares the Retrofit endpoints for renew-log records, renew logs looked up by a request body, a
 * subject's message feed and a subject's details. Each call returns an RxJava Flowable of
 * ResponseBody. The paged calls take a cursor or mark plus a limit, and the next page's mark comes
 * back in ListRespResult.
 */
package com.qualeno.meepo.wapiao.api

import com.qualeno.business.net.common.ListRespResult
import com.qualeno.business.net.common.ResponseBody
import com.qualeno.meepo.bean.subject.SubjectMessages
import com.qualeno.meepo.bean.subject.v2.SubjectV2
import com.qualeno.meepo.bean.wapiao.WaPiaoDailyRecord

import io.reactivex.Flowable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface WaPiaoApi {

    //挖票历史记录
    @GET("v6/plate/premium_plate_renew_logs")
    fun getWaPiaoRecord(
        @Query("renew_type") renew_type: String,
        @Query("cursor") cursor: String,
        @Query("limit") limit: Int? = 4
    ): Flowable<ResponseBody<ListRespResult<WaPiaoDailyRecord>>>

    /**
     * The body is serialized by whatever converter Retrofit is configured with, and the response
     * is a string-keyed map of records rather than a list.
     */
    @POST("v6/plate/premium_plate_renew_logs_by_ids")
    fun postRenewLogsByIds(@Body body: Any): Flowable<ResponseBody<Map<String, WaPiaoDailyRecord>>>

    //资讯
    @GET("subjects/messages/v2/{id}")
    fun getWaPiaoMessages(
        @Path("id") id: String,
        @Query("mark") mark: String?,
        @Query("limit") limit: Int,
        @Query("msg_flow_type") msg_flow_type: Int
    ): Flowable<ResponseBody<ListRespResult<SubjectMessages>>>

    //板块信息
    @GET("subjects/show/v2/{id}")
    fun getSubjectDetailsV2(@Path("id") id: String): Flowable<ResponseBody<SubjectV2>>
}
