/*
 * Declares two Retrofit POST endpoints that like a message by id or cancel that like, each
 * returning a Flowable of ResponseBody.
 */
package com.qualeno.meepo.base.business

import com.qualeno.business.net.common.ResponseBody

import io.reactivex.Flowable

import retrofit2.http.POST
import retrofit2.http.Path

interface MsgCommonApi {
    @POST("messages/like/{id}")
    fun likeMessage(@Path("id") id: String): Flowable<ResponseBody<String>>

    @POST("messages/cancel_like/{id}")
    fun cancelLikeMessage(@Path("id") id: String): Flowable<ResponseBody<String>>
}
