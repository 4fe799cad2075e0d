/*
 * Declares a Retrofit PUT endpoint that marks an article as disliked, or withdraws that mark when
 * cancel is true.
 */
package com.qualeno.meepo.base.business

import com.qualeno.business.net.common.ResponseBody

import io.reactivex.Flowable

import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface MAICommonApi {
    @PUT("v2/content/article/dislike/{id}")
    fun dislike(@Path("id") id: String?, @Query("subject_id") subId: String?, @Query("cancel") cancel: Boolean = false): Flowable<ResponseBody<String>>
}
