/*
 * Decides whether trading can proceed and reports the outcome through TokenCallBack. Being logged
 * in and having a phone number are checked synchronously. Only then is the stored access token
 * sent to checkToken, with the timestamp signed the same way loadHome does it. Success requires a
 * response code of 200. Any other code also clears the stored token, and a network error is
 * reported as TOKEN_INVALID as well.
 */
package com.qualeno.meepo.transaction.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qualeno.framework.network.ApiFactory;
import com.qualeno.framework.rx.RxHelper;
import com.qualeno.meepo.transaction.TransUrl;
import com.qualeno.meepo.transaction.bean.TransactionBaseEntity;
import com.qualeno.meepo.transaction.business.TransactionApi;

import io.reactivex.subscribers.ResourceSubscriber;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TransactionTokenManager {

    public static void checkTokenStatus(boolean isLogin, String phone, TokenCallBack callBack) {
        if (isLogin) {
            // A null or empty phone number fails with NO_MOBILE before any request is made, and
            // the callback runs at once on the caller's thread.
            if (TextUtils.isEmpty(phone)) {
                callBack.onFailure(Status.NO_MOBILE);
            } else {
                TransactionApi api = ApiFactory.create(TransactionApi.class, TransUrl.getApiHost());
                String token = TransactionPreference.getInstance().getAccessToken();

                String ts = String.valueOf(new Date().getTime());

                Map<String, String> map = new HashMap<>();
                map.put("_",ts);

                String sign = ThothEncryptUtil.signParams(map,token);

                api.checkToken(TransactionPreference.getInstance().getAccessToken(),ts,sign)
                        .compose(RxHelper.applySchedulers())
                        .subscribe(new ResourceSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleCheckResult((TransactionBaseEntity) o);
                    }

                    public void handleCheckResult(TransactionBaseEntity result){
                        // Any code other than 200 counts as invalid. The callback fires before the
                        // token is blanked, so it still sees the old token if it reads
                        // preferences. Later signed calls then use an empty key until refreshToken
                        // saves a new one.
                        if (result.getCode() != 200) {
                            callBack.onFailure(Status.TOKEN_INVALID);
                            TransactionPreference.getInstance().saveAccessToken("");
                        } else {
                            callBack.onSuccess();
                        }
                    }


                    @Override
                    public void onError(Throwable t) {

                        // Posted to the main looper so the failure callback runs on the UI thread,
                        // whatever thread onError arrives on. The error itself is not inspected.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                notifyTokenInvalid(callBack);
                            }
                        });
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void notifyTokenInvalid(TokenCallBack callBack1){
                        TokenCallBack callBack=callBack1;
                        callBack.onFailure(Status.TOKEN_INVALID);
                    }
                });

            }
        } else {
            callBack.onFailure(Status.NO_LOGIN);
        }
    }

    /**
     * Each status carries a user-facing message, read through getMsg.
     */
    public enum Status {
        NO_LOGIN("请先登录选股宝账号"),
        NO_MOBILE("请先绑定手机号"),
        TOKEN_INVALID("获取token失败或token已过期,请重新登录资金账户"); //token 无效的情况

        private Status(String message) {
            this.message = message;
        }

        private String message;

        public String getMsg() {
            return message;
        }
    }

    public interface TokenCallBack {
        void onSuccess();

        void onFailure(Status status);
    }


}
