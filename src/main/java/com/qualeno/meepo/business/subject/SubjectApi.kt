/*
 * Declares the Retrofit endpoints for subject and column data. Each returns an RxJava Flowable
 * that runs its HTTP request only when subscribed. Paged lists share one pattern: a nullable mark
 * cursor plus a limit page size, and SubjectChancePresenter reads nextMark back from the result.
 * Most calls wrap their payload in ResponseBody so callers can unwrap it with toWscnResponse. The
 * two batch POSTs instead return the raw body as a String, and getSubjectSubscribes returns
 * ListRespResult without that wrapper.
 */
package com.qualeno.meepo.business.subject

import com.qualeno.business.net.common.ListRespResult
import com.qualeno.business.net.common.ResponseBody
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.bean.subject.CourseList
import com.qualeno.meepo.bean.subject.SubjectCollection
import com.qualeno.meepo.bean.subject.SubjectColumnIntroItems
import com.qualeno.meepo.bean.subject.SubjectDetailList
import com.qualeno.meepo.bean.subject.SubjectList
import com.qualeno.meepo.bean.subject.SubjectMessages
import com.qualeno.meepo.bean.subject.SubjectRankList
import com.qualeno.meepo.bean.subject.SubjectShareList
import com.qualeno.meepo.bean.subject.SubjectTag
import com.qualeno.meepo.bean.subject.subscribe.SubjSubscribeItem
import com.qualeno.meepo.bean.subject.v2.SubjectV2
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface SubjectApi {

    /**
     * Takes no paging arguments, so all tags arrive in one ListRespResult in a single response.
     */
    @GET("v2/content/subj/allTags")
    fun getSubjectTags(): Flowable<ResponseBody<ListRespResult<SubjectTag>>>

    /**
     * 获取单个主题
     */
    @GET("subjects/show/v2/{id}")
    fun getSubjectV2(@Path("id") id: String): Flowable<ResponseBody<SubjectV2>>

    /**
     * 获取热门专栏
     */
    @GET("v2/content/subject/hotfollow")
    fun getHotFollowSubjects(@Query("mark") mark: String?,
                             @Query("limit") limit: Int): Flowable<ResponseBody<ListRespResult<SubjectV2>>>


    /**
     * 获取盘中要点
     */
    @GET("subjects/todaysFocus")
    fun getTodaysFocus(@Query("mark") mark: String?,
                       @Query("limit") limit: Int,
                       @Query("todays_focus_type") todaysFocusType: Int): Flowable<ResponseBody<ListRespResult<Message>>>
    /**
     * 获取付费专栏
     */
    @GET("v2/content/subject/premium")
    fun getPremiumSubjects(@Query("mark") mark: String?,
                           @Query("limit") limit: Int,
                           @Query("sortby") sortby: String?): Flowable<ResponseBody<ListRespResult<SubjectV2>>>


    /**
     * 获取我的专栏
     */
    @GET("my/subjects")
    fun getMySubjects(@Query("mark") mark: String?,
                      @Query("limit") limit: Int,
                      @Query("ispremium") isPremium: Boolean): Flowable<ResponseBody<SubjectList>>

    /**
     * Uses the unversioned show path, unlike getSubjectV2. It also takes mark and limit paging
     * parameters and returns a SubjectDetailList instead of a SubjectV2.
     */
    @GET("subjects/show/{id}")
    fun getSubjectDetail(@Path("id") id: String,
                         @Query("mark") mark: String?,
                         @Query("limit") limit: Int): Flowable<ResponseBody<SubjectDetailList>>

    /**
     * 订阅主题的历史消息
     */
    @GET("subjects/messages/v2/{id}")
    fun getSubjectMessages(@Path("id") id: String,
                           @Query("mark") mark: String?,
                           @Query("limit") limit: Int,
                           @Query("msg_flow_type") msgFlowType: Int): Flowable<ResponseBody<ListRespResult<SubjectMessages>>>

    /**
     * tagid is required and non-null, while mark and sortby may be null and are then omitted. The
     * result is a SubjectList wrapped in ResponseBody, the same shape as getMySubjects and
     * getMySubscribes.
     */
    @GET("subjects/byTag/v2")
    fun getSubjectsByTag(@Query("tagid") tagid: String,
                         @Query("mark") mark: String?,
                         @Query("limit") limit: Int,
                         @Query("sortby") sortby: String?): Flowable<ResponseBody<SubjectList>>

    /**
     * 取消订阅
     */
    @POST("subjects/batchunfollow")
    fun batchUnfollow(@Body map: Map<String, Any>): Flowable<String>

    /**
     * 专栏销量榜
     */
    @GET("v2/board/subject/sales")
    fun getSalesRank(): Flowable<ResponseBody<ListRespResult<SubjectRankList>>>

    /**
     * Returns the whole lesson list for one subject as a CourseList, with no mark or limit, so
     * there is no paging.
     */
    @GET("subjects/{id}/lessons")
    fun getLessons(@Path("id") id: String): Flowable<ResponseBody<CourseList>>

    /**
     * 获取分销专栏
     */
    @GET("subjects/distribution")
    fun getDistributionSubjects(@Query("mark") mark: String,
                                @Query("limit") limit: Int): Flowable<ResponseBody<SubjectShareList>>

    /**
     * 获取专栏合集
     * @param id 专栏id，可为空
     */
    @GET("subjectCollections/show/{id}")
    fun getSubjectCollection(@Path("id") id: String?,
                             @Query("mark") mark: String?,
                             @Query("limit") limit: Int = 20): Flowable<ResponseBody<SubjectCollection>>

    /**
     * 批量关闭订阅推送
     */
    @POST("subjects/batch_push_off")
    fun batchPushOff(@Body map: Map<String, Any>): Flowable<String>


    /**
     * 获取专栏订阅以及订阅用户信息
     * 废弃
     */
    @Deprecated("废弃")
    @GET("subjects/subscribe/v2/{id}")
    fun getSubjectSubscribes(@Path("id") id: String): Flowable<ListRespResult<SubjSubscribeItem>>


    /**
     * 获取我的订阅
     */
    @GET("my/subscribes")
    fun getMySubscribes(@Query("mark") mark: String?,
                        @Query("limit") limit: Int): Flowable<ResponseBody<SubjectList>>


    /**
     * 专栏分享图Intro
     */
    @GET("subjects/columnIntro/{id}")
    fun getColumnIntro(@Path("id") id: String): Flowable<ResponseBody<SubjectColumnIntroItems>>


}
