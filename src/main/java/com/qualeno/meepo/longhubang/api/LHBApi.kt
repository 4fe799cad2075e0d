/*
 * Declares the Retrofit endpoints for dragon-tiger data: trading dates, chip batches and items,
 * hot lists, calendar, search, stock detail, department detail, related entries, trades, subject
 * messages and selected stocks. Each method returns an RxJava Flowable of ResponseBody that wraps
 * the parsed payload. Paths are relative to whatever base URL the caller gives ApiFactory.create.
 */
package com.qualeno.meepo.longhubang.api

import com.qualeno.business.net.common.ListRespResult
import com.qualeno.business.net.common.ResponseBody
import com.qualeno.meepo.bean.subject.SubjectMessages
import com.qualeno.meepo.longhubang.bean.LHBCMCS
import com.qualeno.meepo.longhubang.bean.LHBCMCSList
import com.qualeno.meepo.longhubang.bean.LHBCalendar
import com.qualeno.meepo.longhubang.bean.LHBDepartmentEntity
import com.qualeno.meepo.longhubang.bean.LHBDeptesRelatedEntity
import com.qualeno.meepo.longhubang.bean.LHBDeptsTradeEntity
import com.qualeno.meepo.longhubang.bean.LHBDetailEntity
import com.qualeno.meepo.longhubang.bean.LHBHotList
import com.qualeno.meepo.longhubang.bean.LHBSearchResult
import com.qualeno.meepo.longhubang.bean.LHBStockRecommend

import io.reactivex.Flowable

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface LHBApi {

    /**
     * Asks for dates between start and end, and the body maps string keys to lists of Long values.
     */
    @GET("dragon_tiger/date")
    fun getDragonTigerDates(@Query("start") start: Long, @Query("end") end: Long): Flowable<ResponseBody<Map<String, MutableList<Long>>>>

    /**
     * Cursor-paged: the caller sends a cursor along with the page size in limit.
     */
    @GET("dragon_tiger/chips/chips_items/batch")
    fun getChipsBatch(
            @Query("cursor") cursor: String,
            @Query("limit") limit: Int
    ): Flowable<ResponseBody<LHBCMCSList>>

    @GET("dragon_tiger/chips/chips_items")
    fun getChipsItems(@Query("prod_code") prod_code: String
    ): Flowable<ResponseBody<LHBCMCS>>

    /**
     * Kotlin default arguments fill cursor and order_by with empty strings and is_asc with false.
     * These parameters are therefore still sent on every call, as empty or false values, unless
     * the caller overrides them.
     */
    @GET("dragon_tiger/hot")
    fun getLHBHot(@Query("tab") tab: String, @Query("limit") limit: Int, @Query("timestamp") timestamp: String, @Query("cursor") cursor: String = "", @Query("order_by") order_by: String = "", @Query("is_asc") is_asc: Boolean = false): Flowable<ResponseBody<LHBHotList>>

    @GET("dragon_tiger/calendar")
    fun getLHBCalendar(@Query("market_type") market_type: String, @Query("timestamp") timestamp: Long): Flowable<ResponseBody<LHBCalendar>>

    @GET("search/dragon/query")
    fun searchLHB(@Query("q") q: String, @Query("limit") limit: Int, @Query("type") type: String, @Query("search_after") search_after: String): Flowable<ResponseBody<LHBSearchResult>>

    /**
     * day_str and direction default to empty strings, so they are sent empty when omitted.
     */
    @GET("dragon_tiger/stock")
    fun getLHBDetail(@Query("prod_code") prod_code: String, @Query("day_str") day_str: String = "", @Query("direction") direction: String = ""): Flowable<ResponseBody<LHBDetailEntity>>

    //营业部详情
    @GET("dragon_tiger/department/{dept_id}")
    fun getDepartment(@Path("dept_id") deptId: String): Flowable<ResponseBody<LHBDepartmentEntity>>

    //营业部相关
    @GET("dragon_tiger/department/related")
    fun getDepartmentRelated(@Query("dept_id") dept_id: String, @Query("period_type") period_type: String, @Query("cursor") cursor: String = "0", @Query("limit") limit: Int = 20): Flowable<ResponseBody<LHBDeptesRelatedEntity>>

    @GET("dragon_tiger/department/trade")
    fun getDepartmentTrade(@Query("dept_id") dept_id: String, @Query("cursor") cursor: String = "0", @Query("limit") limit: Int = 20): Flowable<ResponseBody<LHBDeptsTradeEntity>>

    /**
     * The query string is fixed inside the path literal, so this call takes no parameters.
     */
    @GET("subjects/messages/v2/2?msg_flow_type=0&limit=3")
    fun getSubjectMessages(): Flowable<ResponseBody<ListRespResult<SubjectMessages>>>

    /**
     * The payload type is nullable, so subscribers must handle a missing body. timestamp defaults
     * to an empty string.
     */
    @GET("dragon_tiger/selected_stocks/list")
    fun getLHBStockRecommend(@Query("timestamp") timestamp:String=""): Flowable<ResponseBody<LHBStockRecommend?>>
}
