/*
 * Checks that ASingleDetailView, with its chart limited to candles, asks for klines for the given
 * code and shows view_k. It then checks that the chart places unusual-day markers at times found
 * in the loaded candles. Canned real and kline answers come from the server rule. The main looper
 * is pumped so that responses handled on other threads reach the view before the checks.
 */
package com.zaltenia.marketlibrary.ui.national.asingle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.qualeno.standin.StandIn;
import com.zaltenia.marketlibrary.MarketContext;
import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.config.MarketApiServiceConfig;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ASingleDetailViewTest {

    private static final String REAL = "GET https://api.stocks.example/market/real";
    private static final String KLINE = "GET https://api.stocks.example/market/kline";

    @Rule
    public final StandIn server = new StandIn();

    @Test
    public void opensOnDayCandlesAndPlacesTheUnusualDays() throws Exception {
        MarketApiServiceConfig.DDCBaseUrl = "https://api.stocks.example";
        MarketContext.getInstance().init(RuntimeEnvironment.getApplication());
        server.raw(REAL, "{\"code\":20000,\"data\":{"
                + "\"fields\":[\"prod_name\",\"last_px\",\"px_change\",\"px_change_rate\",\"preclose_px\",\"price_precision\",\"securities_type\",\"trade_status\"],"
                + "\"snapshot\":{\"600000.SS\":[\"浦发银行\",10.5,0.25,2.44,10.25,2,\"stock\",\"TRADE\"]}}}");
        // Each row puts tick_at sixth, as the fields list says; the second row's tick_at is the
        // time used for the unusual-day check.
        server.raw(KLINE, "{\"code\":20000,\"data\":{"
                + "\"fields\":[\"open_px\",\"close_px\",\"high_px\",\"low_px\",\"turnover_volume\",\"tick_at\",\"ma5\",\"ma10\"],"
                + "\"candle\":{\"600000.SS\":{\"lines\":["
                + "[10.0,10.4,10.6,9.9,120000,1546300800,10.1,10.0],"
                + "[10.4,10.2,10.5,10.1,90000,1546387200,10.2,10.05]]}}}}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ASingleDetailView view = new ASingleDetailView(activity);
        activity.setContentView(view);
        // Set before loadData, so the chart is in candle-only mode when the first data arrives.
        view.chartView().isOnlyKCandle(true);

        // The test expects this call to request klines for 600000.SS.
        view.loadData("600000.SS", 2);
        RecordedRequest request = server.await(KLINE);
        // About a second of 50 ms sleeps, with the looper clock moved 60 ms each round, so the
        // parsed candles reach the chart.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        }
        assertEquals("600000.SS", request.getRequestUrl().queryParameter("prod_code"));
        assertEquals(View.VISIBLE, view.findViewById(R.id.view_k).getVisibility());

        List<Long> placed = new ArrayList<>();
        // 1546387200 is the tick_at of the second loaded candle, so it lies inside the data and is
        // expected back among the placed times.
        view.chartView().kLineUnusualPoints(Collections.singletonList(1546387200L),
                (canDraw, points, times, radius) -> placed.addAll(times));
        // Idling runs anything the chart posted, so the callback has fired before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(placed.contains(1546387200L));
    }
}
