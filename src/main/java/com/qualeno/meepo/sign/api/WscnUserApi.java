/*
 * Declares the WSCN user-service endpoints, meant to be built through WscnApiFactory. Most calls
 * return raw string data that the caller parses as JSON. Every path begins with a slash, so
 * Retrofit resolves it against the host and drops any path segment of the base URL.
 */
package com.qualeno.meepo.sign.api;

import com.qualeno.business.net.common.ResponseBody;
import com.qualeno.meepo.bean.wscnuser.WscnCaptchaResp;

import io.reactivex.Flowable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface WscnUserApi {

    /**
     * The data string is a JSON object. UserInfoCompatProvider reads its baoer_extra_info field as
     * the app's UserInfo.
     */
    @GET("/apiv1/user/v2/info")
    Flowable<ResponseBody<String>> getUserInfo();

    @POST("/apiv1/userv2/info/unbind")
    Flowable<ResponseBody<String>> unbindThirdparty(@Query("type") String thirdpartyType);

    /**
     * The captcha ticket is checked along with the account type and mobile number before a code is
     * requested.
     */
    @GET("/apiv1/delegate/tianyu/captcha_check")
    Flowable<ResponseBody<String>> checkTianyuCaptcha(@Query("ticket") String ticket,
                                                      @Query("account_type") int accountType,
                                                      @Query("mobile") String mobile);

    @GET("/apiv1/message/mobile/code")
    Flowable<ResponseBody<WscnCaptchaResp>> getMobileCode(@Query("receiver") String phoneNumber,
                                                          @Query("sign") String signCode);

    @POST("/apiv1/userv2/signin/captcha")
    Flowable<ResponseBody<String>> signinCaptcha(@Body Map<String, Object> map);

    /**
     * UserInfoCompatProvider.logout always passes true for delete_token.
     */
    @POST("/apiv1/userv2/info/signout")
    Flowable<ResponseBody<String>> signout(@Query("delete_token") boolean deleteToken);

    @POST("/apiv1/userv2/signin/password")
    Flowable<ResponseBody<String>> signinPassword(@Body Map<String, Object> map);

    @POST("/apiv1/userv2/signin/thirdparty")
    Flowable<ResponseBody<String>> signinThirdparty(@Body Map<String, Object> params);

    @POST("/apiv1/userv2/signin/shanyan")
    Flowable<ResponseBody<String>> signinShanyan(@Body Map<String,Object> params);

    @POST("/apiv1/userv2/info/bind/thirdparty")
    Flowable<ResponseBody<String>> bindThirdparty(@Body Map<String, Object> map);

    /**
     * On success the data string holds JSON with a token field. bindCaptchaAndRefresh stores that
     * token as the new auth token.
     */
    @POST("/apiv1/userv2/info/bind/captcha")
    Flowable<ResponseBody<String>> bindCaptcha(@Body Map<String, Object> map);

    @POST("/apiv1/userv2/signin/baoer_bind_wscn")
    Flowable<ResponseBody<String>> baoerBindWscn(@Body Map<String, Object> map);

    /**
     * Callers send partial maps, such as display_name or avatar alone.
     */
    @POST("/apiv1/userv2/info/update")
    Flowable<ResponseBody<String>> updateUserInfo(@Body Map<String, Object> map);
}
