/*
 * Declares market event feeds and per-stock announcement, statistics, research report and
 * spotlight endpoints, every one returning its payload as ResponseBody<String> for the caller to
 * parse. The two event feeds share the timestamp, count and types queries and page by timestamp.
 * Announcements page by page number, and research reports page by cursor plus limit. The
 * announcement detail path already contains format=html, so Retrofit appends id and type after it,
 * as in detail?format=html&id=7&type=x.
 */
package com.qualeno.meepo.fiance.api.flash

import com.qualeno.business.net.common.ResponseBody
import com.qualeno.meepo.bean.markets.MarketStockEventV2

import io.reactivex.Flowable

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * describe : 市场相关
 */
interface MarketFlashApi {
    /**
     * 首次全采 timestamp = 0, count = 20
     * 首次增量采 timestamp = 本地最大的id + 1, count = 0
     * 连续增量采 timestamp = 本地最大的id + 1, count = 0
     * 历史全采 timestamp = 本地最小的id + 1, count = 20
     * 拉取最新需要 首次全采 timestamp = 0, count = 20 在加 给有以下提示的列表最上默认添加一条提示 “点击获取最新” ,点击最上这一栏之后 获取更新消息，
     * 滚动到主体头部
     */
    @GET(value = "event/history")
    fun stockEventList(@Query("timestamp") timestamp: Long = 0, @Query("count") count: Int = 20,
                          @Query("types") types: String = MarketStockEventV2.getDefaultTypes()): Flowable<ResponseBody<String>>

    /**
     * Takes the same queries as event/history but calls history_latest; with defaults it sends
     * timestamp=0 and count=20, and the types default comes from
     * MarketStockEventV2.getDefaultTypes() on each call rather than once.
     */
    @GET(value = "event/history_latest")
    fun stockEventLatestList(@Query("timestamp") timestamp: Long = 0, @Query("count") count: Int = 20,
                                @Query("types") types: String = MarketStockEventV2.getDefaultTypes()): Flowable<ResponseBody<String>>

    /**
     * 股票异动
     */
    @GET(value = "surge_stock/info")
    fun getSurgeStockInfo(@Query("symbol") symbol: String): Flowable<ResponseBody<String>>

    /**
     * 股票公告
     */
    @GET(value = "gildata/stock/announcement")
    fun stockAnnouncement(@Query("code") code: String, @Query("page") page: String = "1",
                             @Query("count") count: Int = 20): Flowable<ResponseBody<String>>

    /**
     * 股票统计
     */
    @GET(value = "gildata/stock/properties")
    fun getStockProperties(@Query("code") code: String): Flowable<ResponseBody<String>>

    /**
     * 股票公告详情
     */
    @GET(value = "gildata/stock/announcement/detail?format=html")
    fun getStockAnnouncementDetail(@Query("id") id: Long, @Query("type") type: String): Flowable<ResponseBody<String>>

    /**
     * 股票研报
     */
    @GET(value = "gildata/stock/research/reports")
    fun getStockResearchReports(@Query("code") code: String, @Query("cursor") cursor: String,
                                @Query("limit") limit: Int): Flowable<ResponseBody<String>>

    /**
     * 股票研报详情
     */
    @GET(value = "gildata/stock/research/report/detail")
    fun getResearchReportDetail(@Query("id") id: Long): Flowable<ResponseBody<String>>


    /**
     * The parameter is named code in Kotlin but is sent as the symbol query.
     */
    @GET(value = "stock_spotlight")
    fun getStockSpotlight(@Query("symbol") code: String): Flowable<ResponseBody<String>>
}
