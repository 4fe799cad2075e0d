/*
 * Retrofit endpoints for withdrawing earnings: reading and confirming transfer authorization, with
 * authtype=1 fixed in the path, submitting a transfer, and listing distribution records and the
 * distribution top list. Every call returns a Flowable of ResponseBody wrapping its payload, which
 * ProceedsPresenter unwraps with toWscnResponse.
 */
package com.qualeno.meepo.business.profile.proceeds

import com.qualeno.business.net.common.ResponseBody
import com.qualeno.meepo.bean.proceeds.DistributionModifyRecsList
import com.qualeno.meepo.bean.user.DistributionTopList
import io.reactivex.Flowable
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 收益提现
 */
interface ProceedsApi {

    /**
     * The payload is a string map; the presenter reads only its auth_str entry.
     */
    @GET("premium/cash/transferAuth?authtype=1")
    fun getTransferAuth(): Flowable<ResponseBody<Map<String, String>>>

    /**
     * 提现
     */
    @POST("premium/cash/transfer")
    fun postTransfer(@Query("outtype") outtype: Int, @Query("amount")
    amount: Int): Flowable<ResponseBody<Map<String, Any>>>

    @GET("premium/cash/distributionRecord/list")
    fun getDistributionRecords(@Query("modifytype") modifytype: Int, @Query("mark")
    mark: String, @Query("limit") limit: Int): Flowable<ResponseBody<DistributionModifyRecsList>>

    /**
     * Shares the path and fixed authtype query with getTransferAuth; Retrofit adds authcode as a
     * further query parameter.
     */
    @POST("premium/cash/transferAuth?authtype=1")
    fun postTransferAuth(@Query("authcode") authcode: String): Flowable<ResponseBody<String>>


    @GET("premium/cash/distributionTop/list")
    fun getDistributionTopList(): Flowable<ResponseBody<DistributionTopList>>

}
