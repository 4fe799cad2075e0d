/*
 * Retrofit calls that post a comment or a reply on an item of the given type. The body is a string
 * map for a comment and a CommentReply for a reply; here type comes before id, unlike in
 * CommentListApi.
 */
package com.qualeno.meepo.comment.business.api

import com.qualeno.business.net.common.ResponseBody
import com.qualeno.meepo.comment.bean.CommentReply
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * 发表评论 Api; data: {"result": the new comment}
 */
interface CommentPostApi {

    @POST("comments/{type}/{id}")
    fun postComment(@Path("type") type: String, @Path("id") id: String, @Body body: Map<String, String>): Flowable<ResponseBody<String>>

    @POST("comments/{type}/{id}/reply")
    fun postReply(@Path("type") type: String, @Path("id") id: String, @Body body: CommentReply?): Flowable<ResponseBody<String>>
}
