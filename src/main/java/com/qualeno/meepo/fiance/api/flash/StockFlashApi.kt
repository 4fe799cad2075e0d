/*
 * Declares stock data endpoints: a GET that selects fields for given symbols and a POST that sends
 * a parameter map.
 */
package com.qualeno.meepo.fiance.api.flash

import com.qualeno.business.net.common.ResponseBody

import io.reactivex.Flowable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * describe : 股票相关
 */
interface StockFlashApi {

    /**
     * 获取股票的信息
     * @param ids 股票的标识，比如000001.SH
     * @param fields 请求的字段
     */
    @GET(value = "stock/data")
    fun queryStockDetail(@Query("symbols") ids: String, @Query("fields") fields: String,
                     @Query("strict") valid: Boolean = true): Flowable<ResponseBody<String>>
    /**
     * The map becomes the request body, encoded by the converter configured on the Retrofit
     * instance.
     */
    @POST(value = "post/stock/data")
    fun postStockData(@Body params: Map<String, Any>): Flowable<ResponseBody<String>>

}
