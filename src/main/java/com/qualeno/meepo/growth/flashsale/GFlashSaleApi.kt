/*
 * Declares the Retrofit endpoints for flash sales. Two calls share one path: one pages by cursor
 * with a default limit of 20, and the other selects by cid. A third fetches the subscribable items
 * for a cid, and all three default ctype to "subject".
 */
package com.qualeno.meepo.growth.flashsale

import com.qualeno.business.net.common.ListRespResult
import com.qualeno.business.net.common.ResponseBody
import com.qualeno.meepo.bean.coupon.CouponSubscribeItem
import com.qualeno.meepo.bean.flashsale.FlashSale

import io.reactivex.Flowable

import retrofit2.http.GET
import retrofit2.http.Query

interface GFlashSaleApi {


    /*获取更多秒杀专场*/
    @GET("v6/flash_sale/segment_and_products")
    fun getFlashSaleList(@Query("cursor") cursor: String, @Query("limit") limit: Int = 20, @Query("ctype")
    ctype: String = "subject"): Flowable<ResponseBody<FlashSale>>

    /*获取秒杀专场信息*/
    @GET("v6/flash_sale/segment_and_products")
    fun getFlashSaleInfo(@Query("cid") cid: String, @Query("ctype") ctype: String = "subject"): Flowable<ResponseBody<FlashSale>>

    /*获取订阅列表*/
    @GET("v6/flash_sale/sku")
    fun getFlashSaleSubscribeItems(@Query("cid") cid: String, @Query("ctype") ctype: String = "subject"): Flowable<ResponseBody<ListRespResult<CouponSubscribeItem>>>

}
