/*
 * Retrofit declarations posting a map body; JvmSuppressWildcards keeps the Java type Map<String,
 * Object> without a wildcard, which Retrofit would reject in a parameter type.
 */
package com.qualeno.meepo.base.business.resource

import com.qualeno.business.net.common.ResponseBody

import io.reactivex.Flowable

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Favouring and liking a resource of any [MiscResourceType]; the body names the resource
 * (resource_id, resource_type) and the new state (favor or like).
 */
interface MiscResourceApi {
    @POST("v6/misc/resource/favor")
    fun favor(@Body params: Map<String, @JvmSuppressWildcards Any>): Flowable<ResponseBody<String>>

    @POST("v6/misc/resource/like")
    fun like(@Body params: Map<String, @JvmSuppressWildcards Any>): Flowable<ResponseBody<String>>
}
