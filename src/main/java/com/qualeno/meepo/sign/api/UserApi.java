/*
 * Declares Retrofit endpoints of the legacy account service for login, registration, profile
 * edits, WeChat binding and logout. UserInfoCompatProvider uses getMyInfo, changeNickname,
 * changeHeadImg and logout when the account is not of the WSCN sign type.
 */
package com.qualeno.meepo.sign.api;

import com.qualeno.business.net.common.ResponseBody;
import com.qualeno.meepo.bean.user.User;
import com.qualeno.meepo.bean.user.UserInfo;

import io.reactivex.Flowable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface UserApi {

    @POST("account/logout")
    Flowable<ResponseBody<String>> logout();

    @POST("account/weixin_login")
    Flowable<ResponseBody<User>> weixinLogin(@Body Object params);

    /**
     * The nickname goes as a query parameter named Nickname, not in the body, even though this is
     * a POST.
     */
    @POST("account/changeNickname")
    Flowable<ResponseBody<UserInfo>> changeNickname(@Query("Nickname") String nickname );

    @POST("account/set_weixin")
    Flowable<ResponseBody<String>> setWeixin(@Body Map<String,Object> params);

    /**
     * This is the legacy source of the profile. Its result is cached through AccountBusinessUtil
     * by UserInfoCompatProvider.getCurrentUserInfo.
     */
    @GET("account/my_info")
    Flowable<ResponseBody<UserInfo>> getMyInfo();

    @POST("account/weibo_login")
    Flowable<ResponseBody<User>> weiboLogin(@Body Object params);

    /**
     * The avatar URL is passed as the portraitUrl query parameter.
     */
    @POST("account/changeHeadImg")
    Flowable<ResponseBody<UserInfo>> changeHeadImg(@Query("portraitUrl") String path);

    @POST("account/empty_weixin")
    Flowable<ResponseBody<String>> emptyWeixin();

    @POST("account/qq_login")
    Flowable<ResponseBody<User>> qqLogin(@Body Object params);

    @POST("account/wscn_login")
    Flowable<ResponseBody<User>> wscnLogin(@Body Object params);

    @POST("account/mobile_login")
    Flowable<ResponseBody<User>> mobileLogin(@Body Object params);

    @POST("account/mobile_register")
    Flowable<ResponseBody<User>> mobileRegister(@Body Object params);

    @POST("account/sms_login/verify_code")
    Flowable<ResponseBody<User>> verifySmsLoginCode(@Body Object params);
}
