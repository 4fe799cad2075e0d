/*
 * Shows a web authorisation page in an AuthWebView and returns the code it yields as this
 * activity's result. onCreate sets up the toolbar, loads the authorise URL and registers this
 * activity as the web view's callback. The web view then reports load progress through onProgress
 * and the code through onCodeReceived, which finishes with RESULT_OK. onDestroy wipes cookies and
 * cache before releasing the web view.
 */
package com.qualeno.meepo.ui.account;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Bind;

import com.qualeno.meepo.R;
import com.qualeno.meepo.ui.BaseActivity;
import com.qualeno.meepo.sign.view.AuthWebView;

/**
 * Loads an OAuth authorise page in a web view and returns the authorization code to the caller as
 * the "qualeno_code" extra.
 */
public class WallStreetAuthActivity extends BaseActivity implements AuthWebView.WebChromeClientCallBack {

    @Bind(R.id.proBar_web) ProgressBar web_pb_bar; //载入网页的进度条

    @Bind(R.id.wv) AuthWebView webView;

    @Bind(R.id.toolbar) Toolbar mToolbar;

    private ProgressDialog progressDialog;

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        // The bound views are used straight after this call, so they must already be populated
        // when super.onCreate returns.
        super.onCreate(savedInstanceState);
        webView.setClientCallBack(this);
        mToolbar.setTitle("示例平台授权登录");
        mToolbar.setNavigationIcon(R.mipmap.ic_sign_cancel);
        setupToolbar(mToolbar);

        webView.loadUrl("https://open.auth-portal.example/authorise?client_id=YOUR_CLIENT_ID&redirect_uri=https://app.auth-portal.example/oauth_redirect&response_type=code");
        webView.setClientCallBack(this);
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setOnTouchListener(new AuthTouchListener(this));
        progressDialog = new ProgressDialog(this);
    }

    @Override public int getLayoutId() {
        return R.layout.activity_webview_auth;
    }

    @Override public void onProgress(WebView view, int progress) {
        // At 100 the bar is hidden, and any lower value shows it again if it was hidden. A new
        // page load after a finished one therefore brings the bar back.
        if (web_pb_bar != null) {
            web_pb_bar.setProgress(progress);
            if (progress == 100) {
                web_pb_bar.setVisibility(View.GONE); // 不显示进度条
            } else {
                if (web_pb_bar.getVisibility() == View.GONE) {
                    web_pb_bar.setVisibility(View.VISIBLE);
                }
                web_pb_bar.setProgress(progress);
            }
        }
    }

    @Override public void onCodeReceived(String code) {
        Intent intent = new Intent();
        intent.putExtra("qualeno_code", code);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override protected void onDestroy() {
        // CookieSyncManager.getInstance fails unless createInstance has run first, so the instance
        // is created before cookies are removed and synced.
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
        // Clients are detached and scripting is turned off before destroy, so the web view stops
        // calling back into this finishing activity. clearCache(true) also deletes disk cache
        // files.
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearCache(true);
        webView.destroy();
        webView = null;
        super.onDestroy();
    }

    /** Gives the web view the focus on a touch, so the page's fields take the keyboard. */
    static final class AuthTouchListener implements View.OnTouchListener {
        private final WallStreetAuthActivity activity;

        AuthTouchListener(WallStreetAuthActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Both press and release request focus when the view lacks it. Returning false leaves
            // the event unconsumed, so the page still handles the tap.
            if ((event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) && !v.hasFocus()) {
                v.requestFocus();
            }
            return false;
        }
    }
}
