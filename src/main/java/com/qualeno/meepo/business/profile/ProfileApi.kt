/*
 * Declares Retrofit calls that record a message id in the read history and fetch read-history
 * pages by mark and limit.
 */
package com.qualeno.meepo.business.profile

import com.qualeno.business.net.common.ResponseBody
import com.qualeno.meepo.bean.message.ReadHistoryList
import io.reactivex.Flowable
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface ProfileApi {

    @PUT("v2/readHistory/{id}")
    fun putReadHistory(@Path("id") id: String): Flowable<ResponseBody<String>>

    /**
     * The defaults "0" and 20 apply only when Kotlin callers omit the arguments.
     */
    @GET("v2/readHistory/list")
    fun getReadHistory(@Query("mark") mark: String = "0", @Query("limit") limit: Int = 20): Flowable<ResponseBody<ReadHistoryList>>

}
