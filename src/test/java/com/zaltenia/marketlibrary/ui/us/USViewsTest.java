/*
 * Exercises the US-market detail views against three canned endpoints: real for the quote
 * snapshot, trend for the session line and kline for candles. setUp primes all three, stores
 * us_chart_index 0 and starts an activity. Each test loads a code, waits for the request it
 * depends on, and settles the main looper before checking the text, the visible chart and the
 * stored tab index. The last test feeds USDetailInfoView a quote directly, without the server.
 */
package com.zaltenia.marketlibrary.ui.us;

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
public class USViewsTest {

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
        // The snapshot row follows the fields list by position: last_px 190.5, px_change 2.5,
        // px_change_rate 1.33, preclose_px 188.0 and price_precision 2. The detail test expects
        // these as 190.50, +2.50 and +1.33%.
        server.raw(REAL, "{\"code\":20000,\"data\":{"
                + "\"fields\":[\"prod_name\",\"last_px\",\"px_change\",\"px_change_rate\",\"open_px\",\"high_px\",\"low_px\",\"preclose_px\",\"turnover_volume\",\"price_precision\",\"securities_type\",\"trade_status\"],"
                + "\"snapshot\":{\"AAPL.O\":[\"苹果\",190.5,2.5,1.33,188.2,191.0,187.9,188.0,52000000,2,\"stock\",\"TRADE\"]}}}");
        // The trend body carries pre_close_px 188.0, which the detail test reads back as the trend
        // chart's previous close.
        server.raw(TREND, "{\"code\":20000,\"data\":{"
                + "\"fields\":[\"tick_at\",\"close_px\",\"avg_px\",\"turnover_volume\",\"px_change_rate\"],"
                + "\"candle\":{\"AAPL.O\":{\"pre_close_px\":188.0,\"market_type\":\"us\",\"securities_type\":\"stock\",\"lines\":["
                + "[1546439400,188.5,188.4,50000,0.27],[1546439460,190.5,189.1,30000,1.33]]}}}}");
        server.raw(KLINE, "{\"code\":20000,\"data\":{"
                + "\"fields\":[\"open_px\",\"close_px\",\"high_px\",\"low_px\",\"turnover_volume\",\"tick_at\",\"ma5\",\"ma10\"],"
                + "\"candle\":{\"AAPL.O\":{\"pre_close_px\":188.0,\"market_type\":\"us\",\"securities_type\":\"stock\",\"lines\":["
                + "[186.0,188.0,189.0,185.1,40000000,1546300800,187.1,186.0],"
                + "[188.2,190.5,191.0,187.9,52000000,1546387200,187.9,186.5]]}}}}");
        // Every test starts from tab 0, whatever was stored before, so the chart begins on the
        // trend view. chartSwitchesFromTrendToDayCandles then checks that 2 is written here.
        PreferenceStore.getInstance().putInt("us_chart_index", 0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Waits for a request under key, then runs the sleep-and-idle loop: about 1 s of real time and
     * 1.2 s of looper time for the response to be applied on the main thread.
     */
    private void settle(String key) throws Exception {
        server.await(key);
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        }
    }

    @Test
    public void detailViewShowsTheQuoteAndTheSessionTrend() throws Exception {
        USDetailView view = new USDetailView(activity);
        activity.setContentView(view);
        view.loadData("AAPL.O");
        // The quote request is awaited first, then the trend one with the settle, so both
        // responses are in before asserting.
        server.await(REAL);
        settle(TREND);

        assertEquals("190.50", ((TextView) view.findViewById(R.id.tv_stock_last_px)).getText().toString());
        // Positive changes are shown with an explicit plus sign.
        assertEquals("+2.50", ((TextView) view.findViewById(R.id.tv_stock_pc)).getText().toString());
        assertEquals("+1.33%", ((TextView) view.findViewById(R.id.tv_stock_pcp)).getText().toString());
        SlipAreaChart trend = view.findViewById(R.id.trend_chart);
        assertEquals(188.0, trend.getPrevClosePrice(), 0.001);
        assertEquals(View.VISIBLE, view.findViewById(R.id.view_trend).getVisibility());
    }

    @Test
    public void chartSwitchesFromTrendToDayCandles() throws Exception {
        USDetailChartView chart = new USDetailChartView(activity);
        activity.setContentView(chart);
        chart.setCode("AAPL.O");
        settle(TREND);

        // Tab 2 moves from the trend view to candles. It must send a kline request, hide
        // view_trend, show view_k and store 2 as us_chart_index.
        chart.changeTab(2);
        // The recorded request is kept so its prod_code can be checked after settle lets the
        // response be applied.
        RecordedRequest request = server.await(KLINE);
        settle(KLINE);
        assertEquals("AAPL.O", request.getRequestUrl().queryParameter("prod_code"));
        assertEquals(View.GONE, chart.findViewById(R.id.view_trend).getVisibility());
        assertEquals(View.VISIBLE, chart.findViewById(R.id.view_k).getVisibility());
        assertEquals(2, PreferenceStore.getInstance().getInt("us_chart_index", 0));
    }

    @Test
    public void olderMinuteCandlesAreAskedWithTheMinutePeriod() throws Exception {
        StringBuilder lines = new StringBuilder();
        for (int i = 0; i < 380; i++) { // a full page, so the chart may ask for an older one
            // Rows start at tick_at 1546439400 and step 60 s. The oldest candle's time is
            // therefore 1546439400, the timestamp the older-page request is expected to carry.
            lines.append(i == 0 ? "" : ",").append("[188.0,188.5,189.0,187.5,1000,").append(1546439400 + 60 * i).append(",188.0,188.0]");
        }
        server.raw(KLINE, "{\"code\":20000,\"data\":{"
                + "\"fields\":[\"open_px\",\"close_px\",\"high_px\",\"low_px\",\"turnover_volume\",\"tick_at\",\"ma5\",\"ma10\"],"
                + "\"candle\":{\"AAPL.O\":{\"pre_close_px\":188.0,\"market_type\":\"us\",\"securities_type\":\"stock\",\"lines\":[" + lines + "]}}}}");
        USDetailChartView chart = new USDetailChartView(activity);
        activity.setContentView(chart);
        chart.setCode("AAPL.O");
        settle(TREND);

        chart.changeTab(7); // 1 minute
        settle(KLINE);
        chart.getChart().slipRight(1000, false, null); // dragged back to the oldest candle
        // The older page is matched by that timestamp query. Its period_type must be 60, the
        // minute period of tab 7, not the daily one.
        RecordedRequest older = server.await(KLINE + "?timestamp=1546439400");
        assertEquals("60", older.getRequestUrl().queryParameter("period_type"));
    }

    @Test
    public void beforeTheFirstTradeThePreviousCloseIsShown() {
        USDetailInfoView info = new USDetailInfoView(activity);
        MarketNormalEntity quote = new MarketNormalEntity();
        // With last_px 0 the price shown must come from preclose_px, printed at precision 2 as
        // 188.00.
        quote.last_px = 0;
        quote.preclose_px = 188.0;
        quote.price_precision = 2;
        info.setStockInfo(quote);
        assertEquals("188.00", ((TextView) info.findViewById(R.id.tv_stock_last_px)).getText().toString());
    }
}
