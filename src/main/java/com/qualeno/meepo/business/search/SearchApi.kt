/*
 * Declares the Retrofit search endpoints: discovery data, keyword prompts, the hot-search pool and
 * its report, an all-category search, and paged per-category searches driven by keyword, mark and
 * limit. Every call returns a Flowable of the server's ResponseBody wrapper, which SearchPresenter
 * unwraps with toWscnResponse before subscribing.
 */
package com.qualeno.meepo.business.search

import com.qualeno.business.net.common.ResponseBody
import com.qualeno.meepo.bean.search.SearchDiscover
import com.qualeno.meepo.bean.search.SearchHotResult
import com.qualeno.meepo.bean.search.SearchResult
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface SearchApi {

    @GET("search/discover/v2")
    fun discover(): Flowable<ResponseBody<SearchDiscover>>

    @GET("search/prompt")
    fun prompt(@Query("keyword") keyword: String): Flowable<ResponseBody<List<String>>>

    /**
     * Shares its path with stockByMark but also sends groupId.
     */
    @GET("search/stock/v2")
    fun stock(@Query("keyword") keyword: String,
              @Query("groupId") groupId: Int,
              @Query("mark") mark: String,
              @Query("limit") limit: Int): Flowable<ResponseBody<SearchResult>>

    @GET("search/bkj/v2")
    fun bkj(@Query("keyword") keyword: String,
            @Query("mark") mark: String,
            @Query("limit") limit: Int): Flowable<ResponseBody<SearchResult>>

    /**
     * 文章与快讯
     */
    @GET("search/message/v2")
    fun message(@Query("keyword") keyword: String,
                @Query("mark") mark: String,
                @Query("limit") limit: Int,
                @Query("kuaixun") kuaixun: Boolean,
                @Query("sort_by") sortBy: String): Flowable<ResponseBody<SearchResult>>

    @POST("search/hotSearchReport")
    fun hotSearchReport(@Body body: Map<String, @JvmSuppressWildcards Any>): Flowable<ResponseBody<String>>

    @GET("search/hotSearchPool")
    fun hotSearchPool(): Flowable<ResponseBody<SearchHotResult>>

    @GET("search/all/v2")
    fun searchAll(@Query("keyword") keyword: String): Flowable<ResponseBody<SearchResult>>

    /**
     * Same path as stock but without groupId, so the request carries only keyword, mark and limit.
     */
    @GET("search/stock/v2")
    fun stockByMark(@Query("keyword") keyword: String,
                    @Query("mark") mark: String,
                    @Query("limit") limit: Int): Flowable<ResponseBody<SearchResult>>

    @GET("search/subject/v2")
    fun subject(@Query("keyword") keyword: String,
                @Query("mark") mark: String,
                @Query("limit") limit: Int): Flowable<ResponseBody<SearchResult>>
}
