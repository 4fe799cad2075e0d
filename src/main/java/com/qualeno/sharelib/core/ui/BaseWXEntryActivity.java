/*
 * Receives WeChat SDK callbacks in an Activity and hands each request and response to two handlers
 * taken from ShareHelper, then closes itself by default. onCreate builds the IWXAPI once, unless a
 * subclass turns it off, registering the app id only when WeChat is installed, and passes the
 * launching intent to it; onNewIntent does the same for later intents. onReq and onResp call the
 * share handler first, then the WeChat delegate, skipping whichever is null. onDestroy detaches
 * the API and drops all three references.
 */
package com.qualeno.sharelib.core.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.qualeno.meepo.wechat.WxResponseHandler;
import com.qualeno.meepo.share.ShareEventHandler;
import com.qualeno.sharelib.core.ShareHelper;

/**
 * 微信 返回Activity: <br/>
 * 微信的请求与响应通过该Activity分发给已注册的处理器<br/>
 * <p/>
 * 使用时:<br/>
 * 客户端继承该Activity{@link BaseWXEntryActivity}，并实现{@link #getAppId()}方法 <br/>
 */
public abstract class BaseWXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi;
    private WxResponseHandler wxEventDelegate;
    private ShareEventHandler shareEventHandler;

    /**
     * Taken from the runtime class, so log lines name the concrete subclass rather than this base
     * class.
     */
    private String tag = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(tag, "onCreate: ");
        if (isWxApiRequired() && wxApi == null) {
            initWxApi();
        }
    }

    private void initWxApi() {
        Log.i(tag, "initWXApi: ");
        shareEventHandler = (ShareEventHandler) ShareHelper.getShareEventHandler();
        // The delegate is kept only when it is a WxResponseHandler; otherwise it stays null and
        // onReq/onResp skip it.
        if (ShareHelper.getWxResponseHandler() instanceof WxResponseHandler) {
            wxEventDelegate = (WxResponseHandler) ShareHelper.getWxResponseHandler();
        }
        // Both handlers are fetched before handleIntent, so they are already in place when
        // callbacks for the launching intent arrive.
        wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), getAppId(), true);
        if (wxApi.isWXAppInstalled()) {
            wxApi.registerApp(getAppId());
        }
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i(tag, "onNewIntent: ");
        // Stores the newest intent for later getIntent calls; when isWxApiRequired returned false,
        // wxApi is null and the intent is stored but never dispatched.
        setIntent(intent);
        if (wxApi != null) {
            wxApi.handleIntent(intent, this);
        }
    }

    protected abstract String getAppId();


    @Override
    public void onReq(BaseReq baseReq) {
        Log.i(tag, "onReq: ");
        if (shareEventHandler != null) {
            shareEventHandler.onReq(baseReq);
        }
        if (wxEventDelegate != null) {
            wxEventDelegate.onReq(baseReq);
        }

        // With the default true the activity closes as soon as the request is forwarded; a
        // subclass returning false keeps it open.
        if (shouldFinishOnReq()) {
            finish();
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.i(tag, "onResp: ");
        if (shareEventHandler != null) {
            shareEventHandler.onResp(baseResp);
        }
        if (wxEventDelegate != null) {
            wxEventDelegate.onResp(baseResp);
        }

        if (shouldFinishOnResp()) {
            finish();
        }
    }

    protected boolean shouldFinishOnReq() {
        return true;
    }

    protected boolean shouldFinishOnResp() {
        return true;
    }

    /**
     * Returning false skips initWxApi entirely, so no handlers are fetched and neither onReq nor
     * onResp is ever reached.
     */
    protected boolean isWxApiRequired() {
        return true;
    }

    @Override
    protected void onDestroy() {
        // Detach happens before the reference is cleared; the null check covers the case where
        // initWxApi never ran.
        if (wxApi != null) {
            wxApi.detach();
        }
        wxApi = null;
        wxEventDelegate = null;
        shareEventHandler = null;
        super.onDestroy();
    }
}
