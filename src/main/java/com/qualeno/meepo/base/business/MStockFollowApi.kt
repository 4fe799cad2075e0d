/*
 * Declares the Retrofit endpoints for a user's followed stocks and followed bankuaijis: listing
 * them, checking whether one is followed, adding, removing, reordering and regrouping. Each call
 * returns a Flowable of ResponseBody, so the request goes out only when a caller subscribes.
 */
package com.qualeno.meepo.base.business

import com.qualeno.business.net.common.ResponseBody
import com.qualeno.meepo.bean.stock.StockDetail

import io.reactivex.Flowable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface MStockFollowApi {
    /**
     * 查询我的自选股
     */
    @GET("my/stocks/list")
    fun fetchFollowedStocks(): Flowable<ResponseBody<StockDetail>>

    /**
     * Sends the same request as addStock below; both put the symbol in the query string, not the
     * body.
     */
    @POST("my/stocks/add")
    fun addStockSymbol(@Query("symbol") symbol: String): Flowable<ResponseBody<String>>

    /**
     * The untyped body is serialized by the converter set on the Retrofit instance, so its shape
     * is up to each caller.
     */
    @POST("my/stocks/remove")
    fun removeStocks(@Body body: Any): Flowable<ResponseBody<String>>

    @POST("my/stocks/add")
    fun addStock(@Query("symbol") symbol: String): Flowable<ResponseBody<String>>

    @PUT("my/chosenGroup/stocks/regroup")
    fun regroupStocks(@Body body: Any): Flowable<ResponseBody<String>>

    @POST("my/stocks/update_order")
    fun updateStockOrder(@Body body: Any): Flowable<ResponseBody<String>>

    @GET("my/stocks/is_fav")
    fun isStockFav(@Query("symbol") symbol: String): Flowable<ResponseBody<StockDetail>>

    @GET("my/bankuaijis/list")
    fun listBankuaijis(): Flowable<ResponseBody<String>>

    @GET("my/bankuaijis/is_fav/{id}")
    fun isBankuaijiFav(@Path("id") id: String): Flowable<ResponseBody<Map<String, Boolean>>>

    @POST("my/bankuaijis/add/{id}")
    fun addBankuaiji(@Path("id") id: String): Flowable<ResponseBody<String>>

    @POST("my/bankuaijis/remove")
    fun removeBankuaijis(@Body body: Any): Flowable<ResponseBody<String>>

    @POST("my/bankuaijis/update_order")
    fun updateBankuaijiOrder(@Body body: Any): Flowable<ResponseBody<String>>

    @HTTP(path = "v2/my/chosenGroup/{group_id}/stocks", method = "DELETE", hasBody = true)
    fun removeGroupStocks(@Path("group_id") groupId: Int, @Body body: Map<String, Any>): Flowable<ResponseBody<String>>
}
