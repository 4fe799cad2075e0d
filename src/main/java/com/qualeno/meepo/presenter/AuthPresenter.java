/*
 * Each public action builds a parameter map, picks an endpoint and runs it through call. call
 * moves the work off the main thread and, by the answer's code, sends it to a data callback or an
 * error callback on the view. accountIntent turns sign-in and sign-up results into an
 * AccountManager-keyed intent. Requests live in an RxJava 2 container and the SMS countdown in an
 * RxJava 1 subscription. release empties both when the screen's DESTROY event arrives or its scope
 * ends.
 */
package com.qualeno.meepo.presenter;

import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.qualeno.business.net.common.ResponseBody;
import com.qualeno.framework.account.utils.KeyParams;
import com.qualeno.framework.network.ApiFactory;
import com.qualeno.meepo.bean.UploadInfo;
import com.qualeno.meepo.bean.user.User;
import com.qualeno.meepo.sign.api.SendCodeApi;
import com.qualeno.meepo.sign.api.UserApi;
import com.trello.rxlifecycle.ActivityEvent;
import com.trello.rxlifecycle.ActivityLifecycleProvider;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

/**
 * Sign-in, sign-up, password reset and account setting of the v2 screens against the account
 * server (UserApi, SendCodeApi): each answer goes to the screen (AuthView), and a sent SMS code
 * starts a countdown of the seconds since. Its requests end with the screen's lifecycle or scope.
 */
public class AuthPresenter {
    /**
     * Type codes passed to the third-party login and back to onAuthFailed; TYPE_MOBILE marks a
     * failed password login.
     */
    public static final int TYPE_MOBILE = 0;
    public static final int TYPE_WEIXIN = 1;
    public static final int TYPE_WEIBO = 2;
    public static final int TYPE_QQ = 3;
    public static final int TYPE_WSCN = 4;
    /**
     * The code an answer body carries on success; any other code goes to the error handler.
     */
    private static final int SUCCESS = 20000;

    private final AuthView view;
    private final CompositeDisposable requests = new CompositeDisposable();
    /**
     * An RxJava 1 subscription kept apart from requests so that it can be stopped on its own.
     */
    private rx.Subscription countdown;

    public AuthPresenter(AuthView view, ActivityLifecycleProvider lifecycle) {
        this.view = view;
        if (lifecycle != null) {
            // Only the first DESTROY event runs release. With a null lifecycle nothing calls
            // release, and requests run until they finish.
            lifecycle.lifecycle().filter(event -> event == ActivityEvent.DESTROY).first()
                    .subscribe(event -> release());
        }
    }

    public AuthPresenter(AuthView view, CompositeSubscription scope) {
        this.view = view;
        // release runs when the scope is unsubscribed; with a scope that is already unsubscribed,
        // it runs at once.
        scope.add(Subscriptions.create(this::release));
    }

    private void release() {
        // clear disposes running requests but leaves the container usable, so the presenter can
        // still start new ones.
        requests.clear();
        stopCountdown();
    }

    private static UserApi userApi() {
        return ApiFactory.create(UserApi.class);
    }

    private static SendCodeApi sendCodeApi() {
        return ApiFactory.create(SendCodeApi.class);
    }

    /** Runs the request and hands its data on, or the server's code and message to onError. */
    private <T> void call(Flowable<ResponseBody<T>> request, Action1<T> onData, ErrorHandler onError) {
        // Work runs on the io scheduler and callbacks on the main thread. A thrown error reaches
        // onError with code -1 and the exception's message, which can be null.
        requests.add(request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(body -> {
                    if (body.code == SUCCESS) {
                        onData.call(body.data);
                    } else {
                        onError.onError(body.code, body.message);
                    }
                }, error -> onError.onError(-1, error.getMessage())));
    }

    private interface ErrorHandler {
        void onError(int code, String message);
    }

    // ---- sign in

    /** Signs in with a mobile number and password. */
    public void login(String mobile, String password) {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("password", password);
        // The password is carried in the account intent under KEY_PASSWORD.
        call(userApi().mobileLogin(params), user -> view.onAuthSuccess(accountIntent(user, password)),
                (code, message) -> view.onAuthFailed(TYPE_MOBILE, message));
    }

    /**
     * Signs in with a third party: the code or access token the platform gave, and its open id
     * where the platform has one.
     */
    public void login(int authType, String token, String openId) {
        Map<String, Object> params = new HashMap<>();
        // TYPE_WEIXIN and TYPE_WSCN send the token as code, and the others send it as
        // access_token. Example: TYPE_QQ with an open id sends access_token and openid to qqLogin.
        params.put(authType == TYPE_WEIXIN || authType == TYPE_WSCN ? "code" : "access_token", token);
        if (!TextUtils.isEmpty(openId)) {
            params.put("openid", openId);
        }
        Flowable<ResponseBody<User>> request;
        switch (authType) {
            case TYPE_WEIXIN:
                request = userApi().weixinLogin(params);
                break;
            case TYPE_WEIBO:
                request = userApi().weiboLogin(params);
                break;
            case TYPE_QQ:
                request = userApi().qqLogin(params);
                break;
            // Any type other than TYPE_WEIXIN, TYPE_WEIBO and TYPE_QQ goes to wscnLogin,
            // TYPE_MOBILE included.
            default:
                request = userApi().wscnLogin(params);
                break;
        }
        // Third-party accounts carry an empty password.
        call(request, user -> view.onAuthSuccess(accountIntent(user, "")),
                (code, message) -> view.onAuthFailed(authType, message));
    }

