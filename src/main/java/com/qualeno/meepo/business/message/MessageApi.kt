/*
 * Declares the Retrofit endpoints for the message feed, message details, live messages and their
 * filter tabs, the new-message check, and the user's paid and liked messages. Each method returns
 * a Flowable of ResponseBody that presenters convert with toWscnResponse before subscribing.
 * Retrofit sends no request until that Flowable is subscribed.
 */
package com.qualeno.meepo.business.message

import com.qualeno.business.net.common.ListRespResult
import com.qualeno.business.net.common.ResponseBody
import com.qualeno.meepo.bean.message.HasNewMessage
import com.qualeno.meepo.bean.message.LiveMessages
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.bean.message.MessageList
import com.qualeno.meepo.bean.message.MessagePaidList
import com.qualeno.meepo.bean.subject.v2.SubjectV2
import com.qualeno.meepo.ui.index.live.MessageLiveFilter
import io.reactivex.Flowable
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 消息流 Api
 */
interface MessageApi {

    /**
     * 消息列表 v2
     *
     * @param newOrHot new,hot
     * @param mark     分页标识
     * @param limit    页大小
     */
    @GET("messages/{newOrHot}")
    fun getMessageList(
            @Path("newOrHot") newOrHot: String,
            @Query("mark") mark: String,
            @Query("limit") limit: Int
    ): Flowable<ResponseBody<MessageList>>

    /**
     * Same path and signature as getMessageDetailWithSubject, kept under a deprecation marker.
     */
    @Deprecated("")
    @GET("messages/show/v2/{id}")
    fun getMessageDetailDeprecated(
            @Path("id") id: String,
            @Query("subjectId") subjectId: String?
    ): Flowable<ResponseBody<Message>>

    /**
     * Same path, but the data field is declared as String rather than Message.
     */
    @GET("messages/show/v2/{id}")
    fun getMessageRawDetail(
            @Path("id") id: String,
            @Query("subjectId") subjectId: String?
    ): Flowable<ResponseBody<String>>



    /**
     * Sends no subjectId parameter at all; passing a null subjectId to the other detail methods
     * has the same effect, because Retrofit omits null query values.
     */
    @GET("messages/show/v2/{id}")
    fun getMessageDetail(
            @Path("id") id: String
    ): Flowable<ResponseBody<Message>>


    @GET("messages/show/v2/{id}")
    fun getMessageDetailWithSubject(
            @Path("id") id: String, @Query("subjectId") subjectId: String?
    ): Flowable<ResponseBody<Message>>

    /**
     * Live messages page by headmark here and by tailmark in the next method; typeIds goes out as
     * one string, and limit sets the page size.
     */
    @GET("messages/live/v2")
    fun getLiveMessagesByHeadmark(
            @Query("headmark") headMark: String,
            @Query("typeids") typeIds: String,
            @Query("limit") limit: Int
    ): Flowable<ResponseBody<LiveMessages>>

    @GET("messages/live/v2")
    fun getLiveMessagesByTailmark(
            @Query("tailmark") tailMark: String,
            @Query("typeids") typeIds: String,
            @Query("limit") limit: Int
    ): Flowable<ResponseBody<LiveMessages>>

    @GET("messages/live/subjects/v2")
    fun getLiveSubjects(): Flowable<ResponseBody<ListRespResult<SubjectV2>>>

    @GET("my/timeline/hasNew")
    fun getHasNewMessage(
            @Query("latestMark") latestMark: String
    ): Flowable<ResponseBody<HasNewMessage>>

    @GET("messages/live/tabs/v2")
    fun getLiveFilterTabs(): Flowable<ResponseBody<List<MessageLiveFilter.FilterBean>>>

    /**
     * filterBy is sent as the integer filter_by query value; mark and limit use the same query
     * names as getMessageList.
     */
    @GET("v2/my/premiumMsgs")
    fun getPaidMessages(
            @Query("filter_by") filterBy: Int,
            @Query("mark") mark: String,
            @Query("limit") limit: Int
    ): Flowable<ResponseBody<MessagePaidList>>

    @GET("my/likes")
    fun getLikedMessages(
            @Query("mark") mark: String,
            @Query("limit") limit: Int
    ): Flowable<ResponseBody<MessageList>>

}
