/*
 * Checks two web-content screens. The stock web detail screen loads a given URL under a toolbar
 * that shows the stock code and trading flags, which it reads from a cached properties entry. The
 * IPO instructions screen loads HTML taken from an intent extra. No test server is involved: the
 * WebView shadow records what each screen loaded.
 */
package com.qualeno.meepo.market.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.qualeno.meepo.market.R;
import com.qualeno.meepo.market.bean.MarketIpoBook;
import com.qualeno.meepo.market.bean.StockProperties;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J08: the stock's web pages under the market toolbar (a stock's web detail, an IPO's instructions). */
@RunWith(RobolectricTestRunner.class)
public class MarketWebPagesTest {

    @Test
    public void webDetailLoadsThePageUnderTheStocksToolbarWithItsFlags() {
        // The properties cache is filled before the activity is built so the toolbar flags can be
        // set during setup(). Here is_rzrq true and trading_type 0 drive the two flags checked
        // below.
        StockProperties.StockPropertiesCache.put("000001.SZ", JSON.parseObject(
                "{\"kcb\":0,\"cdr\":0,\"rzrq\":{\"is_rzrq\":true},\"hsgt\":{\"trading_type\":0}}", StockProperties.class));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketWebDetailActivity.class);
        intent.putExtra("symbol", "000001.SZ");
        intent.putExtra("url", "https://stocks.example/f10/000001.SZ");
        ActivityController<MarketWebDetailActivity> controller = Robolectric.buildActivity(MarketWebDetailActivity.class, intent).setup();
        MarketWebDetailActivity activity = controller.get();

        WebView web = activity.findViewById(R.id.webView);
        // Robolectric's WebView fetches nothing, and its shadow only records the last URL passed
        // to loadUrl.
        assertEquals("https://stocks.example/f10/000001.SZ", shadowOf(web).getLastLoadedUrl());
        TextView code = activity.findViewById(R.id.tv_sub_title);
        // Only the prefix is checked, since the subtitle may carry more text after the code.
        assertTrue(code.getText().toString().startsWith("000001.SZ"));
        // is_rzrq true shows this flag, while trading_type 0 leaves the other one GONE.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_flag_rong).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_flag_gang).getVisibility());
        // The controller is kept so the activity can be taken through pause, stop and destroy,
        // which runs its teardown within the test.
        controller.pause().stop().destroy();
    }

    @Test
    public void instructionsShowTheIpoSummary() {
        MarketIpoBook book = new MarketIpoBook();
        book.summary = "<p>申购上限 1.5 万股</p>";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketInstructionsActivity.class);
        intent.putExtra("data", book);
        MarketInstructionsActivity activity = Robolectric.buildActivity(MarketInstructionsActivity.class, intent).setup().get();

        WebView web = activity.findViewById(R.id.webView);
        // The summary is loaded as HTML data rather than a URL, so it is read back unchanged from
        // the recorded loadDataWithBaseURL arguments.
        assertEquals("<p>申购上限 1.5 万股</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
    }
}
