/*
 * Checks the Hong Kong views against canned real, trend and kline answers for 00700.HK, all served
 * by the server rule. setUp sets the base URL, initialises MarketContext, stores chart index 0 and
 * builds a plain activity. Each test attaches its own view and starts a load. It waits for the
 * matching request, pumps the main looper and then reads text, charts and visibility. The colour
 * test needs no server: it feeds a MarketNormalEntity straight into HKFullInfoView.
 */
package com.zaltenia.marketlibrary.ui.hk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import com.qualeno.standin.StandIn;
import com.zaltenia.marketlibrary.MarketContext;
import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.chart.SlipAreaChart;
import com.zaltenia.marketlibrary.config.MarketApiServiceConfig;
import com.zaltenia.marketlibrary.model.MarketNormalEntity;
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
public class HKViewsTest {

    static final String REAL = "GET https://api.stocks.example/market/real";
    static final String TREND = "GET https://api.stocks.example/market/trend";
    static final String KLINE = "GET https://api.stocks.example/market/kline";

    @Rule
    public final StandIn server = new StandIn();

    private Activity activity;

    @Before
    public void setUp() {
        MarketApiServiceConfig.DDCBaseUrl = "https://api.stocks.example";
        MarketContext.getInstance().init(RuntimeEnvironment.getApplication());
        // The snapshot fields list both preclose_px 355.0 and price_precision 2, which the
        // full-screen test reads back.
        server.raw(REAL, "{\"code\":20000,\"data\":{"
                + "\"fields\":[\"prod_name\",\"last_px\",\"px_change\",\"px_change_rate\",\"preclose_px\",\"price_precision\",\"securities_type\",\"trade_status\"],"
                + "\"snapshot\":{\"00700.HK\":[\"腾讯控股\",350.2,-4.8,-1.35,355.0,2,\"stock\",\"TRADE\"]}}}");
        // Two one-minute trend points; pre_close_px 355.0 matches the snapshot's preclose_px.
        server.raw(TREND, "{\"code\":20000,\"data\":{"
                + "\"fields\":[\"tick_at\",\"close_px\",\"avg_px\",\"turnover_volume\",\"px_change_rate\"],"
                + "\"candle\":{\"00700.HK\":{\"pre_close_px\":355.0,\"market_type\":\"hk\",\"securities_type\":\"stock\",\"lines\":["
                + "[1546392600,354.0,354.2,5000,-0.28],[1546392660,350.2,353.1,3000,-1.35]]}}}}");
        // Each row follows its fields list, which puts tick_at sixth here, unlike the trend answer
        // where it comes first.
        server.raw(KLINE, "{\"code\":20000,\"data\":{"
                + "\"fields\":[\"open_px\",\"close_px\",\"high_px\",\"low_px\",\"turnover_volume\",\"tick_at\",\"ma5\",\"ma10\"],"
                + "\"candle\":{\"00700.HK\":{\"pre_close_px\":352.4,\"market_type\":\"hk\",\"securities_type\":\"stock\",\"lines\":["
                + "[350.0,352.4,356.0,349.0,120000,1546300800,351.1,350.0],"
                + "[352.4,350.2,353.0,348.1,90000,1546387200,351.2,350.05]]}}}}");
        // Index 0 is stored so the detail chart starts on the trend, which the second test checks
        // before it switches.
        PreferenceStore.getInstance().putInt("hk_chart_index", 0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Waits for the keyed request, then gives callbacks about a second: 20 sleeps of 50 ms, with
     * the looper clock moved 60 ms each time.
     */
    private void settle(String key) throws Exception {
        server.await(key);
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        }
    }

    @Test
    public void fullScreenViewShowsTheQuoteAndTheHongKongSessionTrend() throws Exception {
        HKFullView view = new HKFullView(activity);
        activity.setContentView(view);
        view.loadData("00700.HK");
        // REAL settles before TREND, so both the title and the chart have their data before the
        // checks.
        settle(REAL);
        settle(TREND);

        assertEquals("腾讯控股", ((TextView) view.findViewById(R.id.tv_title)).getText().toString());
        // 350.2 is expected padded to two decimals, the price_precision in the snapshot.
        assertEquals("350.20", ((TextView) view.findViewById(R.id.tv_last_price)).getText().toString());
        SlipAreaChart trend = view.findViewById(R.id.trend_chart);
        // 355.0 is both the snapshot preclose_px and the trend pre_close_px.
        assertEquals(355.0, trend.getPrevClosePrice(), 0.001);
        // 09:30-12:00 and 13:00-16:00, a slot a minute.
        assertEquals(331, trend.getDisplayNumber());
    }

    @Test
    public void detailChartSwitchesFromTrendToWeekCandles() throws Exception {
        HKDetailChartView chart = new HKDetailChartView(activity);
        activity.setContentView(chart);
        chart.setCode("00700.HK");
        settle(TREND);
        assertEquals(View.VISIBLE, chart.findViewById(R.id.view_trend).getVisibility());

        // Index 3 is expected to bring up the kline request awaited next and to be saved under
        // hk_chart_index.
        chart.setChartIndex(3);
        // await comes before settle so the request itself is kept for the prod_code check.
        RecordedRequest request = server.await(KLINE);
        settle(KLINE);
        assertEquals("00700.HK", request.getRequestUrl().queryParameter("prod_code"));
        assertEquals(View.GONE, chart.findViewById(R.id.view_trend).getVisibility());
        assertEquals(View.VISIBLE, chart.findViewById(R.id.view_k).getVisibility());
        assertEquals(3, PreferenceStore.getInstance().getInt("hk_chart_index", 0));
    }

    @Test
    public void priceIsColouredByRiseOrFall() {
        HKFullInfoView info = new HKFullInfoView(activity);
        // Distinct rise and fall colours, so the text colour shows which branch setStockInfo took.
        info.setPositiveColor(0xFFE02020);
        info.setNegativeColor(0xFF20A020);
        MarketNormalEntity quote = new MarketNormalEntity();
        quote.last_px = 350.2;
        quote.price_precision = 2;
        quote.px_change = -4.8;
        // A px_change of -4.8 is negative, so the price takes the negative colour, and the change
        // text keeps its sign at two decimals.
        info.setStockInfo(quote);
        TextView price = info.findViewById(R.id.tv_last_price);
        assertEquals(0xFF20A020, price.getCurrentTextColor());
        assertEquals("-4.80", ((TextView) info.findViewById(R.id.tv_price_change)).getText().toString());

        // The same entity is reused with the sign flipped; the colour must follow the new change
        // rather than keep the old one.
        quote.px_change = 4.8;
        info.setStockInfo(quote);
        assertEquals(0xFFE02020, price.getCurrentTextColor());
    }
}
