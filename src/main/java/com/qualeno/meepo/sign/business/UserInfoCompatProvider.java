/*
 * Hides which account backend is active by routing profile reads, profile updates, phone binding
 * and logout to either the WSCN service or the legacy UserApi, based on ModuleSign.isWscnSignType.
 * WSCN responses are converted into ResponseBody of UserInfo. getCurrentUserInfo caches each
 * successful result through AccountBusinessUtil. The WSCN update and bind calls fail on a
 * non-success code; otherwise they chain into getCurrentUserInfo, so callers always receive the
 * refreshed profile.
 */
package com.qualeno.meepo.sign.business;

import android.accounts.Account;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.qualeno.business.net.ApiException;
import com.qualeno.business.net.Code;
import com.qualeno.business.net.common.ResponseBody;
import com.qualeno.framework.account.utils.AccountAdmin;
import com.qualeno.framework.network.ApiFactory;
import com.qualeno.framework.network.HttpGlobal;
import com.qualeno.framework.rx.RxHelper;
import com.qualeno.meepo.account.AccountBusinessUtil;
import com.qualeno.meepo.bean.user.UserInfo;
import com.qualeno.meepo.sign.ModuleSign;
import com.qualeno.meepo.sign.api.UserApi;
import com.qualeno.meepo.sign.api.WscnApiFactory;
import com.qualeno.meepo.sign.api.WscnUserApi;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.reactivestreams.Publisher;

public class UserInfoCompatProvider {

    public static Flowable<ResponseBody<UserInfo>> getCurrentUserInfo() {
        Flowable<ResponseBody<UserInfo>> api;
        // WSCN returns the profile as a string, so it is mapped into the same ResponseBody of
        // UserInfo shape the legacy getMyInfo yields, and both paths flow through the common
        // flatMap below.
        if (ModuleSign.isWscnSignType()) {
            Log.d("UserInfoCompatProvider", "见闻的用户");
            api = WscnApiFactory.create(WscnUserApi.class).getUserInfo().map(new Function<ResponseBody<String>, ResponseBody<UserInfo>>() {
                @Override
                public ResponseBody<UserInfo> apply(ResponseBody<String> stringResponseBody) throws Exception {
                    ResponseBody<UserInfo> userInfoResponse = new ResponseBody<>();
                    // The app-specific profile sits in the baoer_extra_info field of the WSCN data
                    // JSON. That field is read as a string and parsed with fastjson. The code and
                    // message are copied unchanged.
                    userInfoResponse.data = JSON.parseObject(new JSONObject(stringResponseBody.data).optString("baoer_extra_info"), UserInfo.class);
                    userInfoResponse.code = stringResponseBody.code;
                    userInfoResponse.message = stringResponseBody.message;
                    return userInfoResponse;
                }
            });
        } else {
            api = ApiFactory.create(UserApi.class).getMyInfo();
        }
        // The flatMap acts only as a side-effect hook and passes the response on unchanged. Failed
        // responses still reach subscribers, so callers must check the code themselves.
        return api.flatMap(new Function<ResponseBody<UserInfo>, Publisher<? extends ResponseBody<UserInfo>>>() {
                    @Override
                    public Publisher<? extends ResponseBody<UserInfo>> apply(ResponseBody<UserInfo> response) throws Exception {
                        // 从远端拉取userInfo
                        Log.d("UserCompat Source ", JSON.toJSONString(response));
                        // Only a success code updates the cached user info, so an error response
                        // leaves the previous profile in place.
                        if (response.code == Code.successCode) {
                            AccountBusinessUtil.setUserInfo(response.data);
                        }
                        return Flowable.just(response);
                    }
                })
                .compose(RxHelper.<ResponseBody<UserInfo>>applySchedulers());
    }

    /**
     * The WSCN path sends a single-key display_name update and then refetches the profile. The
     * legacy path returns the changeNickname response directly, without the caching step.
     */
    public static Flowable<ResponseBody<UserInfo>> updateNickname(String newNickname) {
        return ModuleSign.isWscnSignType()
                ? updateUserInfo(new HashMap<String, Object>() {{
            put("display_name", newNickname);
        }})
                : ApiFactory.create(UserApi.class).changeNickname(newNickname);
    }

    /**
     * Same split as updateNickname, with the avatar key on WSCN and changeHeadImg on the legacy
     * path.
     */
    public static Flowable<ResponseBody<UserInfo>> updateAvatar(String newAvatar) {
        return ModuleSign.isWscnSignType()
                ? updateUserInfo(new HashMap<String, Object>() {{
            put("avatar", newAvatar);
        }})
                : ApiFactory.create(UserApi.class).changeHeadImg(newAvatar);
    }

    /**
     * Always targets WSCN, whatever the sign type. A non-success code becomes an ApiException on
     * the error channel. Success triggers a fresh getCurrentUserInfo, which also updates the cache
     * and applies schedulers.
     */
    public static Flowable<ResponseBody<UserInfo>> updateUserInfo(Map<String, Object> params) {
        return WscnApiFactory.create(WscnUserApi.class).updateUserInfo(params)
                .flatMap(new Function<ResponseBody<String>, Publisher<? extends ResponseBody<UserInfo>>>() {
                    @Override
                    public Publisher<? extends ResponseBody<UserInfo>> apply(ResponseBody<String> response) throws Exception {
                        if (response.code != Code.successCode) {
                            // 否则中断流程报错
                            throw new ApiException(response.code, response.message);
                        }
                        // 待上面流程正确返回, 保证远端更新完毕, 主动拉取一次
                        return getCurrentUserInfo();
                    }
                });
    }

    /**
     * 通过captcha绑定/换绑手机
     */
    public static Flowable<ResponseBody<UserInfo>> bindCaptchaAndRefresh(Map<String, Object> params) {
        // Binding a phone issues a new token. It is written to the current account, if one exists,
        // and to HttpGlobal before getCurrentUserInfo is returned, so the refetch is subscribed
        // only after HttpGlobal holds the new value.
        return WscnApiFactory.create(WscnUserApi.class).bindCaptcha(params)
                .flatMap(new Function<ResponseBody<String>, Publisher<? extends ResponseBody<UserInfo>>>() {
                    @Override
                    public Publisher<? extends ResponseBody<UserInfo>> apply(ResponseBody<String> stringResponseBody) throws Exception {
                        if (stringResponseBody.code != Code.successCode) {
                            // 否则中断流程报错
                            throw new ApiException(stringResponseBody.code, stringResponseBody.message);
                        }
                        // 保存新token
                        String newToken = new JSONObject(stringResponseBody.data).optString("token");
                        Account account = AccountAdmin.getCurrentAccount();
                        if (account != null) {
                            AccountAdmin.setAuthToken(account, "Compat access", newToken);
                        }
                        HttpGlobal.INSTANCE.setToken(newToken);
                        return getCurrentUserInfo();
                    }
                });
    }

    /**
     * No schedulers are applied here. UserActionInterceptor composes applySchedulers itself before
     * subscribing.
     */
    public static Flowable<ResponseBody<String>> logout() {
        return ModuleSign.isWscnSignType()
                ? WscnApiFactory.create(WscnUserApi.class).signout(true)
                : ApiFactory.create(UserApi.class).logout();
    }
}
