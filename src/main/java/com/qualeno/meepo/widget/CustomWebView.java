/*
 * A WebView configured at construction with a transparent background, JavaScript enabled, no
 * cache, single-column layout and its own page and progress clients. After every page finishes, a
 * script makes each img element call openImage on this object, which JavaScript reaches as
 * imagelistner. openImage then starts ShowImageActivity with the image source. Callers may
 * register one page-finished listener and one progress listener; both are optional and stored in
 * fields that the inner clients read.
 */
package com.qualeno.meepo.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qualeno.lib.IBaseActivity;
import com.qualeno.meepo.view.common.ShowImageActivity;

public class CustomWebView extends WebView {
    /**
     * openImage casts this to IBaseActivity to navigate, so any other Context throws
     * ClassCastException when an image is tapped.
     */
    protected Context mContext;

    protected OnPageFinishedListener onPageFinishedLisener;

    protected OnLoadProgressListener onLoadProgressListener;

    public CustomWebView(Context context) {
        super(context);
        mContext = context;
        initializeOptions();
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initializeOptions();
    }

    private void initializeOptions() {
        this.setBackgroundColor(Color.TRANSPARENT);
        // setBackgroundColor has just installed a colour drawable, so getBackground is non-null
        // here.
        this.getBackground().setAlpha(0);
        // This exposes the view to page scripts; the name must match window.imagelistner in the
        // script that addImageClickListner injects.
        addJavascriptInterface(this, "imagelistner");
        WebSettings settings = this.getSettings();
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);
        this.setWebViewClient(new MeepoWebViewClient());
        this.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        this.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        this.setWebChromeClient(new MyWebChromeClient());

        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSaveFormData(true);
        settings.setSavePassword(true);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setSupportZoom(true);
        settings.setSupportMultipleWindows(true);
        this.setLongClickable(true);
        this.setScrollbarFadingEnabled(true);
        this.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        this.setDrawingCacheEnabled(true);
        settings.setDatabaseEnabled(true);
    }

    private class MeepoWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link loads inside this same view, and returning true tells WebView the
            // navigation was handled here.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The listener runs before the image handlers are wired. Injection repeats on every
            // finished page, including pages reached through links.
            if (onPageFinishedLisener != null) {
                onPageFinishedLisener.onPageFinished();
            }
            addImageClickListner();
        }
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (onLoadProgressListener != null) {
                // WebChromeClient reports progress from 0 to 100, and the value is forwarded
                // unchanged.
                onLoadProgressListener.onProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    public OnPageFinishedListener getOnPageFinishedLisener() {
        return onPageFinishedLisener;
    }

    public void setOnPageFinishedLisener(OnPageFinishedListener onPageFinishedLisener) {
        this.onPageFinishedLisener = onPageFinishedLisener;
    }

    public OnLoadProgressListener getOnLoadProgressListener() {
        return onLoadProgressListener;
    }

    public void setOnLoadProgressListener(OnLoadProgressListener onLoadProgressListener) {
        this.onLoadProgressListener = onLoadProgressListener;
    }

    private void addImageClickListner() {
        // The script runs in the loaded page through a javascript: URL. It binds only the img
        // elements present at that moment, so images added later get no click handler.
        this.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\"); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{" +
                "    objs[i].onclick=function()  " +
                "    {  " +
                "        window.imagelistner.openImage(this.src);  " +
                "    }  " +
                "}" +
                "})()");
    }

    /**
     * Page scripts call this through the interface on a WebView background thread, not on the UI
     * thread.
     */
    @JavascriptInterface
    public void openImage(String img) {
        Intent intent = new Intent();
        // The image URL goes into the "image" extra for ShowImageActivity.
        intent.putExtra("image", img);
        intent.setClass(mContext, ShowImageActivity.class);
        ((IBaseActivity) mContext).jumpActivity(intent);
    }

    /**
     * Fired after each page load completes, just before image click handlers are injected.
     */
    public interface OnPageFinishedListener {
        public void onPageFinished();
    }

    /**
     * Receives each progress value from MyWebChromeClient, in the range 0 to 100.
     */
    public interface OnLoadProgressListener {
        public void onProgress(int prog);
    }

}
