/*
 * Exposes native actions to the trading pages' JavaScript through @JavascriptInterface methods,
 * acting on the Activity given at construction. Session calls clear or store the access token in
 * TransactionPreference and move between the login, main and web activities. Crypto calls pass
 * page data to ThothEncryptUtil and return strings to JavaScript. The remaining calls open URLs in
 * another activity or through the system.
 */
package com.qualeno.meepo.transaction.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.qualeno.framework.app.AppManager;
import com.qualeno.framework.app.ToastUtil;
import com.qualeno.meepo.transaction.activity.TransactionMainActivity;
import com.qualeno.meepo.transaction.activity.TransactionWebActivity;
import com.qualeno.meepo.transaction.utils.ThothEncryptUtil;
import com.qualeno.meepo.transaction.utils.TransIntentUtil;
import com.qualeno.meepo.transaction.utils.TransactionCookieManager;
import com.qualeno.meepo.transaction.utils.TransactionPreference;
import com.qualeno.meepo.transaction.utils.WebUrl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * webView 与JS交互，android函数 提供给js 调用
 */
public class TransactionJsBridge {

    private String logTag = "TransactionJsBridge";

    private WebView webView;
    /**
     * Every action below starts or finishes activities through this Activity.
     */
    private Activity activity;
    ;

    public TransactionJsBridge(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @JavascriptInterface
    public void finishWebView() {
        Log.d(logTag, "finishWebView: ");
        activity.finish();
    }

    @JavascriptInterface
    public void unbindDeleteCookie() {
        Log.d(logTag, "unbindDeleteCookie: ");
        // Clears login cookies and the stored token, then finishes TransactionMainActivity and
        // this activity, so no trading screen is left open.
        TransactionCookieManager.clearLoginCookies();
        TransactionPreference.getInstance().clearAccessToken();
        AppManager.INSTANCE.finishActivity(TransactionMainActivity.class);
        activity.finish();
    }

    @JavascriptInterface
    public String requestParamSign(String jsonData, String appKey) {
        Log.d(logTag, "requestParamSign: ");
        // Flattens only top-level JSON keys into string values: {"a":1,"b":"x"} becomes a to "1"
        // and b to "x", and nested objects arrive as their JSON text. The map and appKey go to
        // ThothEncryptUtil.signParams; malformed JSON returns an empty string to the page.
        Map<String, String> paramMap = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = jsonObject.optString(key, "");
                paramMap.put(key, value);
            }
            String sign = ThothEncryptUtil.signParams(paramMap, appKey);
            return sign;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @JavascriptInterface
    public String requestPwdEncrypt(String pwd, String userId, String timestamp) {
        Log.d(logTag, "requestPwdEncrypt: " + "userId = " + userId);
        Log.d(logTag, "requestPwdEncrypt: " + "timestamp = " + timestamp);
        // Returns ThothEncryptUtil's result for the password, user id and timestamp straight to
        // the calling page.
        String psd = ThothEncryptUtil.encryptPayload(pwd, userId, timestamp);
        return psd;
    }

    @JavascriptInterface
    // token失效时，会触发该JS提醒过期,此时需要重新登陆交易页面
    public void pinganTokenInvalid() {
        Log.d(logTag, "pinganTokenInvalid: token 过期");
        // Order matters: the session is cleared and the login screen started before both trading
        // activities finish, so the user lands on login rather than on a page with an expired
        // session.
        TransactionCookieManager.clearLoginCookies();
        TransactionPreference.getInstance().clearAccessToken();
        Intent intent = TransIntentUtil.createLoginIntent(activity);
        activity.startActivity(intent);
        ToastUtil.show("当前token已经过期，请重新登录资金账号");
        AppManager.INSTANCE.finishActivity(TransactionMainActivity.class);
        activity.finish();
    }

    @JavascriptInterface
    public void pinganNoticeAppLoginAccount() {
        // Only logs; this notice triggers no native action.
        Log.d(logTag, "pinganNoticeAppLoginAccount: ");
    }

    @JavascriptInterface
    public void loginSuccessful(String token) {
        // 指定绑定自己的资金账号
        Log.d(logTag, "loginSuccessful: ");
        // The token is saved before TransactionMainActivity starts, so it is already in
        // TransactionPreference when that screen opens; this activity then closes.
        TransactionPreference.getInstance().saveAccessToken(token);
        Intent intent = new Intent(activity, TransactionMainActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    @JavascriptInterface
    public void quickOpenAccount() {
        Intent intent = new Intent(activity, TransactionWebActivity.class);
        // URL_OPEN_ACCOUNT is a format string whose placeholder is filled with "1.0".
        intent.putExtra("url", String.format(WebUrl.URL_OPEN_ACCOUNT.getUrl(), "1.0"));
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void goToOpenHuatai(String url) {
        // The three goToOpen methods behave identically, all delegating to openBrowserActivity.
        openBrowserActivity(url);
    }

    @JavascriptInterface
    public void goToOpenGuolian(String url) {
        openBrowserActivity(url);
    }

    @JavascriptInterface
    public void goToOpenStockAccount(String url) {
        openBrowserActivity(url);
    }

    // 通过浏览器 打开链接
    @JavascriptInterface
    public void openBrowserActivity(String link) {
        // Builds an ACTION_VIEW intent for the link, so the system chooses which app opens it.
        Uri uri = Uri.parse(link);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(it);
    }
}
