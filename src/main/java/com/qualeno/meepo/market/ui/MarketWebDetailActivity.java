/*
 * Shows a web page in a WSCNWebView under a MarketToolbar, both found in the layout named by
 * getLayoutId. onCreate reads the "symbol" and "url" Intent extras, gives the symbol to the
 * toolbar and loads the url.
 */
package com.qualeno.meepo.market.ui;

import android.os.Bundle;

import com.qualeno.framework.app.activity.WSCNActivity;
import com.qualeno.framework.widget.webview.WSCNWebView;
import com.qualeno.meepo.market.R;
import com.qualeno.meepo.market.ui.view.MarketToolbar;

public class MarketWebDetailActivity extends WSCNActivity {

    private WSCNWebView webView;


    private String pageUrl;
    private String symbol;
    private MarketToolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The views are found without any setContentView call here, so they rely on super.onCreate
        // having set the layout first.
        super.onCreate(savedInstanceState);

        toolbar = (MarketToolbar) findViewById(R.id.toolbar);
        webView = (WSCNWebView) findViewById(R.id.webView);

        toolbar.attachToActivity(this);
        toolbar.setSymbol(getIntent().getStringExtra("symbol"));
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_market_base_browser;
    }


}
