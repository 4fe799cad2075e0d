/*
 * Retrofit interface that fetches a subject's messages by id as a Flowable of wrapped list
 * results; when Kotlin callers omit limit, it defaults to 10.
 */
package com.qualeno.meepo.liveroom.business

import com.qualeno.business.net.common.ListRespResult
import com.qualeno.business.net.common.ResponseBody
import com.qualeno.meepo.bean.subject.SubjectMessages

import io.reactivex.Flowable

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface LiveSubApi {
    @GET("subjects/messages/v2/{id}")
    fun getMessages(@Path("id") id:String, @Query("limit") limit: Int = 10): Flowable<ResponseBody<ListRespResult<SubjectMessages>>>
}