    /** The account the screens store: named by its nickname, else its mobile. */
    static Intent accountIntent(User user, String password) {
        Intent intent = new Intent();
        Bundle userData = new Bundle();
        String name = null;
        // Without userInfo, the account name is null and the user data bundle stays empty.
        if (user.userInfo != null) {
            userData.putString(KeyParams.userIdKey, user.userInfo.id);
            userData.putString(KeyParams.mobileKey, user.userInfo.mobile);
            // Example: an empty nickname with a mobile set names the account by the mobile.
            name = TextUtils.isEmpty(user.userInfo.nickname) ? user.userInfo.mobile : user.userInfo.nickname;
        }
        intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, name);
        intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, KeyParams.packageName);
        intent.putExtra(AccountManager.KEY_PASSWORD, password);
        intent.putExtra(AccountManager.KEY_AUTHTOKEN, user.Token);
        intent.putExtra(AccountManager.KEY_USERDATA, userData);
        return intent;
    }

    // ---- SMS codes

    /**
     * Sends an SMS code to the mobile number: for a new password when the screen resets passwords,
     * else for signing up. The countdown starts once it is sent.
     */
    public void sendCode(String mobile) {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        // resetsPassword is checked on every send, so the same screen picks either the
        // forgot-password endpoint or the register endpoint.
        Flowable<ResponseBody<String>> request = view.resetsPassword()
                ? sendCodeApi().sendForgotPasswordCode(params)
                : sendCodeApi().sendMobileRegisterCode(params);
        call(request, code -> {
            view.onCodeReceived(code);
            // The countdown starts only after the server accepts the send; a failure goes to
            // onError and starts no countdown.
            startCountdown();
        }, view::onError);
    }

    private void startCountdown() {
        // Stopping first keeps a single countdown running even when codes are sent again.
        stopCountdown();
        countdown = rx.Observable.interval(1, TimeUnit.SECONDS, rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    // interval counts from 0 after the first second, so the view gets 1, 2, 3 and
                    // so on as seconds since the send. Only stopCountdown or release ends it.
                    view.onCountdownTick(tick + 1);
                    view.onCountdown(tick + 1);
                });
    }

    public void stopCountdown() {
        // Calling it with no countdown running does nothing.
        if (countdown != null) {
            countdown.unsubscribe();
            countdown = null;
        }
    }

    /** Checks the sign-up code; the answer (register token, avatar upload token) goes on as JSON. */
    public void verify(String mobile, String code) {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("code", code);
        call(sendCodeApi().verifyMobileRegisterCode(params), profile -> view.onVerifySuccess(profile), view::onError);
    }

    /** Sets a new password with the reset code. */
    public void resetPassword(String mobile, String code, String password) {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("password", password);
        // The answer's data is dropped, and the view gets an empty intent.
        call(sendCodeApi().verifyForgotPasswordCode(params), result -> view.onSuccess(new Intent()), view::onError);
    }

    // ---- sign up

    /** Registers the verified mobile with its nickname, password and uploaded avatar's key. */
    public void register(String mobile, String registerToken, String nickname, String password, String avatarKey, String deviceId) {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("register_token", registerToken);
        params.put("nickname", nickname);
        params.put("password", password);
        // The avatar key goes to the server under portrait, and the password is carried in the
        // resulting account intent.
        params.put("portrait", avatarKey);
        params.put("device_id", deviceId);
        call(userApi().mobileRegister(params), user -> view.onSuccess(accountIntent(user, password)), view::onError);
    }

    /**
     * Uploads the avatar to the upload host the sign-up answer gave (domain), under its file id
     * and token; the file id goes on as the avatar's key.
     */
    public void uploadAvatar(String path, UploadInfo uploadInfo) {
        final String key = uploadInfo.fileId;
        // The upload runs on the io scheduler through its own OkHttpClient rather than through
        // ApiFactory.
        requests.add(Flowable.fromCallable(() -> {
            RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("token", String.valueOf(uploadInfo.token))
                    .addFormDataPart("key", key)
                    .addFormDataPart("file", new File(path).getName(),
                            RequestBody.create(MediaType.parse("image/*"), new File(path)))
                    .build();
            // try-with-resources closes the response on both the success and the failure path.
            try (okhttp3.Response response = new OkHttpClient().newCall(
                    new Request.Builder().url(uploadInfo.domain).post(body).build()).execute()) {
                if (!response.isSuccessful()) {
                    // A non-2xx status becomes an IOException, so the view gets onError with -1
                    // and a message such as HTTP 500.
                    throw new java.io.IOException("HTTP " + response.code());
                }
                // The key, not the server's answer, is what reaches onCodeReceived.
                return key;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::onCodeReceived, error -> view.onError(-1, error.getMessage())));
    }
}
