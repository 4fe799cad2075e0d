/*
 * Robolectric tests drive the bubble page against canned HTTP answers from the StandIn rule. setUp
 * points the market library at the host that POOL's full address starts with, registers a
 * three-stock pool and an empty plates answer, and lets the page bind the recorder service. Each
 * test opens a fresh activity through open(), then alternates real sleeps with main-looper idling
 * so that answers fetched off the main thread reach the views before the assertions. The last test
 * has two activities share the BDataSource singleton, and one of them is already destroyed.
 */
package com.qualeno.meepo.bubble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.qualeno.business.net.ApiUrlManager;
import com.qualeno.meepo.bubble.logic.BDataSource;
import com.qualeno.screen.record.TelecineService;
import com.qualeno.standin.StandIn;
import com.zaltenia.marketlibrary.MarketContext;
import com.zaltenia.marketlibrary.chart.bubble.BubbleChartView;
import com.zaltenia.marketlibrary.chart.model.bubble.BubbleValue;
import com.zaltenia.marketlibrary.config.MarketApiServiceConfig;
import com.zaltenia.marketlibrary.ui.bubble.BubbleDetailView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Bubble job: the intraday-moves page (route /bubble) draws the bubble pool, opens a stock's sheet, plays a day back. */
@RunWith(RobolectricTestRunner.class)
public class MBubbleActivityTest {

    /**
     * This is a full URL, not a path, and its host is the XgbApiBaseUrl that setUp assigns.
     */
    private static final String POOL = "GET https://api.market.example/api/pool/bubble";

