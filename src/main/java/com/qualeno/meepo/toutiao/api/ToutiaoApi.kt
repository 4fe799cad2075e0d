/*
 * Retrofit endpoints for headline data, each returning a Flowable of ResponseBody. getHeadlineList
 * takes a mark and a limit as query values; getDailyNews puts a timestamp into its path, the same
 * form ToutiaoListAdapter uses in its route.
 */
package com.qualeno.meepo.toutiao.api

import com.qualeno.business.net.common.ListRespResult
import com.qualeno.business.net.common.ResponseBody
import com.qualeno.meepo.bean.headline.Headline
import com.qualeno.meepo.bean.headline.HeadlineList

import io.reactivex.Flowable

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface ToutiaoApi {
    @GET("v2/headline/top")
    fun getTopHeadlines(): Flowable<ResponseBody<String>>

    @GET("v2/topNews/list")
    fun getHeadlineList(@Query("mark") mark:String?,@Query("limit") limit: Int):Flowable<ResponseBody<ListRespResult<Headline>>>

    @GET("v2/topNews/daily/{timestamp}/v2")
    fun getDailyNews(@Path("timestamp") timestamp: String?): Flowable<ResponseBody<HeadlineList>>

}
