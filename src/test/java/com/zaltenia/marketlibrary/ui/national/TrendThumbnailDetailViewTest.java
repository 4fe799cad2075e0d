/*
 * Checks TrendThumbnailDetailView, which loads a trend for a code and passes the parsed
 * HSTrendEntity to a callback. Each test registers a two-point trend answer, starts the load and
 * polls until the callback has fired. It then reads the thumbnail chart. One test checks a
 * full-session slot count, and the other turns placeholders off to see only the received points.
 */
package com.zaltenia.marketlibrary.ui.national;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.qualeno.standin.StandIn;
import com.zaltenia.marketlibrary.MarketContext;
import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.chart.TrendLineThumbnailChart;
import com.zaltenia.marketlibrary.config.MarketApiServiceConfig;
import com.zaltenia.marketlibrary.model.hs.HSTrendEntity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrendThumbnailDetailViewTest {

    private static final String TREND = "GET https://api.stocks.example/market/trend";

    @Rule
    public final StandIn server = new StandIn();

    private TrendThumbnailDetailView view;
    /**
     * Collects the entities handed to the callback; load stops polling once this list is
     * non-empty.
     */
    private final List<HSTrendEntity> received = new ArrayList<>();

    @Before
    public void showTheView() {
        MarketApiServiceConfig.DDCBaseUrl = "https://api.stocks.example";
        MarketContext.getInstance().init(RuntimeEnvironment.getApplication());
        server.raw(TREND, "{\"code\":20000,\"data\":{"
                + "\"fields\":[\"tick_at\",\"close_px\",\"avg_px\",\"turnover_volume\",\"px_change_rate\"],"
                + "\"candle\":{\"600000.SS\":{\"pre_close_px\":10.25,\"market_type\":\"mdc\",\"securities_type\":\"stock\",\"lines\":["
                + "[1546392600,10.3,10.28,5000,0.49],[1546392660,10.35,10.3,3000,0.98]]}}}}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new TrendThumbnailDetailView(activity);
        activity.setContentView(view);
    }

    private TrendLineThumbnailChart load() throws Exception {
        // received::add is the callback, and the tests read pre_close_px from its first entity.
        view.loadTrendThumbnailData("600000.SS", received::add);
        server.await(TREND);
        // Up to 40 rounds of 50 ms, about 2 seconds, ending early once the callback has fired; the
        // looper clock moves 60 ms each round.
        for (int i = 0; i < 40 && received.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        }
        return view.findViewById(R.id.chart_trend_thumbnail);
    }

    @Test
    public void drawsTheStockTrendOverTheWholeSession() throws Exception {
        TrendLineThumbnailChart chart = load();

        assertEquals(10.25, received.get(0).getPre_close_px(), 0.001);
        assertEquals(10.25, chart.getPrevClosePrice(), 0.001);
        // 241 slots for the whole session, although only two points arrived.
        assertEquals(241, chart.getDisplayNumber());
    }

    @Test
    public void withoutPlaceholdersOnlyTheReceivedPointsAreShown() throws Exception {
        // Set before load, so the chart is sized on the two received points alone.
        view.isNoPlaceholderData(true);
        TrendLineThumbnailChart chart = load();

        assertEquals(2, chart.getDisplayNumber());
    }
}
