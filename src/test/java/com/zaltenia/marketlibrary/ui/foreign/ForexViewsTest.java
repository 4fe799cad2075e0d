/*
 * Checks ForexDetailView against canned HTTP answers. setUp points the base URL at the server and
 * registers one snapshot and one two-candle kline for EURUSD.FX. It also stores a chart index of 7
 * and attaches the view to a Robolectric activity. Each test calls loadData and waits for the
 * requests to be recorded. It then pumps the main looper so callbacks can render before checking
 * query parameters, text views and the saved tab index.
 */
package com.zaltenia.marketlibrary.ui.foreign;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import com.qualeno.standin.StandIn;
import com.zaltenia.marketlibrary.MarketContext;
import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.config.MarketApiServiceConfig;
import com.zaltenia.marketlibrary.ui.foreign.detail.ForexDetailView;
import com.zaltenia.marketlibrary.util.PreferenceStore;
import com.zaltenia.marketlibrary.widget.tablayout.TabLayout;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ForexViewsTest {

    /**
     * Keys are method plus full URL, and the same string is used for raw, await and requests.
     */
    static final String REAL = "GET https://api.stocks.example/market/real";
    static final String KLINE = "GET https://api.stocks.example/market/kline";

    @Rule
    public final StandIn server = new StandIn();

    private ForexDetailView view;

    @Before
    public void setUp() throws Exception {
        // Set before MarketContext is initialised and before any request, so requests go to the
        // host that the keys name.
        MarketApiServiceConfig.DDCBaseUrl = "https://api.stocks.example";
        MarketContext.getInstance().init(RuntimeEnvironment.getApplication());
        server.raw(REAL, "{\"code\":20000,\"data\":{"
                + "\"fields\":[\"prod_name\",\"last_px\",\"px_change\",\"px_change_rate\",\"open_px\",\"high_px\",\"low_px\",\"preclose_px\",\"bid_grp\",\"offer_grp\",\"price_precision\",\"market_type\"],"
                + "\"snapshot\":{\"EURUSD.FX\":[\"欧元美元\",1.135,-0.0021,-0.18,1.1371,1.1380,1.1342,1.1371,\"1.1349\",\"1.1351\",4,\"forexdata\"]}}}");
        server.raw(KLINE, "{\"code\":20000,\"data\":{"
                + "\"fields\":[\"tick_at\",\"open_px\",\"close_px\",\"high_px\",\"low_px\",\"turnover_volume\",\"ma5\",\"ma10\",\"ma20\"],"
                + "\"candle\":{\"EURUSD.FX\":{\"lines\":["
                + "[1546300800,1.1360,1.1371,1.1390,1.1350,0,1.1365,1.1360,1.1355],"
                + "[1546387200,1.1371,1.1350,1.1380,1.1342,0,1.1362,1.1359,1.1354]]}}}}");
        // Stored before the view is built, so the view opens on index 7; the first test expects
        // that choice to ask for period_type 86400.
        PreferenceStore.getInstance().putInt("forex_chart_index", 7);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new ForexDetailView(activity);
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for the keyed request, then runs 20 rounds of a 50 ms sleep, advancing the main looper
     * clock 60 ms each round. That gives work on other threads and delayed posts about a second to
     * finish.
     */
    private void settle(String key) throws Exception {
        server.await(key);
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        }
    }

    @Test
    public void detailViewShowsTheQuoteAndDailyCandles() throws Exception {
        view.loadData("EURUSD.FX");
        server.await(REAL);
        RecordedRequest kline = server.await(KLINE);
        settle(KLINE);

        // The real endpoint can be hit more than once, so the loop keeps the last request for
        // EURUSD.FX and checks its type.
        RecordedRequest quote = null;
        for (RecordedRequest r : server.requests(REAL)) {
            if ("EURUSD.FX".equals(r.getRequestUrl().queryParameter("prod_code"))) quote = r;
        }
        assertEquals("forexdata", quote.getRequestUrl().queryParameter("type"));
        assertEquals("86400", kline.getRequestUrl().queryParameter("period_type"));
        // The snapshot's last_px 1.135 and the last candle's close 1.1350 both give 1.1350 at four
        // decimals, so this check cannot tell which one is shown.
        assertEquals("1.1350", ((TextView) view.findViewById(R.id.tv_stock_last_px)).getText().toString());
        // bid_grp and offer_grp arrive as strings and are expected unchanged in tv_value1 and
        // tv_value4.
        assertEquals("1.1349", ((TextView) view.findViewById(R.id.tv_value1)).getText().toString());
        assertEquals("1.1351", ((TextView) view.findViewById(R.id.tv_value4)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.forex_chart).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.loading_view).getVisibility());
    }

    @Test
    public void choosingAnHourTabAsksForHourCandlesAndKeepsTheChoice() throws Exception {
        view.loadData("EURUSD.FX");
        settle(KLINE);

        // Counts the kline requests before the tab change, so exactly one new request shows that
        // the tab fires one load.
        int before = server.requests(KLINE).size();
        ((TabLayout) view.findViewById(R.id.tab_layout)).getTabAt(4).select();
        settle(KLINE);
        List<RecordedRequest> klines = server.requests(KLINE);
        assertEquals(before + 1, klines.size());
        RecordedRequest hour = klines.get(klines.size() - 1);
        assertEquals("3600", hour.getRequestUrl().queryParameter("period_type"));
        // The default 7 differs from the expected 4, so this passes only if the selection was
        // written to the store.
        assertEquals(4, PreferenceStore.getInstance().getInt("forex_chart_index", 7));
    }
}
