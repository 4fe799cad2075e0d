/*
 * Declares Retrofit endpoints for the SMS code flows of the legacy account service: set mobile,
 * forgot password, mobile register, SMS login and change mobile. Each call posts an untyped body
 * and returns a Flowable of the wrapped server response.
 */
package com.qualeno.meepo.sign.api;

import com.qualeno.business.net.common.ResponseBody;

import io.reactivex.Flowable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Each send_code endpoint has a matching verify_code endpoint, except SMS login, whose
 * verification is in UserApi because it returns a User.
 */
public interface SendCodeApi {
    @POST("account/set_mobile/send_code")
    Flowable<ResponseBody<String>> sendSetMobileCode(@Body Object params);

    @POST("account/set_mobile/verify_code")
    Flowable<ResponseBody<String>> verifySetMobileCode(@Body Object params);

    @POST("account/forgot_password/send_code")
    Flowable<ResponseBody<String>> sendForgotPasswordCode(@Body Object params);

    @POST("account/forgot_password/verify_code")
    Flowable<ResponseBody<String>> verifyForgotPasswordCode(@Body Object params);

    @POST("account/mobile_register/send_code")
    Flowable<ResponseBody<String>> sendMobileRegisterCode(@Body Object params);

    @POST("account/mobile_register/verify_code")
    Flowable<ResponseBody<String>> verifyMobileRegisterCode(@Body Object params);

    @POST("account/sms_login/send_code")
    Flowable<ResponseBody<String>> sendSmsLoginCode(@Body Object params);

    /**
     * The change-mobile group uses hyphenated paths and returns a string map instead of a plain
     * string. It is a multi-step flow: verify password, send code, verify code, then change
     * mobile.
     */
    @POST("account/change-mobile/verify-password")
    Flowable<ResponseBody<Map<String,String>>> verifyChangeMobilePassword(@Body Object params);

    @POST("account/change-mobile/send-code")
    Flowable<ResponseBody<Map<String,String>>> sendChangeMobileCode(@Body Object params);

    @POST("account/change-mobile/verify-code")
    Flowable<ResponseBody<Map<String,String>>> verifyChangeMobileCode(@Body Object params);

    @POST("account/change-mobile")
    Flowable<ResponseBody<Map<String,String>>> changeMobile(@Body Object params);

}
