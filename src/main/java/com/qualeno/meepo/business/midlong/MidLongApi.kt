/*
 * Declares Retrofit endpoints for the mid/long-term subject list, one subject's messages and stock
 * prices, each returning a Flowable of ResponseBody; the list and message calls page by a mark
 * cursor plus a limit.
 */
package com.qualeno.meepo.business.midlong

import com.qualeno.business.net.common.ListRespResult
import com.qualeno.business.net.common.ResponseBody
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.bean.subject.SubjectMidLongTerm
import io.reactivex.Flowable
import retrofit2.http.GET
import retrofit2.http.Query

interface MidLongApi {

    @GET("v2/midLongTerm")
    fun getMidLongTerm(
            @Query("history_mark") historyMark: String?,
            @Query("limit") limit: Int,
            @Query("history_limit") historyLimit: Int
    ): Flowable<ResponseBody<ListRespResult<SubjectMidLongTerm>>>

    @GET("v2/midLongTerm")
    fun getMidLongMessages(@Query("subject_id") subjectId: String, @Query("mark") mark: String?, @Query("limit") limit: Int): Flowable<ResponseBody<ListRespResult<Message>>>

    @GET("v2/midLongTerm/stocksPrices")
    fun getStocksPrices(@Query("ids") ids: String): Flowable<ResponseBody<String>>

}
