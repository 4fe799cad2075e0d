/*
 * Writes the transaction cookies into the WebView CookieManager for the web host, so pages on that
 * host can read the login info and trading tokens. Every write goes through setCookie, which turns
 * a lifetime in seconds into an absolute expires date. Clearing works by writing empty values
 * whose expiry lies in the past.
 */
package com.qualeno.meepo.transaction.utils;

import android.webkit.CookieManager;

import com.qualeno.meepo.transaction.TransContext;
import com.qualeno.meepo.transaction.TransUrl;

import java.util.Date;

public class TransactionCookieManager {

    private TransactionCookieManager() {

    }
    public static final String PA_LOGIN_APP_INFO = "pa-login-app-info";
    public static final String READ_TOKEN = "stock-read-token";//交易的read-token
    public static final String WRITE_TOKEN = "stock-write-token";//交易的write-token
    public static final String TRD_PWD_EXPIRE_TYPE = "stock-trd-pwd-expire-type";//交易密码类型
    public static final String PWD_EXPIRE_TIME = "stock-pwd-expire-time";


    public static final String DEVICE_ID = "device_id";

    /**
     * @param expireSeconds the expiry in seconds from now
     */
    public static void setCookie(String key,
                                 String value,
                                 String expireSeconds) {
        CookieManager localCookieManager = CookieManager.getInstance();
        StringBuilder localStringBuilder = new StringBuilder(256);
        long nowMilliseconds=System.currentTimeMillis();
        // expireSeconds must parse as a long, otherwise NumberFormatException propagates. "3600"
        // moves the expiry one hour ahead; a negative value puts it in the past.
        nowMilliseconds+=(Long.parseLong(expireSeconds)*1000);
        localStringBuilder.append(key).append("=").append(value);
        // Date.toGMTString gives the "d MMM yyyy HH:mm:ss GMT" form used for the expires
        // attribute. path=/ makes the cookie visible to every path on the host.
        localStringBuilder.append(";").append("expires=").append(new Date(nowMilliseconds).toGMTString());
        localStringBuilder.append(";").append("path=/");
        localCookieManager.setAcceptCookie(true);
        localCookieManager.setCookie(TransUrl.getWebHost(), localStringBuilder.toString());
    }

    public static void saveLoginCookie() {
        // 60 * 60 * 24 * 365 is 31536000 seconds, so the login cookie lasts one year.
        setCookie(PA_LOGIN_APP_INFO,
                TransactionInfo.buildLoginInfo(TransContext.getInstance().getContext()),
                String.valueOf(60 * 60 * 24 * 365));
    }
    public static void clearLoginCookies() {
        //清除登录信息
        String value = String.valueOf(-108000000);
        setCookie(PA_LOGIN_APP_INFO,"",value);
        setCookie(READ_TOKEN,"",value);
        setCookie(WRITE_TOKEN,"",value);
        setCookie(TRD_PWD_EXPIRE_TYPE,"",value);
        setCookie(PWD_EXPIRE_TIME,"",value);
    }
}
