/*
 * Configures a WebView for the trading pages: init turns on JavaScript, zoom, caching, DOM storage
 * and cookies, and installs an inner WebViewClient and WebChromeClient. Links stay inside this
 * view, and page loads and progress are reported to VdsAgent. File-chooser requests go to
 * UploadHandler on the older callback or UploadHandlerL on the Lollipop one. The host must set a
 * Controller before a page asks for a file and forward its onActivityResult here, which hands the
 * result to the pending handler and then drops it.
 */
package com.qualeno.meepo.transaction.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.qualeno.framework.widget.webview.Controller;
import com.qualeno.framework.widget.webview.WebViewCompat;
import com.qualeno.meepo.transaction.UploadHandler;
import com.qualeno.meepo.transaction.UploadHandlerL;

public class BaoerTransactionWebView extends WebView {

    /**
     * Given to each upload handler when it is created, so it must be set before a file chooser
     * opens; a later change does not reach a handler already made.
     */
    private Controller mController;
    private UploadHandler mHandler;
    private UploadHandlerL mHandlerL; // android 5.0

    public Controller getController() {
        return mController;
    }

    public void setController(Controller mController) {
        this.mController = mController;
    }

    public BaoerTransactionWebView(Context context) {
        this(context, null);
    }

    public BaoerTransactionWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaoerTransactionWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init(Context context) {
        /* 设置绘图优先级 */
        getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        /* 启用JavaScript */
        getSettings().setJavaScriptEnabled(true);
        /* 允许JS自动打开新窗口 */
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        /* 允许访问文件 */
        getSettings().setAllowFileAccess(true);
        /* 打开缓存 */
        getSettings().setAppCacheEnabled(true);
        /* 支持使用广角显示 */
        getSettings().setUseWideViewPort(true);
        /* 支持缩放 */
        getSettings().setSupportZoom(true);
        /* 使用内置缩放机制 */
        getSettings().setBuiltInZoomControls(true);
        /* 隐藏原生的缩放控件 */
        getSettings().setDisplayZoomControls(false);

        getSettings().setLoadWithOverviewMode(true);
        // 适应内容大小
        getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        /* 设置缓存模式 */
        getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        /* 启用DOM存储 */
        getSettings().setDomStorageEnabled(true);

        // CookieManager is process-wide, so accepting cookies here affects every WebView in the
        // app.
        CookieManager.getInstance().setAcceptCookie(true);

        /* 允许Chrome调试 */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging follows WebViewCompat.isDebuggable for this context; the call is
            // static and applies to all WebViews in the process.
            WebView.setWebContentsDebuggingEnabled(WebViewCompat.isDebuggable(context));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // HTTP subresources on HTTPS pages are blocked, while third-party cookies are accepted
            // for this view only.
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        }

        /* webView页面的跳转处理 */
        this.setWebViewClient(new AppWebViewClient());
        /* 处理进度与文件选择 */
        AppWebChromeClient webChromeClient = new AppWebChromeClient();
        this.setWebChromeClient(webChromeClient);
        // The same client instance is passed to VdsAgent so its hooks see this view's chrome
        // callbacks.
        VdsAgent.setWebChromeClient((WebView) this, webChromeClient);
    }

    private class AppWebChromeClient extends WebChromeClient implements MediaPlayer.OnCompletionListener {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress is bracketed by VdsAgent start and end calls around the default handling.
            VdsAgent.onProgressChangedStart(view, newProgress);
            super.onProgressChanged(view, newProgress);
            VdsAgent.onProgressChangedEnd(view, newProgress);
        }

        @SuppressLint("NewApi")
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Stops a player that is still playing before reset and release, so it is fully freed
            // once playback completes.
            if (mp != null) {
                if (mp.isPlaying()) {
                    mp.stop();
                }
                mp.reset();
                mp.release();
            }
        }

        // 旧版系统的文件选择回调
        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType, String capture) {
            // A fresh handler per request, kept in mHandler until onActivityResult passes it the
            // result; this method carries no @Override.
            mHandler = new UploadHandler(getController());
            mHandler.openFileChooser(uploadMsg, acceptType);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {
            // Returning true tells the WebView the app owns filePathCallback; the handler stays in
            // mHandlerL until the result arrives.
            mHandlerL = new UploadHandlerL(getController());
            mHandlerL.openFileChooser(filePathCallback, fileChooserParams);
            return true;
        }

    }


    // 将文件选择的结果交给上传处理器
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        // Only request code 1 is routed. The handler is picked by SDK level to match which chooser
        // callback ran, and a chooser must be pending so that handler is set. Nulling it
        // afterwards means the next request builds a new one.
        switch (requestCode) {
            case 1:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mHandlerL.onResult(resultCode, data);
                    mHandlerL = null;
                } else {
                    mHandler.onResult(resultCode, data);
                    mHandler = null;
                }
                break;
        }

    }

    private class AppWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 在本webView里打开，点击其它网页链接时有用
            view.loadUrl(url);
            VdsAgent.loadUrl((View) view, url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            getContentHeight();
            // Turns automatic image loading on after a page finishes if it was off; nothing here
            // turns it back off.
            if (!getSettings().getLoadsImagesAutomatically()) {                                         // 自动加载图片
                getSettings().setLoadsImagesAutomatically(true);
            }
            // Focusing the view after each load lets the page's inputs take focus, which together
            // with onCheckIsTextEditor lets the soft keyboard appear.
            view.requestFocus();
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

    }

    /**
     * 视为文本编辑器，以便弹出输入法
     */
    @Override
    public boolean onCheckIsTextEditor() {
        // Always true, so the input method treats this view as an editor.
        return true;
    }

}
