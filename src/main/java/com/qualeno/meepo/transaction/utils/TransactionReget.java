/*
 * Fetches fresh trading tokens for the logged-in account and spreads them into the WebView cookies
 * and the stored access token. refreshToken signs app_type, baoer_user_id, api_key and the
 * timestamp, then calls regetToken. On a response that carries data, it writes four cookies that
 * share the server's ttl, saves the read token for later signed calls, and rewrites the login
 * cookie. Nothing is returned to the caller, and errors are only logged.
 */
package com.qualeno.meepo.transaction.utils;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.qualeno.framework.account.utils.AccountAdmin;
import com.qualeno.framework.network.ApiFactory;
import com.qualeno.framework.rx.RxHelper;
import com.qualeno.meepo.transaction.TransUrl;
import com.qualeno.meepo.transaction.bean.TransactionTokenEntity;
import com.qualeno.meepo.transaction.business.TransactionApi;

import io.reactivex.subscribers.ResourceSubscriber;

import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TransactionReget {


    public static void refreshToken() {

        try {
            TransactionApi api = ApiFactory.create(TransactionApi.class, TransUrl.getApiHost());

            // The account token is URL-encoded once. That encoded form is sent as api_key, placed
            // in the signed map and also used as the signing key.
            String api_key = URLEncoder.encode(AccountAdmin.getAccessToken(), "UTF-8");

            String ts=String.valueOf(new Date().getTime());

            // These four entries mirror the query parameters passed to regetToken below. The sign
            // covers all of them, whereas loadHome signs only the timestamp.
            Map<String,String> map = new HashMap<>();
            map.put("_",String.valueOf(ts));
            map.put("app_type","baoer");
            map.put("baoer_user_id",AccountAdmin.getUserId());
            map.put("api_key",api_key);

            String sign = ThothEncryptUtil.signParams(map,api_key);


            api.regetToken("baoer",AccountAdmin.getUserId(),api_key,ts,sign)
                    .compose(RxHelper.applySchedulers())
                    .subscribe(new ResourceSubscriber() {
                @Override
                public void onNext(Object o) {
                    saveTokens((TransactionTokenEntity) o);
                }

                @Override
                public void onError(Throwable t) {
                    Log.d("TransactionReget",JSON.toJSONString(t));
                }

                @Override
                public void onComplete() {

                }

                public void saveTokens(TransactionTokenEntity result){
                    if(result.getData()!=null){


                        TransactionCookieManager.setCookie(
                                TransactionCookieManager.READ_TOKEN,
                                result.getData().getReadToken(),
                                result.getData().getTtl());

                        TransactionCookieManager.setCookie(
                                TransactionCookieManager.WRITE_TOKEN,
                                result.getData().getWriteToken(),
                                result.getData().getTtl());


                        // The password-expiry-type cookie is always "3", and PWD_EXPIRE_TIME holds
                        // the current time in epoch seconds. Both use the same ttl as the tokens.
                        TransactionCookieManager.setCookie(
                                TransactionCookieManager.TRD_PWD_EXPIRE_TYPE,
                                "3",
                                result.getData().getTtl());

                        TransactionCookieManager.setCookie(
                                TransactionCookieManager.PWD_EXPIRE_TIME,
                                String.valueOf(System.currentTimeMillis()/1000),
                                result.getData().getTtl());



                        // The read token becomes the access token that loadHome and
                        // checkTokenStatus sign with and send.
                        TransactionPreference.getInstance().saveAccessToken(result.getData().getReadToken());



                        // After the token cookies, the login cookie is rewritten with a new
                        // one-year expiry.
                        TransactionCookieManager.saveLoginCookie();

                    }
                }
            });

        } catch (Exception e) {
            // Catches failures while the request is being built, such as the URL encoding. Errors
            // after subscription go to onError instead.
            e.printStackTrace();
        }


    }


}
