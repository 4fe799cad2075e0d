/*
 * Declares the Retrofit GET endpoints behind the tab feeds: recommended modules, premium, and
 * following lists. Each call returns an RxJava Flowable of the shared ResponseBody wrapper. The
 * paged calls send the server's paging marker (mark or cursor) and a limit that defaults to 20.
 */
package com.qualeno.meepo.business.tab

import com.qualeno.business.net.common.ResponseBody
import com.qualeno.meepo.bean.index.RecommendResp
import io.reactivex.Flowable
import retrofit2.http.GET
import retrofit2.http.Query

interface TabApi {

    /**
     * The ignore=true query is fixed in the path, so every call to this method sends it.
     */
    @GET("v2/tab/recommend?ignore=true")
    fun recommendPage(): Flowable<ResponseBody<List<RecommendResp>>>

    @GET("v2/tab/recommend")
    fun recommendByModule(@Query("module") module: String?): Flowable<ResponseBody<RecommendResp>>

    @Deprecated("V4.4.0废弃")
    @GET("v2/tab/premium")
    fun premiumPage(
        @Query("sort_by") sortBy: Int,
        @Query("mark") mark: String = "0",
        @Query("countmark") countmark: Int,
        @Query("timemark") timemark: Long,
        @Query("limit") limit: Int = 20
    ): Flowable<ResponseBody<TabPresenter.TabPremium>>


    @GET("v2/tab/following")
    fun followingPage(
        @Query("mark") mark: String?,
        @Query("limit") limit: Int = 20
    ): Flowable<ResponseBody<TabPresenter.TabFollowing>>

    /**
     * The argument named length is sent as the cursor query value.
     */
    @GET("v6/provision/follow_data")
    fun followingPageV2(
        @Query("cursor") length: String,
        @Query("sources") sources: String,
        @Query("limit") limit: Int = 20
    ): Flowable<ResponseBody<TabPresenter.TabFollowingV2>>


    @GET("v6/provision/premium")
    fun premiumPageV2(
        @Query("tag_ids") tagIds: String,
        @Query("cursor") cursor: String,
        @Query("manual_on") manualOn: Boolean = true,
        @Query("limit") limit: Int = 20
    ): Flowable<ResponseBody<TabPresenter.TabPremium>>
}
