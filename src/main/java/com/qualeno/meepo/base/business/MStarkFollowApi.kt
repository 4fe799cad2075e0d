/*
 * Retrofit declarations for following and unfollowing an account by numeric id; both POST a map of
 * boolean switches as the body and return a Flowable of the framework's ResponseBody with a string
 * payload.
 */
package com.qualeno.meepo.base.business

import com.qualeno.business.net.common.ResponseBody

import io.reactivex.Flowable

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Following a KOL (stark) account, with its push switches in the body (can_push,
 * can_push_with_sound).
 */
interface MStarkFollowApi {
    @POST("v6/stark/account/follow/{id}")
    fun flowStark(@Path("id") id: Long, @Body params: Map<String, Boolean>): Flowable<ResponseBody<String>>

    @POST("v6/stark/account/unfollow/{id}")
    fun unfollowStark(@Path("id") id: Long, @Body params: Map<String, Boolean>): Flowable<ResponseBody<String>>
}
