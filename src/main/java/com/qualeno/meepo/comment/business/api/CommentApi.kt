/*
 * Retrofit calls for the comment actions, each returning a Flowable of the server's ResponseBody
 * wrapper; every call but the list carries a plain string as data. Like and unlike share one path
 * and differ only in HTTP method.
 */
package com.qualeno.meepo.comment.business.api

import com.qualeno.business.net.common.ResponseBody
import com.qualeno.meepo.comment.bean.MessageCommentList
import io.reactivex.Flowable
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 评论操作 Api: hints for the input box, like, delete, report, and an article's comments
 */
interface CommentApi {

    /** data: {"hints": [...]} */
    @GET("comment/hints")
    fun fetchHints(): Flowable<ResponseBody<String>>

    /**
     * A null commentType leaves the type parameter out of the query, as Retrofit does for any null
     * query value.
     */
    @POST("comment/{id}/like")
    fun like(@Path("id") id: String, @Query("type") commentType: String?): Flowable<ResponseBody<String>>

    @DELETE("comment/{id}/like")
    fun unlike(@Path("id") id: String, @Query("type") commentType: String?): Flowable<ResponseBody<String>>

    @DELETE("comment/{id}")
    fun delete(@Path("id") id: String, @Query("type") commentType: String?): Flowable<ResponseBody<String>>

    @POST("comment/{id}/report")
    fun report(@Path("id") id: String, @Query("type") commentType: String?): Flowable<ResponseBody<String>>

    /** an article's first page of comments */
    @GET("comments/message/{id}")
    fun getCommentList(@Path("id") id: String): Flowable<ResponseBody<MessageCommentList>>
}
