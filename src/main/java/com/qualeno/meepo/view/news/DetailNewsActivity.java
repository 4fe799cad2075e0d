/*
 * Shows one news article in a WebView, with a LoadingLayout overlay that reports progress, success
 * and failure. The article id comes from the launching Intent. initView sets up the WebView
 * clients and the retry listener, then reads the id before loading, so setValue must run before
 * loadUrl. The isLoadSuccess flag is shared by the error callback, the page-finished callback and
 * the retry listener.
 */
package com.qualeno.meepo.view.news;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qualeno.lib.listener.OnReLoadClickListener;
import com.qualeno.meepo.BaseActivity;
import com.qualeno.meepo.R;
import com.qualeno.meepo.widget.LoadingLayout;

public class DetailNewsActivity extends BaseActivity {

    private LoadingLayout mLoadingLayout;
    private WebView mWebView;
    /**
     * Starts true so the first load can report success. onReceivedError clears it, and only a
     * retry click sets it back.
     */
    private boolean isLoadSuccess = true;
    /**
     * Intent extra key. Its string value is added to the article path in loadUrl.
     */
    public static final String key_new_id = "news_id";
    private String news_id = "0";

    @Override
    public Object initAnalyticsScreenName() {
        return "DetailNewsActivity";
    }

    @Override
    public void initView(Bundle bundle) {
        setContentView(R.layout.news_detail_layout);

        mLoadingLayout = (LoadingLayout) findViewById(R.id.loadingLayout);
        mWebView = (WebView) findViewById(R.id.webView);
        mLoadingLayout.setOnReLoadClickListener(onReLoadClickListener);
        // JavaScript is turned on so the article page's scripts can run.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished also fires after a failed load. The flag stops it from replacing
                // the fail view with the success state.
                if (isLoadSuccess) {
                    mLoadingLayout.loadSuccess();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link opens in this same WebView, so navigation stays inside the activity.
                // Returning true tells the WebView the app has handled the URL.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                isLoadSuccess = false;
                mLoadingLayout.loadFail();
            }
        });
        // The id must be read from the Intent before loadUrl builds the address from it.
        setValue();
        loadUrl();
    }

    private void setValue() {
        if (getIntent() != null) {
            news_id = getIntent().getStringExtra(key_new_id);
        }
    }

    public  void loadUrl() {
        if (mWebView != null) {
            // The address is a fixed article path, plus the id, plus an is_app=1 query flag.
            mWebView.loadUrl("https://news.app.example/node/" + news_id+"?is_app=1");
            mLoadingLayout.showProgress();
            mWebView.reload();
        }
    }

    OnReLoadClickListener onReLoadClickListener=new OnReLoadClickListener() {
        @Override
        public void reLoadData() {
            // Reset before loading again, so a retry that succeeds can clear the fail view in
            // onPageFinished.
            isLoadSuccess = true;
            loadUrl();
        }
    };

}
