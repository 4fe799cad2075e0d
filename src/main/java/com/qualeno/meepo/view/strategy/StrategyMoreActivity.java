/*
 * Shows a strategy's "more" page in a WebView, building the URL from the strategy id passed in the
 * Intent. A LoadingLayout shows progress while loading, switches to success when a page finishes
 * and to failure on a load error. The isLoadSuccess flag keeps a page that finishes after an error
 * from being marked as loaded. It stays false until the user taps reload, which resets the flag
 * and loads again. Links clicked inside the page open in the same WebView.
 */
package com.qualeno.meepo.view.strategy;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qualeno.lib.listener.OnReLoadClickListener;
import com.qualeno.meepo.BaseActivity;
import com.qualeno.meepo.R;
import com.qualeno.meepo.widget.LoadingLayout;

public class StrategyMoreActivity extends BaseActivity {
    private boolean isLoadSuccess = true;
    private WebView mWebView;
    private LoadingLayout mLoadingLayout;
    /**
     * Default id kept only when there is no Intent; setValue overwrites it with the extra under
     * key_strategy_id.
     */
    private String strategy_id = "0";
    public static final String key_strategy_id = "strategy_id";
    @Override
    public Object initAnalyticsScreenName() {
        return "DetailNewsActivity";
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.news_detail_layout);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loadingLayout);
        mWebView = (WebView) findViewById(R.id.webView);
        mLoadingLayout.setOnReLoadClickListener(onReLoadClickListener);
        // JavaScript is enabled, so the loaded page can run its scripts.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {}
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (isLoadSuccess)
                    mLoadingLayout.loadSuccess();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            /**
             * 网页加载错误调用方法
             */
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                isLoadSuccess = false;
                mLoadingLayout.loadFail();
            }
        });
        // setValue has to run before loadUrl, since the URL is built from strategy_id.
        setValue();
        loadUrl();
    }

    private void setValue() {
        if (null!=getIntent()){
            strategy_id=getIntent().getStringExtra(key_strategy_id);
        }
    }

    public void loadUrl() {
        if (mWebView != null) {
            mWebView.loadUrl("https://www.app-host.example/strategy/"+ strategy_id +"/more?is_app=1");
            mLoadingLayout.showProgress();
            mWebView.reload();
        }
    }

    OnReLoadClickListener onReLoadClickListener = new OnReLoadClickListener() {
        @Override
        public void reLoadData() {
            // Reset first so that the next onPageFinished can mark the load as successful again.
            isLoadSuccess = true;
            loadUrl();
        }
    };
}
