/*
 * Declares the Retrofit calls for the read-ticket count and the paged ticket history, both
 * emitting the server's ResponseBody wrapper around ReadTickets.
 */
package com.qualeno.meepo.business.profile.readtickets

import com.qualeno.business.net.common.ResponseBody
import com.qualeno.meepo.bean.tickets.ReadTickets
import io.reactivex.Flowable
import retrofit2.http.GET
import retrofit2.http.Query

interface ReadTicketsApi {
    /**
     * 阅读券
     */
    @GET("my/readTicketCount")
    fun readTicketCount():Flowable<ResponseBody<ReadTickets>>

    /**
     * 阅读券记录
     */
    @GET("my/readTickets")
    fun readTickets(@Query("mark") mark:String, @Query("limit")limit:Int):Flowable<ResponseBody<ReadTickets>>
}
