/*
 * Declares two Retrofit GETs that load slideshow subject bundles, one keyed by a tag id and one by
 * a kol id in the path.
 */
package com.qualeno.meepo.business.common

import com.qualeno.business.net.common.ResponseBody
import com.qualeno.meepo.bean.subject.SubjectBundleList
import io.reactivex.Flowable
import retrofit2.http.GET
import retrofit2.http.Path

interface SlideApi {

    @GET("v2/slideShow/tag/{id}")
    fun getTagSlides(@Path("id") id: String): Flowable<ResponseBody<SubjectBundleList>>

    @GET("v2/slideShow/kol/{id}")
    fun getKolSlides(@Path("id") id: String): Flowable<ResponseBody<SubjectBundleList>>

}
