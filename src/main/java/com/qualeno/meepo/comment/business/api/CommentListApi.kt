/*
 * Retrofit calls that page through comments. The mark is the position the server handed back with
 * the previous page, and the limit caps the page size. A null mark leaves the parameter out of the
 * query, as a first load does.
 */
package com.qualeno.meepo.comment.business.api

import com.qualeno.business.net.common.ResponseBody
import com.qualeno.meepo.comment.bean.MessageCommentDetailList
import com.qualeno.meepo.comment.bean.MessageCommentList
import io.reactivex.Flowable
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 评论列表 Api: comments of one item (type: message, subject, ...) and the replies to one comment
 */
interface CommentListApi {

    @GET("comments/{type}/{id}")
    fun getComments(@Path("id") id: String, @Path("type") type: String,
                    @Query("mark") mark: String?, @Query("limit") limit: Int): Flowable<ResponseBody<MessageCommentList>>

    /**
     * upperId is the numeric id of the comment whose replies are asked for.
     */
    @GET("comments/{type}/{id}/replies/{upperId}")
    fun getCommentDetail(@Path("id") id: String, @Path("type") type: String, @Path("upperId") upperId: Long,
                         @Query("mark") mark: String?, @Query("limit") limit: Int): Flowable<ResponseBody<MessageCommentDetailList>>
}
