/*
 * Declares the Retrofit GET endpoints used by search, each returning an RxJava Flowable that wraps
 * the response in ResponseBody. Retrofit sends the request when the Flowable is subscribed. The
 * @Query annotations add each argument to the URL under the given name. Most methods page with a
 * cursor string and a limit and return a ListRespResult. searchPrompts and searchReportSummary
 * take only the keyword and return a plain list of strings and one TsSearchResult, which
 * TsSearchReportsAdapter uses for its header row.
 */
package com.qualeno.tuoshui.search.business

import com.qualeno.business.net.common.ListRespResult
import com.qualeno.business.net.common.ResponseBody
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.bean.tuoshui.TsReportMessage
import com.qualeno.tuoshui.search.bean.TsSearchPlate
import com.qualeno.tuoshui.search.bean.TsSearchResult
import com.qualeno.tuoshui.search.bean.TsSearchStock
import io.reactivex.Flowable
import retrofit2.http.GET
import retrofit2.http.Query

interface TsSearchApi {

    @GET("search/prompt")
    fun searchPrompts(@Query("keyword") keyword: String): Flowable<ResponseBody<List<String>>>

    /**
     * Returns generic Message items for the keyword, while searchReports returns TsReportMessage
     * items that TsSearchReportsAdapter can show.
     */
    @GET("v6/message/articles/search_messages_of_tuo_shui_yan_bao")
    fun searchReportMessages(@Query("keyword") keyword: String, @Query("cursor") cursor: String, @Query("limit")limit: Int): Flowable<ResponseBody<ListRespResult<Message>>>

    @GET("v6/report/reports/search")
    fun searchReportSummary(@Query("keyword") keyword: String): Flowable<ResponseBody<TsSearchResult>>

    @GET("v6/report/reports/search_reports")
    fun searchReports(@Query("keyword") keyword: String, @Query("cursor") cursor: String, @Query("limit") limit: Int): Flowable<ResponseBody<ListRespResult<TsReportMessage>>>

    /**
     * This and getReportsByStock also send started_at and ended_at as Long query values, alongside
     * the cursor and limit.
     */
    @GET("v6/report/reports/get_by_plate_id")
    fun getReportsByPlate(@Query("plate_id") plateId: String, @Query("cursor") cursor: String,
                   @Query("started_at") startAt: Long, @Query("ended_at") endAt: Long, @Query("limit") limit: Int): Flowable<ResponseBody<ListRespResult<TsReportMessage>>>

    @GET("v6/report/reports/get_by_stock_symbol")
    fun getReportsByStock(@Query("stock_symbol") symbol: String, @Query("cursor") cursor: String,
                   @Query("started_at") startAt: Long, @Query("ended_at") endAt: Long, @Query("limit") limit: Int): Flowable<ResponseBody<ListRespResult<TsReportMessage>>>

    /**
     * Returns pages of TsSearchStock entries of the kind TsSearchStocksAdapter shows.
     */
    @GET("v6/report/reports/get_report_related_stocks")
    fun getRelatedStocks(@Query("keyword") keyword: String, @Query("cursor") cursor: String, @Query("limit") limit: Int): Flowable<ResponseBody<ListRespResult<TsSearchStock>>>

    @GET("v6/report/reports/get_report_related_plates")
    fun getRelatedPlates(@Query("keyword") keyword: String, @Query("cursor") cursor: String, @Query("limit") limit: Int): Flowable<ResponseBody<ListRespResult<TsSearchPlate>>>
}
