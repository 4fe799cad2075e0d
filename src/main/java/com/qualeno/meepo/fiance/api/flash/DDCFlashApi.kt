/*
 * Declares market quote and ranking GET endpoints; quotes come inside the ResponseBody wrapper
 * while the ranking returns a bare String.
 */
package com.qualeno.meepo.fiance.api.flash

import com.qualeno.business.net.common.ResponseBody

import io.reactivex.Flowable

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * describe : 股票相关
 */
interface DDCFlashApi {

    @GET(value = "market/real")
    fun getMarketRealtime(@Query("prod_code") ids: String?,
                          @Query("fields") fields: String): Flowable<ResponseBody<String>>

    /**
     * 股票榜单
     */
    @GET(value = "market/rank")
    fun getRank(@Query("market_type") marketType: String, @Query("stk_type") stkType: String,
                      @Query("limit") limit: Int, @Query("sort_field") sortField: String,
                      @Query("order_by") orderBy: String,
                      @Query("fields") fields: String): Flowable<String>

}
