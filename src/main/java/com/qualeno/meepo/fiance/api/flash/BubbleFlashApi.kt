/*
 * Declares Retrofit GET endpoints for plate data, each returning a ResponseBody-wrapped Flowable
 * that sends its request only when subscribed.
 */
package com.qualeno.meepo.fiance.api.flash

import com.qualeno.business.net.common.ListRespResult
import com.qualeno.business.net.common.ResponseBody

import io.reactivex.Flowable

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * describe : 泡泡相关
 */
interface BubbleFlashApi {
    @GET("stage2/stock/related_plates")
    fun getRelatedPlates(@Query("code") code: String): Flowable<ResponseBody<String>>

    @GET(value = "plate/data")
    fun getPlateSetsListInfo(@Query("ids") plateSetList: String,
            @Query("fields") fields: String = "top_n_stocks"): Flowable<ResponseBody<String>>


    /**
     * move_type=1 and limit=3 are fixed in the path, so every call sends the same query and takes
     * no arguments.
     */
    @GET(value = "plate/incdec?move_type=1&limit=3")
    fun getPlateMoveList(): Flowable<ResponseBody<ListRespResult<String>>>

}
