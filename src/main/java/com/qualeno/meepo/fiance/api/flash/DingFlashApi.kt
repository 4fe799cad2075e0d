/*
 * Declares market-monitoring endpoints that return typed beans inside ResponseBody, several of
 * them with Kotlin default arguments. Those defaults apply only when the method is called from
 * Kotlin; Java callers pass every value.
 */
package com.qualeno.meepo.fiance.api.flash

import com.qualeno.business.net.common.ResponseBody
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.meepo.bean.ding.DingStockList
import com.qualeno.meepo.bean.ding.DingStockPoll
import com.qualeno.meepo.bean.ding.MarketIndicator
import com.qualeno.meepo.bean.ding.SurgeStock
import com.qualeno.meepo.bean.ding.TopPlateInfoList
import com.qualeno.meepo.bean.stock.Stock

import io.reactivex.Flowable

import java.util.LinkedHashMap

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * describe : 盯盘
 */
interface DingFlashApi {
    @GET(value = "pool/preview")
    fun getStockPool():
            Flowable<ResponseBody<DingStockPoll>>

    /**
     * 	GET /api/stage2/plate/top_info
    count: int
    fields: str
     */

    @GET(value = "stage2/plate/top_info")
    fun getPlateTop3(@Query("count") count:Int=3,
                        @Query("fields") fields:String="top"):
            Flowable<ResponseBody<TopPlateInfoList>>

    /**
     * 文档最全股票信息详情，bind_info，bubble，gildata 三个signal 可以知道是否有公告，研报，还有泡泡icon
     */
    @GET(value = "stage2/stock_info")
    fun getStockInfo(@Query("symbols") symbols:String):
            Flowable<ResponseBody<LinkedHashMap<String,Stock>>>


    /**
     * The defaults send type=change_percent, limit=20 and direction=1; any of them can be
     * overridden per call.
     */
    @GET(value = "stock/rank/v2")
    fun getStocksByType(@Query("type") type:String="change_percent",
                        @Query("limit") limit:Int=20,
                        @Query("direction") direction:Int=1):
            Flowable<ResponseBody<DingStockList>>
    /**
     * The date default is evaluated again on every call, so a request made after midnight asks for
     * the new day; the eight field names go out as one comma-separated value.
     */
    @GET(value = "market_indicator/line")
    fun getMarketIndicator( @Query("fields") fields: String = "limit_up_count,limit_down_count,yesterday_limit_up_avg_pcp,market_temperature,limit_up_broken_ratio,limit_up_broken_count,rise_count,fall_count",
         @Query("date") date: String = DateUtil.getCurrentTime("yyyy-MM-dd"))
            : Flowable<ResponseBody<List<MarketIndicator>>>
    @GET(value = "surge_stock/latest")
    fun getSurgeStockTop3(): Flowable<ResponseBody<List<SurgeStock>>>

}
