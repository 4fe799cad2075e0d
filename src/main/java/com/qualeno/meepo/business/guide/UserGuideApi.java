/*
 * Retrofit interface with one RxJava endpoint that fetches the splash guide messages as a list
 * inside the shared response envelope.
 */
package com.qualeno.meepo.business.guide;

import com.qualeno.business.net.common.ListRespResult;
import com.qualeno.business.net.common.ResponseBody;
import com.qualeno.meepo.bean.guide.UserGuideMessage;

import io.reactivex.Flowable;

import retrofit2.http.GET;

public interface UserGuideApi {

    @GET("v6/misc/splash_guide")
    Flowable<ResponseBody<ListRespResult<UserGuideMessage>>> getSplashGuide();
}
