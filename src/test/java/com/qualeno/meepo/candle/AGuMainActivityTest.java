/*
 * Opens AGuMainActivity for SH600000 on the daily K-line against registered chart, order-book and
 * real-time replies, and reads the drawn chart and text views back. startDailyK builds the
 * activity and checks the first chart request. It then waits until the candle chart is visible and
 * laid out, since the touch tests compute positions from its width. MainActivity.isLoadingBefore
 * is static and outlives one activity, so setUp resets it, and tearDown destroys the controller so
 * no screen keeps running into the next test.
 */
package com.qualeno.meepo.candle;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.qualeno.lib.BaseApplication;
import com.qualeno.meepo.R;
import com.qualeno.meepo.V1Screens;
import com.qualeno.meepo.candle.view.GridChart;
import com.qualeno.meepo.candle.view.MASlipCandleStickChart;
import com.qualeno.standin.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The A-share candle screen, opened on the daily K-line: it draws the server's candles with their
 * volumes, shows the order book, tells the prices under the cross line and pages back to older
 * candles when the chart is slid to its start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AGuMainActivityTest {
    /**
     * Three daily candles, newest first: each start is 86400 seconds before the one above it. The
     * oldest start, 1500768000, is the endTime the paging request later carries.
     */
    private static final String CANDLES = "{\"count\":\"3\",\"results\":["
            + "{\"start\":1500940800,\"open\":10.2,\"high\":10.8,\"low\":10.1,\"close\":10.6,\"volume\":3000},"
            + "{\"start\":1500854400,\"open\":10.0,\"high\":10.3,\"low\":9.9,\"close\":10.2,\"volume\":2000},"
            + "{\"start\":1500768000,\"open\":9.8,\"high\":10.1,\"low\":9.7,\"close\":10.0,\"volume\":1000}]}";
    /**
     * Five price levels a side, all as strings; the first buy level, 9.5 with volume 1200, is what
     * the order-book test reads back.
     */
    private static final String ORDER_BOOK = "{\"results\":[{\"sellPrice1\":\"10.61\",\"sellPrice2\":\"10.62\",\"sellPrice3\":\"10.63\","
            + "\"sellPrice4\":\"10.64\",\"sellPrice5\":\"10.65\",\"buyPrice1\":\"9.5\",\"buyPrice2\":\"9.4\",\"buyPrice3\":\"9.3\","
            + "\"buyPrice4\":\"9.2\",\"buyPrice5\":\"9.1\",\"sellVolume1\":\"500\",\"sellVolume2\":\"600\",\"sellVolume3\":\"700\","
            + "\"sellVolume4\":\"800\",\"sellVolume5\":\"900\",\"buyVolume1\":\"1200\",\"buyVolume2\":\"1300\",\"buyVolume3\":\"1400\","
            + "\"buyVolume4\":\"1500\",\"buyVolume5\":\"1600\"}]}";

    @Rule
    public final StandIn server = new StandIn();

    private ActivityController<AGuMainActivity> controller;

    @Before
    public void setUp() throws Exception {
        V1Screens.freshStore();
        // A value left true by an earlier test would block paging, and the last test waits for it
        // to fall back to false.
        MainActivity.isLoadingBefore = false;
        server.raw("GET /v2/quote/chart", CANDLES)
                .raw("GET /v2/quote/stocks/5level/SH600000.json", ORDER_BOOK)
                .raw("GET /v2/quote/realTime/SH600000", "{\"results\":[{\"price\":\"10.60\",\"timestamp\":\"1500940800\"}]}");
    }

    @After
    public void tearDown() {
        // Null when a test failed before the activity was built.
        if (controller != null) {
            controller.destroy();
        }
    }

    private AGuMainActivity startDailyK() throws Exception {
        // With these extras, type 102 among them, the screen asks for the 1d interval, as checked
        // below; prevClose is 10.00.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AGuMainActivity.class)
                .putExtra("symbol", "SH600000").putExtra("prevClose", "10.00").putExtra("type", 102)
                .putExtra("stock_type", "stock").putExtra("title", "浦发银行");
        controller = Robolectric.buildActivity(AGuMainActivity.class, intent).setup();
        AGuMainActivity activity = controller.get();
        // Takes the first chart request, which the screen sends while it is being set up.
        RecordedRequest chart = V1Screens.take(server, "GET /v2/quote/chart");
        assertTrue(chart.getHeader("Host").startsWith("api.quotes.example"));
        assertEquals("1d", chart.getRequestUrl().queryParameter("interval"));
        assertEquals("SH600000", chart.getRequestUrl().queryParameter("symbol"));
        final MASlipCandleStickChart candles = (MASlipCandleStickChart) activity.findViewById(R.id.maslipcandlestickchart);
        // Width stays 0 until layout, and the touch tests divide by it.
        V1Screens.await(() -> candles.getVisibility() == View.VISIBLE && candles.getWidth() > 0);
        return activity;
    }

    private static String text(AGuMainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void touch(View view, int action, float x) {
        // y is half the view's height so the touch lands inside the chart; recycle returns the
        // event to the pool after dispatch.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void dailyKLineDrawsTheServersCandlesAndTheOrderBook() throws Exception {
        AGuMainActivity activity = startDailyK();
        MASlipCandleStickChart candles = (MASlipCandleStickChart) activity.findViewById(R.id.maslipcandlestickchart);
        // fewer than 20 candles are padded to 20, oldest first: the newest candle is the last
        assertEquals(20, candles.getStickData().size());
        // Index 19 is the newest candle with high 10.8, index 17 the oldest with low 9.7, and
        // indices 0 to 16 are padding.
        assertEquals(10.8, candles.getStickData().get(19).getHigh(), 1e-6);
        assertEquals(9.7, candles.getStickData().get(17).getLow(), 1e-6);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.coloredslipstickchart_k).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.pan_kou_layout).getVisibility());
        assertEquals("浦发银行", text(activity, R.id.stock_text));

        V1Screens.take(server, "GET /v2/quote/stocks/5level/SH600000.json");
        // "9.5" is shown as "9.50", and volume 1200 is shown as "12", a hundredth.
        V1Screens.await(() -> "9.50".equals(text(activity, R.id.buy1_price)));
        assertEquals("12", text(activity, R.id.buy1_volumn));
        int red = activity.getResources().getColor(R.color.market_red);
        int green = activity.getResources().getColor(R.color.market_green);
        // The sell price 10.61 is above prevClose 10.00 and shows red; the buy price 9.50 is below
        // it and shows green.
        assertEquals(red, ((TextView) activity.findViewById(R.id.sell1_price)).getCurrentTextColor());
        assertEquals(green, ((TextView) activity.findViewById(R.id.buy1_price)).getCurrentTextColor());
    }

    @Test
    public void crossLineShowsThePricesOfTheCandleUnderTheFinger() throws Exception {
        AGuMainActivity activity = startDailyK();
        activity.findViewById(R.id.candle_location).performClick();
        assertTrue(!GridChart.isMoveUp);
        MASlipCandleStickChart candles = (MASlipCandleStickChart) activity.findViewById(R.id.maslipcandlestickchart);

        // 8 px from the right edge falls on the last, newest candle.
        touch(candles, MotionEvent.ACTION_DOWN, candles.getWidth() - 8f);
        V1Screens.await(() -> "10.80".equals(text(activity, R.id.stock_high)));
        assertEquals("10.60", text(activity, R.id.stock_close));
        // +0.40 is 10.60 less 10.20, which is both this candle's open and the previous candle's
        // close.
        assertEquals("+0.40", text(activity, R.id.stock_profit_value));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.stick_detail).getVisibility());

        touch(candles, MotionEvent.ACTION_UP, candles.getWidth() - 8f);
        V1Screens.await(() -> activity.findViewById(R.id.stick_detail).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.stick_type).getVisibility());
    }

    @Test
    public void slidingToTheFirstCandleLoadsOlderOnesBeforeTheOldest() throws Exception {
        AGuMainActivity activity = startDailyK();
        MASlipCandleStickChart candles = (MASlipCandleStickChart) activity.findViewById(R.id.maslipcandlestickchart);
        // Counts the chart requests made so far, so a new one can be told apart from the first.
        int before = server.requests("GET /v2/quote/chart").size();
        float item = candles.getWidth() / (float) candles.getDisplayNumber();

        touch(candles, MotionEvent.ACTION_DOWN, 20f);
        // Dragging right by 7 slots, each one candle width, scrolls toward older candles until the
        // start, where displayFrom is 0 and a page of older candles is asked for.
        touch(candles, MotionEvent.ACTION_MOVE, 20f + item * 7);
        assertEquals(0, candles.getDisplayFrom());

        V1Screens.await(() -> server.requests("GET /v2/quote/chart").size() > before);
        // The older page ends at the oldest start already loaded, 1500768000, and keeps the 1d
        // interval.
        RecordedRequest older = server.await("GET /v2/quote/chart?endTime=1500768000");
        assertEquals("1d", older.getRequestUrl().queryParameter("interval"));
        // a page shorter than 500 rows is the last one: paging stops
        V1Screens.await(() -> !MainActivity.isLoadingBefore);
    }
}
