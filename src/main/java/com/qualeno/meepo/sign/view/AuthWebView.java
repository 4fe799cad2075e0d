/*
 * Provides a WebView for a web authorization page that watches each navigation for a "code" query
 * parameter. Every URL the page navigates to goes through filterCode. A URL carrying a code is
 * reported to the registered callback and is not loaded. Any other URL is loaded explicitly in
 * this same view. Network images stay blocked until the first page finishes loading, and page
 * progress is forwarded to the same callback.
 */
package com.qualeno.meepo.sign.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.qualeno.framework.widget.webview.WebViewCompat;

public class AuthWebView extends WebView {
    private WebChromeClientCallBack clientCallBack;
    private String mCurrentUrl;


    public AuthWebView(Context context) {
        this(context, null);
    }

    public AuthWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AuthWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        this.getSettings().setJavaScriptEnabled(true);
        this.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.getSettings().setAllowFileAccess(true);
        this.getSettings().setAppCacheEnabled(true);
        this.getSettings().setUseWideViewPort(true);
        this.getSettings().setSupportZoom(false);
        this.getSettings().setBuiltInZoomControls(true);
        this.getSettings().setLoadWithOverviewMode(true);
        // Images are held back so text renders first; onPageFinished lifts the block.
        this.getSettings().setBlockNetworkImage(true);
        this.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // -1 is WebSettings.LOAD_DEFAULT.
        this.getSettings().setCacheMode(-1);
        this.getSettings().setDomStorageEnabled(true);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && WebViewCompat.isDebuggable(context)) {
            // Content debugging is turned on for debuggable builds on API 19 and up.
            WebView.setWebContentsDebuggingEnabled(true);
        }

        this.setWebViewClient(new AppWebViewClient());
        AppWebChromeClient chromeClient = new AppWebChromeClient();
        this.setWebChromeClient(chromeClient);
        // Registers the chrome client with the GrowingIO agent as well, so its progress hooks are
        // paired with this view.
        VdsAgent.setWebChromeClient(this, chromeClient);

    }

    public void setClientCallBack(WebChromeClientCallBack clientCallBack) {
        this.clientCallBack = clientCallBack;
    }


    /**
     * Returning true tells the input method framework that this view accepts text, so the soft
     * keyboard can open for form fields in the page.
     */
    @Override public boolean onCheckIsTextEditor() {
        return true;
    }


    private class AppWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Always returns true, so the WebView never follows a link on its own. A URL without a
            // code is loaded explicitly, and a URL with a code is dropped after filterCode reports
            // it.
            if (!AuthWebView.this.filterCode(url)) {
                view.loadUrl(url);
                VdsAgent.loadUrl((View) view, url);
            }
            return true;
        }

        @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs after every page load, so images are unblocked once the first page finishes.
            view.getSettings().setBlockNetworkImage(false);
            AuthWebView.this.getContentHeight();

            if (!AuthWebView.this.getSettings().getLoadsImagesAutomatically()) {
                AuthWebView.this.getSettings().setLoadsImagesAutomatically(true);
            }

        }

        public void onLoadResource(WebView webView, String url) {
            super.onLoadResource(webView, url);
        }

        @Override public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // the default handling cancels the load on certificate errors
            super.onReceivedSslError(view, handler, error);
        }
    }

    public boolean filterCode(String url) {
        Uri uri = Uri.parse(url);
        // getBooleanQueryParameter gives false when "code" is absent, empty, "false" or "0"
        // (ignoring case), and true otherwise. For example, "...?code=ab12" yields true and passes
        // "ab12" on, while "...?code=0" yields false and that URL is loaded normally.
        boolean containCode = uri.getBooleanQueryParameter("code", false);
        // With no callback registered this still returns true, so a URL carrying a code is
        // swallowed without being reported.
        if (containCode && clientCallBack != null) {
            clientCallBack.onCodeReceived(uri.getQueryParameter("code"));
        }
        return containCode;
    }

    /**
     * onProgress gets every progress change from the chrome client; onCodeReceived gets the raw
     * "code" value from a navigated URL.
     */
    public interface WebChromeClientCallBack {
        void onProgress(WebView view, int progress);

        void onCodeReceived(String code);
    }

    private class AppWebChromeClient extends WebChromeClient implements MediaPlayer.OnCompletionListener {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The VdsAgent start and end calls surround the default handling and the callback.
            VdsAgent.onProgressChangedStart(view, newProgress);
            super.onProgressChanged(view, newProgress);
            if (AuthWebView.this.clientCallBack != null) {
                AuthWebView.this.clientCallBack.onProgress(view, newProgress);
            }
            VdsAgent.onProgressChangedEnd(view, newProgress);
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Stops the player if it is still playing, then resets and releases it, so this
            // instance cannot be used again after completion.
            if (mp != null) {
                if (mp.isPlaying()) {
                    mp.stop();
                }
                mp.reset();
                mp.release();
            }
        }

    }


}