    @Rule
    public final StandIn server = new StandIn();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        MarketApiServiceConfig.XgbApiBaseUrl = "https://api.market.example/";
        MarketContext.getInstance().init(app);
        ApiUrlManager.setUrl(7, app.getString(R.string.url_flash_release));
        // The third stock is a new listing and the first test expects it to be left out. The
        // volume ratios 3 and 0.5 and the change percents 0.05 and -0.03 are the inputs that the
        // drawing assertions trace.
        server.data(POOL, "["
                + "{\"symbol\":\"600000.SS\",\"stock_chi_name\":\"浦发银行\",\"price\":10.5,\"change_percent\":0.05,\"mtm\":0.02,\"volume_bias_ratio\":3},"
                + "{\"symbol\":\"000001.SZ\",\"stock_chi_name\":\"平安银行\",\"price\":12.0,\"change_percent\":-0.03,\"mtm\":-0.01,\"volume_bias_ratio\":0.5},"
                + "{\"symbol\":\"301999.SZ\",\"stock_chi_name\":\"N新股\",\"price\":30.0,\"change_percent\":0.4,\"mtm\":0.05,\"volume_bias_ratio\":9}]");
        server.data("GET /flash/stage2/stock/related_plates", "{\"items\":[]}");
        // the page binds the screen recorder's service
        TelecineService recorder = Robolectric.buildService(TelecineService.class).create().get();
        Intent bind = new Intent(app, TelecineService.class);
        // Robolectric hands back the recorder's own onBind result when the page binds with this
        // intent's component, so setup() can complete the page's bind.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), recorder.onBind(bind));
    }

    @Test
    public void drawsThePoolsStocksAsBubblesLeavingOutNewListings() throws Exception {
        MBubbleActivity activity = open();
        BubbleDetailView detail = activity.findViewById(R.id.bubble_view);

        // The test awaits the pool request first, so the polling loop starts only once the fetch
        // has been made.
        server.await(POOL);
        List<BubbleValue> bubbles = waitForBubbles(detail);

        // The pool held three stocks, and two remain once the new listing is dropped.
        assertEquals(2, bubbles.size());
        // sorted by |pcr|, the fastest mover last; volume ratio 3 drawn at 2 - 1/3
        assertEquals("600000.SS", bubbles.get(1).getCode());
        assertEquals(2f - 1f / 3f, bubbles.get(1).getX(), 0.001f);
        // change_percent 0.05 drawn at 5 (%)
        assertEquals(5f, bubbles.get(1).getY(), 0.001f);
        // Once the data is drawn, the chart is shown and the spinner is gone. waitForBubbles polls
        // on that same spinner.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.view_bubble).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.pb_progress).getVisibility());
    }

    @Test
    public void tappingABubbleOpensTheStocksSheetAndAsksForItsPlates() throws Exception {
        MBubbleActivity activity = open();
        BubbleDetailView detail = activity.findViewById(R.id.bubble_view);
        waitForBubbles(detail);
        BubbleChartView chart = detail.findViewById(R.id.view_bubble);
        // The chart is given a 1200 by 1200 size so that touch coordinates map onto bubble
        // positions.
        chart.layout(0, 0, 1200, 1200);

        // two bubbles, each range padded by a tenth: the lower-left one sits at 1/12 of each side
        long now = SystemClock.uptimeMillis();
        // Worked: 1200 / 12 = 100 from the left and 1200 - 100 = 1100 from the top, because screen
        // y grows downward. The tap therefore lands on the lower-left bubble, the stock whose
        // change is -0.03. Only an ACTION_UP is sent.
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100f, 1100f, 0));
        // Idling runs the work the tap posted, including the plates request.
        shadowOf(Looper.getMainLooper()).idle();

        // The plates request names the tapped stock in its code parameter.
        assertEquals("000001.SZ", server.await("GET /flash/stage2/stock/related_plates")
                .getRequestUrl().queryParameter("code"));
        // back closes the sheet first, then the page
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playbackSwapsTheButtonsForTheBarAndFetchesTheOpeningMinutesSnapshot() throws Exception {
        MBubbleActivity activity = open();

        // The playback button hides itself and the record button, and it shows the controller bar.
        activity.findViewById(R.id.tv_playpack).performClick();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.bubble_controller).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_playpack).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bubble_screen_record).getVisibility());
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // The expected snapshot name is today's date as yyyyMMdd followed by 0930.
        server.await("GET http://snapshots.example/dingpan_snapshot_" + today + "0930.json");
    }

    @Test
    public void aClosedPageNoLongerTakesTheReplaysSnapshots() {
        // The first page runs its whole lifecycle before the second opens, so only the second is
        // still alive when the shared BDataSource hands out data.
        ActivityController<MBubbleActivity> first = Robolectric.buildActivity(MBubbleActivity.class,
                new Intent(app, MBubbleActivity.class)).setup().visible();
        // A reference to the first page's plate list is kept so it can be checked after that
        // activity is destroyed.
        View firstPlates = first.get().findViewById(R.id.recyclerview);
        first.pause().stop().destroy();
        MBubbleActivity second = open();

        // a snapshot of second 1000 with one moving plate, handed out as the bar reaches it
        BDataSource.getInstance().onResponse(1000, "{\"plate_names\":{\"7\":\"银行\"},\"stock_names\":{},"
                + "\"items\":[[1000,[],[[7,0.01,0.02,[]]]]]}");
        // The assertions follow with no idling, so the hand-out must reach the live page within
        // this call.
        BDataSource.getInstance().loadAt(1000);

        assertEquals(View.VISIBLE, second.findViewById(R.id.recyclerview).getVisibility());
        assertEquals(View.GONE, firstPlates.getVisibility());
    }

    /**
     * Each call builds a new activity from an explicit intent and takes it through create, start,
     * resume and visible.
     */
    private MBubbleActivity open() {
        Intent intent = new Intent(app, MBubbleActivity.class);
        return Robolectric.buildActivity(MBubbleActivity.class, intent).setup().visible().get();
    }

    /**
     * Polls up to 50 times at 100 ms (about 5 s) while the spinner is visible, idling the main
     * looper each round. On timeout it returns whatever bubbles are shown, and the caller's
     * assertions then fail.
     */
    private static List<BubbleValue> waitForBubbles(BubbleDetailView detail) throws InterruptedException {
        View progress = detail.findViewById(R.id.pb_progress);
        for (int i = 0; i < 50 && progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return detail.getShowBubbles();
    }
}
