/*
 * Checks the single-instrument views against canned daily candles: the detail view's quote text
 * and chart, a press on a shibor chart day and its release, and the full view's basis-point change
 * and close button. Each test primes the server with days(), builds the view in the activity made
 * in setUp and calls loadData. It then waits for the request it depends on and calls settle() so
 * the response lands on the main thread before asserting. tearDown destroys that activity after
 * every test.
 */
package com.zaltenia.marketlibrary.ui.single;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import com.qualeno.standin.StandIn;
import com.zaltenia.marketlibrary.MarketContext;
import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.config.MarketApiServiceConfig;
import com.zaltenia.marketlibrary.ui.single.detail.SingleDetailView;
import com.zaltenia.marketlibrary.ui.single.full.SingleFullView;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SingleViewsTest {

    static final String KLINE = "GET https://api.stocks.example/market/kline";
    /**
     * Column names for the rows days() writes. Their order must match the fifteen values in its
     * format string, since rows are read by position.
     */
    static final String FIELDS = "\"prod_code\",\"prod_name\",\"symbol\",\"open_px\",\"close_px\",\"high_px\",\"low_px\","
            + "\"px_change\",\"px_change_rate\",\"preclose_px\",\"last_2day_value\",\"last_3day_value\",\"securities_type\",\"tick_at\",\"price_precision\"";

    @Rule
    public final StandIn server = new StandIn();

    private ActivityController<Activity> controller;
    private Activity activity;

    @Before
    public void setUp() {
        MarketApiServiceConfig.DDCBaseUrl = "https://api.stocks.example";
        MarketContext.getInstance().init(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    /** Detaching the views stops their 5-second quote poll, which would otherwise reach later tests. */
    @After
    public void tearDown() {
        controller.destroy();
    }

    /** Days at noon UTC from 2019-01-02 on; each row: close, change, change rate, type. */
    private void days(String code, int digits, String type, double[][] rows) {
        StringBuilder lines = new StringBuilder();
        for (int i = 0; i < rows.length; i++) {
            double[] r = rows[i];
            // Each row puts r[0] into open, close, high and low alike. It then puts r[1] to r[5]
            // into px_change, px_change_rate, preclose_px, last_2day_value and last_3day_value.
            // tick_at steps 86400 s per row, so row 1 is one day after row 0. %s prints each
            // double through its toString, e.g. 1282 as 1282.0.
            lines.append(i == 0 ? "" : ",").append(String.format(java.util.Locale.US,
                    "[\"%s\",\"name\",\"%s\",%s,%s,%s,%s,%s,%s,%s,%s,%s,\"%s\",%d,%d]", code, code, r[0], r[0], r[0], r[0],
                    r[1], r[2], r[3], r[4], r[5], type, 1546430400L + 86400L * i, digits));
        }
        // The body is registered once under the bare kline key. The quote lookup (tick_count=1)
        // and the chart lookup (tick_count=380) that the tests await are both kline requests.
        server.raw(KLINE, "{\"code\":20000,\"data\":{\"fields\":[" + FIELDS + "],\"candle\":{\"" + code
                + "\":{\"lines\":[" + lines + "]}}}}");
    }

    /**
     * Sleeping gives the response time to arrive off the main thread, and idleFor then runs the
     * callbacks posted to the main looper. Twenty rounds give about 1 s of real time and 1.2 s of
     * looper time.
     */
    private void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        }
    }

    /**
     * A missing id gives null from findViewById and so a NullPointerException at getText. A view
     * that is not a TextView fails the cast.
     */
    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void detailViewShowsTheQuoteAndTheDailyLine() throws Exception {
        days("BDI.IDX", 2, "shipping", new double[][]{{1282, 12, 0.94, 1270, 1262, 1250}});
        SingleDetailView view = new SingleDetailView(activity);
        activity.setContentView(view);
        view.loadData("BDI.IDX");
        // The quote and the chart are fetched as separate kline requests, told apart here only by
        // their tick_count.
        RecordedRequest info = server.await(KLINE + "?tick_count=1");
        RecordedRequest chart = server.await(KLINE + "?tick_count=380");
        settle();

        assertEquals("BDI.IDX", info.getRequestUrl().queryParameter("prod_code"));
        // The daily chart asks with period_type 86400, the same one-day spacing days() gives its
        // rows, and with timestamp 0.
        assertEquals("86400", chart.getRequestUrl().queryParameter("period_type"));
        assertEquals("0", chart.getRequestUrl().queryParameter("timestamp"));
        // With price_precision 2, 1282 shows as 1282.00 and the change 12 as 12.00, and the rate
        // gets a percent sign. The three earlier closes come from preclose_px, last_2day_value and
        // last_3day_value.
        assertEquals("1282.00", text(view, R.id.tv_last_px));
        assertEquals("12.00", text(view, R.id.tv_change));
        assertEquals("0.94%", text(view, R.id.tv_change_rate));
        assertEquals("1270.00", text(view, R.id.tv_last_close));
        assertEquals("1262.00", text(view, R.id.tv_last2_close));
        assertEquals("1250.00", text(view, R.id.tv_last3_close));
        // Once data is in, the chart is shown and the loading view is gone.
        assertEquals(View.VISIBLE, view.findViewById(R.id.view_single).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.loading_view).getVisibility());
    }

    @Test
    public void pressingAShiborDayShowsItsChangeInBasisPointsUntilReleased() throws Exception {
        // price_precision 4 makes prices print with four decimals, so 2.85 shows as 2.8500. Row 1
        // carries the change 0.05 that the press panel later shows.
        days("SHIBOR3M", 4, "shibor", new double[][]{
                {2.80, -0.01, -0.36, 2.81, 2.82, 2.83}, {2.85, 0.05, 1.79, 2.80, 2.81, 2.82}, {2.83, -0.02, -0.7, 2.85, 2.80, 2.81}});
        SingleDetailView view = new SingleDetailView(activity);
        activity.setContentView(view);
        view.loadData("SHIBOR3M");
        server.await(KLINE + "?tick_count=380");
        settle();

        SingleChart chart = view.findViewById(R.id.view_single);
        // The chart is measured and laid out by hand at 1000 by 400 px and drawn once before any x
        // position is turned into a display index.
        chart.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 1000, 400);
        Canvas canvas = new Canvas(Bitmap.createBitmap(1000, 400, Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        // x walks right one pixel at a time to the first pixel of index 61. The press lands 1 px
        // further in, so it falls inside that slot.
        float x = 0;
        while (chart.getDisplayIndexAt(x) < 61) x++;   // the second day (60 padded slots come first)
        chart.onPress(new PointF(x + 1, 100));
        chart.draw(canvas);

        View panel = view.findViewById(R.id.view_single_press_info);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Index 61 is row 1, one day after the first row. The panel shows that row's close at
        // precision 4 and its change 0.05 with a BP suffix instead of a percent sign.
        assertEquals("2019/01/03", text(panel, R.id.tv_time));
        assertEquals("2.8500", text(panel, R.id.tv_price));
        assertEquals("0.05BP", text(panel, R.id.tv_pcp));

        // The release comes at the same point and is followed by a draw, as after the press,
        // before the panel is checked again.
        chart.onRelease(new PointF(x + 1, 100));
        chart.draw(canvas);
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void fullViewShowsShiborChangeInBasisPointsAndItsCloseButtonEndsTheScreen() throws Exception {
        days("SHIBOR3M", 4, "shibor", new double[][]{{2.83, -0.02, -0.7, 2.85, 2.80, 2.81}});
        SingleFullView view = new SingleFullView(activity);
        activity.setContentView(view);
        view.loadData("SHIBOR3M");
        server.await(KLINE + "?tick_count=1");
        settle();

        // The single row's close 2.83 prints as 2.8300 at precision 4, and its change -0.02 keeps
        // its sign as -0.02BP.
        assertEquals("2.8300", text(view, R.id.tv_last_price));
        assertEquals("-0.02BP", text(view, R.id.tv_price_change));
        // Clicking the close button must finish the hosting activity.
        view.findViewById(R.id.img_close).performClick();
        assertTrue(activity.isFinishing());
    }
}
