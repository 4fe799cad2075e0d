/*
 * Declares one Retrofit call for real-time quotes, plus the base URL and field list it uses.
 */
package com.qualeno.meepo.fiance.api.ddc

import com.qualeno.business.net.common.ResponseBody

import io.reactivex.Flowable

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 行情类 - 实时行情数据
 */
interface StockCompatApi {

    @GET("real")
    fun getRealtimeQuote(@Query("prod_code")code: String,
                         @Query("fields")fields: String): Flowable<ResponseBody<String>>

    companion object {
        const val BASE_URL = "https://quotes-api.example/market/"
        // Comma-joined field names, to be passed as the fields query parameter of
        // getRealtimeQuote.
        const val QUOTE_FIELDS = "symbol,prod_name,px_change,last_px,px_change_rate,trade_status,"+
                "circulation_value,pe_rate,turnover_value"
    }
}
