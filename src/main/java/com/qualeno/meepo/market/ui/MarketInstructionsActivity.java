/*
 * Shows the HTML summary of the MarketIpoBook passed in the intent extra "data", inside a web view
 * under a toolbar titled "详情".
 */
package com.qualeno.meepo.market.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.qualeno.framework.app.activity.WSCNActivity;
import com.qualeno.framework.widget.webview.WSCNWebView;
import com.qualeno.meepo.market.R;
import com.qualeno.meepo.market.bean.MarketIpoBook;
import com.qualeno.meepo.market.ui.view.MarketToolbar;

public class MarketInstructionsActivity extends WSCNActivity {

    private MarketToolbar toolbar;
    private WSCNWebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_market_base_browser;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both views are looked up once here and then used for the rest of onCreate.
        toolbar=(MarketToolbar)findViewById(R.id.toolbar);
        webView= (WSCNWebView) findViewById(R.id.webView);

        // The extra must be present, because data.summary is read without a null check and a
        // missing extra would throw there.
        MarketIpoBook data= (MarketIpoBook) getIntent().getSerializableExtra("data");

        toolbar.attachToActivity(this);
        toolbar.setTitle("详情");
        // Logs the whole book as JSON for debugging before its summary is used.
        Log.d("MarketInstructions", JSON.toJSONString(data));
        String url = data.summary;

        // The summary is loaded as HTML text, not fetched as a URL, so relative links and images
        // in it resolve against the app's assets folder.
        webView.loadDataWithBaseURL("file:///android_asset/",url,"text/html","UTF-8",null);
        // Repeats the load call with the same arguments for VdsAgent, so both calls must change
        // together.
        VdsAgent.loadDataWithBaseURL((View) webView, "file:///android_asset/", url, "text/html", "UTF-8", null);


    }
}
