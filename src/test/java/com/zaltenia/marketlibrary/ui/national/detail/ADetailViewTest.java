/*
 * Robolectric tests for ADetailView, which shows a quote, an intraday trend chart and K-line
 * candles with indicator series. showTheView sets the market base URL, serves quote, trend and
 * two-candle K-line answers, stores chart index 0 and attaches the view to a plain Activity. Each
 * test calls loadData with one symbol. settle then waits for a request and gives the main looper
 * about a second to apply the answer, and chartOf finds the AChartView that switches tabs. The
 * last test reads the private macdData list by reflection to check that it changes only when the
 * main thread runs.
 */
package com.zaltenia.marketlibrary.ui.national.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import com.qualeno.standin.StandIn;
import com.zaltenia.marketlibrary.MarketContext;
import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.chart.MASlipCandleStickChart;
import com.zaltenia.marketlibrary.chart.SlipAreaChart;
import com.zaltenia.marketlibrary.chart.SlipChart;
import com.zaltenia.marketlibrary.config.MarketApiServiceConfig;
import com.zaltenia.marketlibrary.ui.national.AChartView;
import com.zaltenia.marketlibrary.ui.national.AKLineView;
import com.zaltenia.marketlibrary.util.PreferenceStore;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ADetailViewTest {

    /**
     * The keys hold the full URL because market requests go to the DDC base URL set in
     * showTheView.
     */
    private static final String REAL = "GET https://api.stocks.example/market/real";
    private static final String TREND = "GET https://api.stocks.example/market/trend";
    private static final String KLINE = "GET https://api.stocks.example/market/kline";

    @Rule
    public final StandIn server = new StandIn();

    private ADetailView view;

    @Before
    public void showTheView() {
        // Set before MarketContext.init and before the view is built, so every market request uses
        // this base.
        MarketApiServiceConfig.DDCBaseUrl = "https://api.stocks.example";
        MarketContext.getInstance().init(RuntimeEnvironment.getApplication());
        // Each quote array follows the order of fields, so the symbol has last_px 10.5,
        // preclose_px 10.25 and price_precision 2.
        server.raw(REAL, "{\"code\":20000,\"data\":{"
                + "\"fields\":[\"prod_name\",\"last_px\",\"px_change\",\"px_change_rate\",\"preclose_px\",\"price_precision\",\"securities_type\",\"trade_status\"],"
                + "\"snapshot\":{\"600000.SS\":[\"浦发银行\",10.5,0.25,2.44,10.25,2,\"stock\",\"TRADE\"]}}}");
        // Each trend line holds tick_at, close, average, volume and change rate. pre_close_px is
        // 10.25, the value the trend chart is checked to hold.
        server.raw(TREND, "{\"code\":20000,\"data\":{"
                + "\"fields\":[\"tick_at\",\"close_px\",\"avg_px\",\"turnover_volume\",\"px_change_rate\"],"
                + "\"candle\":{\"600000.SS\":{\"pre_close_px\":10.25,\"market_type\":\"mdc\",\"securities_type\":\"stock\",\"lines\":["
                + "[1546392600,10.3,10.28,5000,0.49],[1546392660,10.35,10.3,3000,0.98]]}}}}");
        server.raw(KLINE, "{\"code\":20000,\"data\":{"
                + "\"fields\":[\"open_px\",\"close_px\",\"high_px\",\"low_px\",\"turnover_volume\",\"tick_at\",\"ma5\",\"ma10\"],"
                + "\"candle\":{\"600000.SS\":{\"lines\":["
                + "[10.0,10.4,10.6,9.9,120000,1546300800,10.1,10.0],"
                + "[10.4,10.2,10.5,10.1,90000,1546387200,10.2,10.05]]}}}}");
        // Index 0 is stored so the view opens on the intraday trend. Tab 2, the one the K-line
        // tests switch to, loads candles.
        PreferenceStore.getInstance().putInt("a_chart_index", 0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new ADetailView(activity);
        activity.setContentView(view);
    }

    /**
     * Waits for a request with this key, then runs twenty rounds of a 50 ms sleep and 60 ms of
     * main-looper time. This lets the answer cross from the network thread and be applied.
     */
    private void settle(String key) throws Exception {
        server.await(key);
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        }
    }

    /**
     * Climbs the parents of view_k until one is an AChartView, the view that owns the tabs.
     */
    static AChartView chartOf(View view) {
        View v = view.findViewById(R.id.view_k);
        while (!(v instanceof AChartView)) v = (View) v.getParent();
        return (AChartView) v;
    }

    @Test
    public void showsTheStockQuoteAndItsIntradayTrend() throws Exception {
        view.loadData("600000.SS");
        settle(REAL);
        settle(TREND);

        TextView lastPrice = view.findViewById(R.id.tv_stock_last_px);
        // last_px 10.5 is shown with two decimals, matching price_precision 2.
        assertEquals("10.50", lastPrice.getText().toString());
        SlipAreaChart trend = view.findViewById(R.id.trend_chart);
        assertEquals(View.VISIBLE, view.findViewById(R.id.view_trend).getVisibility());
        assertEquals(10.25, trend.getPrevClosePrice(), 0.001);
    }

    @Test
    public void anIntradayTrendWithAMissingMinuteIsDrawn() throws Exception {
        // Built in the system zone so the first line falls at 09:30 local time in whatever zone
        // runs the test. The second line is 120 s later.
        long open = java.time.LocalDateTime.of(2019, 1, 2, 9, 30).atZone(java.time.ZoneId.systemDefault()).toEpochSecond();
        server.raw(TREND, "{\"code\":20000,\"data\":{"
                + "\"fields\":[\"tick_at\",\"close_px\",\"avg_px\",\"turnover_volume\",\"px_change_rate\"],"
                + "\"candle\":{\"600000.SS\":{\"pre_close_px\":10.25,\"market_type\":\"mdc\",\"securities_type\":\"stock\",\"lines\":["
                + "[" + open + ",10.3,10.28,5000,0.49],[" + (open + 120) + ",10.35,10.3,3000,0.98]]}}}}"); // 09:31 missing
        view.loadData("600000.SS");
        settle(REAL);
        settle(TREND);

        SlipAreaChart trend = view.findViewById(R.id.trend_chart);
        // The chart still takes 10.25 as its previous close when a minute is missing.
        assertEquals(10.25, trend.getPrevClosePrice(), 0.001);
    }

    @Test
    public void dayKLinePeriodLoadsCandles() throws Exception {
        view.loadData("600000.SS");
        settle(REAL);
        chartOf(view).setTabIndex(2);
        // Switching to tab 2 starts the K-line request, which must carry the loaded symbol as
        // prod_code.
        RecordedRequest request = server.await(KLINE);
        settle(KLINE);

        assertEquals("600000.SS", request.getRequestUrl().queryParameter("prod_code"));
        assertEquals(View.VISIBLE, view.findViewById(R.id.view_k).getVisibility());
        MASlipCandleStickChart candles = view.findViewById(R.id.k_chart);
        // Two candles are less than a page: no older page is asked for when scrolling left.
        assertEquals(SlipChart.LOAD_END, candles.getLoadState());
    }

    @Test
    public void aReloadedKLinePageChangesTheIndicatorSeriesOnlyOnTheMainThread() throws Exception {
        view.loadData("600000.SS");
        settle(REAL);
        AChartView chart = chartOf(view);
        chart.setTabIndex(2);
        settle(KLINE);
        ((ViewGroup) view.findViewById(R.id.ll_side_fields)).getChildAt(1).performClick(); // MACD
        settle(KLINE);
        Field field = AKLineView.class.getDeclaredField("macdData");
        field.setAccessible(true);
        // The list is read once. The same object is checked again after the reload, so its changes
        // show without another reflective read.
        List<?> macd = (List<?>) field.get(view.findViewById(R.id.view_k));
        // One MACD entry per candle: 2 for the two served candles.
        assertEquals(2, macd.size());

        server.raw(KLINE, "{\"code\":20000,\"data\":{"
                + "\"fields\":[\"open_px\",\"close_px\",\"high_px\",\"low_px\",\"turnover_volume\",\"tick_at\",\"ma5\",\"ma10\"],"
                + "\"candle\":{\"600000.SS\":{\"lines\":["
                + "[10.0,10.4,10.6,9.9,120000,1546300800,10.1,10.0],"
                + "[10.4,10.2,10.5,10.1,90000,1546387200,10.2,10.05],"
                + "[10.2,10.3,10.4,10.1,80000,1546473600,10.2,10.1]]}}}}");
        // Counts the K-line requests made so far, so the loop below can wait for the reload's new
        // request.
        int asked = server.requests(KLINE).size();
        chart.reloadCurrentTab();
        // Waits up to five seconds for the new request and then half a second for its answer,
        // without running the main looper at all.
        for (int i = 0; i < 100 && server.requests(KLINE).size() == asked; i++) Thread.sleep(50);
        Thread.sleep(500);
        // The page has come in, but the main thread, which draws from the series, has not run yet.
        assertEquals(2, macd.size());
        settle(KLINE);
        // Once the looper runs, the series holds one entry for each of the three served candles.
        assertEquals(3, macd.size());
    }
}
