/*
 * Declares Retrofit endpoints for recommended content feeds and related messages, both paged by a
 * token, plus a POST that closes personal recommendations. The first two are deprecated and return
 * Message lists, while personalRecommendV2 returns XGBFeedFlow items.
 */
package com.qualeno.meepo.business.content

import com.qualeno.business.net.common.ListRespResult
import com.qualeno.business.net.common.ResponseBody
import com.qualeno.meepo.bean.feeds.XGBFeedFlow
import com.qualeno.meepo.bean.message.Message
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface AIContentApi {
    @kotlin.Deprecated("不再使用")
    @GET("v2/content/article/recommend/{id}")
    fun getArticleRecommend(@Path("id") articleId: String): Flowable<ResponseBody<ListRespResult<Message>>>

    @kotlin.Deprecated("不再使用")
    @GET("v2/content/recommendTab/personalRecommend")
    fun personalRecommend(
        @Query("token") pageToken: String?, @Query("check_new_version") checkNewVersion: Boolean = false, @Query("limit") limit: Int = 8
    ): Flowable<ResponseBody<ListRespResult<Message>>>

    /**
     * The needManualRecommend string is sent as the sources query and limit defaults to 20;
     * pageToken is required here, while the deprecated version took a nullable one.
     */
    @GET("v6/provision/person_recommend")
    fun personalRecommendV2(
        @Query("page_token") pageToken: String, @Query("sources") needManualRecommend: String, @Query("check_new_version") checkNewVersion: Boolean,
        @Query("manual_on") manualOn: Boolean, @Query("limit") limit: Int = 20,
    ): Flowable<ResponseBody<ListRespResult<XGBFeedFlow>>>

    /**
     * Loads messages related to one message id, 15 per page unless a limit is passed.
     */
    @GET("v6/message/recommend_messages_page_token/{message_id}")
    fun getRelatedMessage(
        @Path("message_id") messageId: String, @Query("token") pageToken: String, @Query("limit") limit: Int = 15
    ): Flowable<ResponseBody<ListRespResult<Message>>>

    @POST("v2/content/messages/personalRecommend/close")
    fun closePersonalRecommend(@Body param: Any): Flowable<ResponseBody<String?>>
}
