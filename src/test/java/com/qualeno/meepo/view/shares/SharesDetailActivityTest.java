/*
 * Drives the stock detail activity under Robolectric against the StandIn responses registered in
 * setUp: the quote, the real-time price, the trading day, and the minute and daily charts. Each
 * test builds the activity through start() with the same three extras. It then uses V1Screens.take
 * to read back a request the screen sent, and V1Screens.await to poll a view until the
 * asynchronous responses have been applied. The quote checks are worked from the stubbed numbers
 * and the chart checks from the two minute points and the single daily stick. The vote test relies
 * on the reset store holding no logged-in user.
 */
package com.qualeno.meepo.view.shares;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualeno.lib.BaseApplication;
import com.qualeno.meepo.R;
import com.qualeno.meepo.V1Screens;
import com.qualeno.meepo.candle.entity.DateValueEntity;
import com.qualeno.meepo.candle.view.MASlipCandleStickChart;
import com.qualeno.meepo.candle.view.SlipAreaChart;
import com.qualeno.meepo.view.profile.UserLoginActivity;
import com.qualeno.standin.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The old stock detail screen, opened as the watchlist opens it: the quote from the market
 * server, the intraday chart under it, the daily K-line on its tab; voting asks a logged-out user
 * to log in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SharesDetailActivityTest {
    /**
     * Holds the responses registered in setUp and records the requests the activity sends, which
     * the tests read back through V1Screens.take.
     */
    @Rule
    public final StandIn server = new StandIn();

    private long day;

    @Before
    public void setUp() throws Exception {
        V1Screens.freshStore();
        // The trading day in epoch seconds: midnight of the parsed day in the JVM's default time
        // zone, divided by 1000 because the stubs carry seconds, not milliseconds.
        day = new SimpleDateFormat("yyyy-MM-dd").parse("2017-07-25").getTime() / 1000;
        // Nine and a half hours after that midnight is 9*3600 + 30*60 = 34200 seconds; the two
        // minute points sit at this start and 60 seconds later.
        long nine30 = day + 9 * 3600 + 30 * 60;
        // The minute chart response lists the later point first, so any ordering seen in the chart
        // comes from the activity, not from the response.
        server.raw("GET //v2/finances", "{\"results\":[{\"symbol\":\"SH600000\",\"title\":\"浦发银行\",\"prevClose\":\"10.00\","
                        + "\"open\":\"10.10\",\"stock\":{\"shares\":\"2000000000\",\"pe\":\"5.5\",\"volume\":\"1234567\","
                        + "\"turnover_rate\":\"0.5\",\"eps_true\":\"1.2\"}}]}")
                .raw("GET //v2/quote/realTime/SH600000", "{\"results\":[{\"symbol\":\"SH600000\",\"dealPrice\":\"10.50\"}]}")
                .raw("GET http://api.quotes.example/v2/finances",
                        "{\"results\":[{\"symbol\":\"SH600000\",\"prevClose\":\"10.00\",\"open\":\"10.10\"}]}")
                .raw("GET /v2/finances/tradable_days", "{\"results\":[{\"day\":\"" + day + "\"}]}")
                .raw("GET /v2/quote/chart?interval=1", "{\"count\":\"2\",\"results\":["
                        + "{\"start\":" + (nine30 + 60) + ",\"price\":10.3,\"open\":10.2,\"close\":10.3,\"volume\":200},"
                        + "{\"start\":" + nine30 + ",\"price\":10.2,\"open\":10.1,\"close\":10.2,\"volume\":100}]}")
                .raw("GET /v2/quote/chart?interval=1d", "{\"count\":\"1\",\"results\":["
                        + "{\"start\":" + day + ",\"open\":10.1,\"high\":10.6,\"low\":10.0,\"close\":10.5,\"volume\":5000}]}");
    }

    private SharesDetailActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SharesDetailActivity.class)
                .putExtra(SharesDetailActivity.key_symbol, "SH600000")
                .putExtra(SharesDetailActivity.key_symbol_name, "浦发银行")
                .putExtra(SharesDetailActivity.key_shares_type, "stock");
        // setup() takes the activity through create, start and resume, so the screen is showing
        // before any test touches it.
        return Robolectric.buildActivity(SharesDetailActivity.class, intent).setup().get();
    }

    private static String text(SharesDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void quoteAndIntradayChartComeFromTheMarketServers() throws Exception {
        SharesDetailActivity activity = start();
        // The quote must reach the markets host with the intent's symbol as the symbols query
        // parameter.
        RecordedRequest quote = V1Screens.take(server, "GET //v2/finances");
        assertEquals("api.markets.example", quote.getHeader("Host"));
        assertEquals("SH600000", quote.getRequestUrl().queryParameter("symbols"));

        V1Screens.await(() -> "10.50".equals(text(activity, R.id.now_price)));
        // Worked from the stubs: (10.50 - 10.00) / 10.00 = +5.00%, and 10.50 - 10.00 = 0.50 for
        // the change line.
        assertEquals("+5.00%", text(activity, R.id.ups_downs_range));
        assertEquals("0.50", text(activity, R.id.ups_downs_lines));
        // 2000000000 shares × 10.50 = 21000000000, shown as 210.00 in units of 亿 (10^8).
        assertEquals("210.00亿", text(activity, R.id.total_market_value));
        assertEquals("10.10", text(activity, R.id.this_open_value));
        // Volume 1234567 / 10000 = 123.4567, rounded to two places as 123.46 with the unit 万手.
        assertEquals("123.46万手", text(activity, R.id.volume_value));

        final SlipAreaChart intraday = (SlipAreaChart) activity.findViewById(R.id.slipareachart);
        V1Screens.await(() -> intraday.getVisibility() == View.VISIBLE);
        List<DateValueEntity> prices = intraday.getLinesData().get(0).getLineData();
        // The intraday series has 242 slots. The 9:30 point (10.2) lands at index 0 and the next
        // minute (10.3) at index 1, though the response lists them the other way round. Slots with
        // no data hold -1.
        assertEquals(242, prices.size());
        assertEquals(10.2f, prices.get(0).getValue(), 1e-6);
        assertEquals(10.3f, prices.get(1).getValue(), 1e-6);
        assertEquals(-1f, prices.get(2).getValue(), 1e-6);
    }

    @Test
    public void dailyTabShowsTheKLine() throws Exception {
        SharesDetailActivity activity = start();
        V1Screens.take(server, "GET /v2/quote/chart?interval=1");
        ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.tabSwichView);
        // The tab row fills asynchronously, so wait for all five children before getChildAt(2) is
        // used.
        V1Screens.await(() -> tabs.getChildCount() == 5);
        // The third tab switches to the daily K-line, which sends the interval=1d request taken
        // next.
        tabs.getChildAt(2).performClick();

        V1Screens.take(server, "GET /v2/quote/chart?interval=1d");
        final MASlipCandleStickChart candles = (MASlipCandleStickChart) activity.findViewById(R.id.maslipcandlestickchart);
        V1Screens.await(() -> candles.getVisibility() == View.VISIBLE);
        // The daily chart replaces the intraday one rather than showing beside it. The last
        // stick's high is the stubbed 10.6.
        assertEquals(View.GONE, activity.findViewById(R.id.slipareachart).getVisibility());
        assertEquals(10.6, candles.getStickData().get(candles.getStickData().size() - 1).getHigh(), 1e-6);
    }

    @Test
    public void votingLoggedOutOpensTheLogin() throws Exception {
        SharesDetailActivity activity = start();
        V1Screens.take(server, "GET //v2/finances");
        // The store is reset in setUp and no user is written, so the vote button must start the
        // login screen instead of voting.
        activity.findViewById(R.id.good_look).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
