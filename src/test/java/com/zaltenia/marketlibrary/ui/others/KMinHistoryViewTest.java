/*
 * Drives KMinHistoryView through one request for a stock's minute candles. It checks that the
 * request names the stock and that the inner chart ends up holding both returned rows. The server
 * is primed before the view exists, and the main looper is idled so the view is attached. Then
 * initData fires the request, and the sleep-and-idle loop lets the response reach the main thread
 * before anim and the assertions run.
 */
package com.zaltenia.marketlibrary.ui.others;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;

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
public class KMinHistoryViewTest {

    private static final String KLINE = "GET https://api.stocks.example/market/kline";

    @Rule
    public final StandIn server = new StandIn();

    @Test
    public void loadsTheDaysMinutesIntoTheMiniTrend() throws Exception {
        MarketApiServiceConfig.DDCBaseUrl = "https://api.stocks.example";
        MarketContext.getInstance().init(RuntimeEnvironment.getApplication());
        // The fields array names each column, so every row under the code is read by position. The
        // two rows are 60 s apart in tick_at, and the test expects both to be displayed, hence a
        // display number of 2.
        server.raw(KLINE, "{\"code\":20000,\"data\":{"
                + "\"fields\":[\"open_px\",\"close_px\",\"high_px\",\"low_px\",\"tick_at\",\"ma5\",\"ma10\",\"ma20\"],"
                + "\"candle\":{\"600000.SS\":{\"lines\":["
                + "[10.0,10.1,10.2,9.9,1546392600,10.0,10.0,10.0],"
                + "[10.1,10.3,10.3,10.1,1546392660,10.1,10.0,10.0]]}}}}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KMinHistoryView view = new KMinHistoryView(activity);
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();

        view.initData("600000.SS", 1546392600L, 1546401600L);
        RecordedRequest request = server.await(KLINE);
        // Real sleeps give the network thread time to deliver, and each idleFor runs what it
        // posted to the main looper: about 1 s of real time and 1.2 s of looper time in all.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        }
        view.anim(0);

        assertEquals("600000.SS", request.getRequestUrl().queryParameter("prod_code"));
        KMinHistoryLineChart chart = view.findViewById(R.id.view);
        assertEquals(2, chart.getDisplayNumber());
    }
}
