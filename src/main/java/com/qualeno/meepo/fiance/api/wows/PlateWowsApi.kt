/*
 * Declares a Retrofit GET endpoint that fetches one plate's detail by id and returns the response
 * body as a raw string inside a Flowable.
 */
package com.qualeno.meepo.fiance.api.wows

import com.qualeno.business.net.common.ResponseBody

import io.reactivex.Flowable

import retrofit2.http.GET
import retrofit2.http.Query

interface PlateWowsApi {
    companion object {
        const val fields = "plate_id,plate_name,core_pcp"
    }

    @GET("v3/aioria/plates/detail")
    fun getPlateDetail(@Query("id") id: String): Flowable<ResponseBody<String>>
}
