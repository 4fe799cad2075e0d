/*
 * Retrofit endpoint that returns the user's A/B test list as a Flowable of ResponseBody.
 */
package com.qualeno.meepo.growth

import com.qualeno.business.net.common.ResponseBody
import com.qualeno.meepo.growth.bean.BTest
import io.reactivex.Flowable
import retrofit2.http.GET

interface ABTestApi {

    @GET("misc/getUserAbTestList")
    fun getUserAbTestList(): Flowable<ResponseBody<BTest>>
}
