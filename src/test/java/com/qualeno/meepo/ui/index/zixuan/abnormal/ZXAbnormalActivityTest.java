/*
 * Drives the watchlist's abnormal-move screens under Robolectric, using the StandIn rule to answer
 * each request path with canned JSON and to record what the screens ask for. Every test registers
 * its answers before building the activity, because setup() runs the lifecycle that sends the
 * first request. Answers reach the screens through the main looper, so the helpers poll: waitFor
 * idles the looper until a condition holds, count reads the list size, and laidOut forces a layout
 * so that rows exist. Two tests cover the day's feed and its empty page, and two cover one stock's
 * timeline and which day's page it opens.
 */
package com.qualeno.meepo.ui.index.zixuan.abnormal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualeno.framework.network.HttpGlobal;
import com.qualeno.meepo.R;
import com.qualeno.meepo.account.AccountManager;
import com.qualeno.standin.StandIn;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/** The watchlist's abnormal moves: the day's feed of all stocks, and one stock's timeline. */
@RunWith(RobolectricTestRunner.class)
public class ZXAbnormalActivityTest {

    @Rule
    public final StandIn server = new StandIn();

    @Before
    public void setUp() {
        // The paths registered with server are relative to this base URL, so it must be set before
        // any activity starts.
        HttpGlobal.INSTANCE.setBaseUrl(RuntimeEnvironment.getApplication().getString(R.string.url_release_xgb));
        AccountManager.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void feedShowsTheDaysMovesAndTheTabsFilterThem() {
        // The row's collapsed-messages note asserted below depends on message_count, which is 5
        // here, even though the messages array holds only one message.
        server.data("GET /xgb/v2/my/chosenGroup/live", "{\"items\":[{\"stock_symbol\":\"600000.SS\","
                + "\"stock_name\":\"浦发银行\",\"message_count\":5,\"messages\":["
                + "{\"type\":1,\"title\":\"大单买入\",\"desc\":\"主力资金流入\",\"updated_at\":1765600000}]}]}");
        ZXAbnormalActivity activity = Robolectric.buildActivity(ZXAbnormalActivity.class).setup().get();

        // Waits until the adapter holds exactly the one stock. On timeout, the message lists every
        // recorded request, which shows whether the feed path was requested at all.
        waitFor(() -> count(activity) == 1, () -> server.requests().toString());
        // Rows exist only after a measure and layout pass, so the first child is taken from
        // laidOut rather than from the bare list.
        View row = laidOut(activity).getChildAt(0);
        assertEquals("浦发银行", ((TextView) row.findViewById(R.id.tv_stock_name)).getText().toString());
        assertEquals("还有 2 条已收起，点击查看 >", ((TextView) row.findViewById(R.id.tv_more)).getText().toString());

        // The tab click must send a new feed request filtered by type_ids=1 that still carries the
        // day as a date parameter. await fails if no such request arrives.
        activity.findViewById(R.id.tv_kuaixun).performClick();
        RecordedRequest filtered = server.await("GET /xgb/v2/my/chosenGroup/live?type_ids=1");
        assertTrue(filtered.getPath(), filtered.getPath().contains("date="));
    }

    @Test
    public void aDayWithoutMovesShowsTheEmptyPage() {
        server.data("GET /xgb/v2/my/chosenGroup/live", "{\"items\":[]}");
        ZXAbnormalActivity activity = Robolectric.buildActivity(ZXAbnormalActivity.class).setup().get();

        // The empty page's button may not be inflated yet, so the null check comes first. Its text
        // then marks the no-moves-today page.
        waitFor(() -> activity.findViewById(R.id.btn_load_empty_action) != null
                && "今日暂无异动".equals(((TextView) activity.findViewById(R.id.btn_load_empty_action)).getText().toString()),
                () -> server.requests().toString());
    }

    @Test
    public void stockTimelineShowsAWarningWithItsPriceAndChange() {
        // Values arrive as fractions. Price 10.5, pcp 0.0321 and mtm 0.012 must appear as 10.50,
        // +3.21% and +1.20% in the sentence asserted below.
        server.data("GET /xgb/v2/my/chosenGroup/live/stock?symbol=600000.SS", "{\"items\":[{\"type\":2,"
                + "\"smart_alarm_type\":\"急速拉升\",\"good_or_bad\":1,\"price\":10.5,\"pcp\":0.0321,\"mtm\":0.012,"
                + "\"updated_at\":1765600000}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZXStockAbnormalActivity.class)
                .putExtra("symbol", "600000.SS").putExtra("name", "浦发银行")
                .putExtra("date", String.valueOf(System.currentTimeMillis()));
        ZXStockAbnormalActivity activity = Robolectric.buildActivity(ZXStockAbnormalActivity.class, intent).setup().get();

        waitFor(() -> count(activity) == 1, () -> server.requests().toString());
        // The response has no name, so this title can only come from the name extra.
        assertEquals("浦发银行", ((TextView) activity.findViewById(R.id.tv_stock_name)).getText().toString());
        TextView content = laidOut(activity).getChildAt(0).findViewById(R.id.tv_content);
        assertEquals("急速拉升：股价10.50元，涨跌幅+3.21%，5分钟涨速+1.20%。", content.getText().toString());
    }

    @Test
    public void aDateFromLateYesterdayOpensYesterdaysPage() {
        java.time.LocalDate today = java.time.LocalDate.now();
        // This is the start of today in the device's zone minus one millisecond, i.e. the last
        // instant of yesterday, which must still count as yesterday.
        long lateYesterday = today.atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli() - 1;
        // The date query uses LocalDate's yyyy-MM-dd form. Yesterday answers one item and today
        // answers none, so a list of one proves the page on screen loaded yesterday.
        server.data("GET /xgb/v2/my/chosenGroup/live/stock?symbol=600000.SS&date=" + today.minusDays(1), "{\"items\":[{\"type\":2,"
                + "\"smart_alarm_type\":\"急速拉升\",\"good_or_bad\":1,\"price\":10.5,\"pcp\":0.0321,\"mtm\":0.012,\"updated_at\":1765600000}]}");
        server.data("GET /xgb/v2/my/chosenGroup/live/stock?symbol=600000.SS&date=" + today, "{\"items\":[]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZXStockAbnormalActivity.class)
                .putExtra("symbol", "600000.SS").putExtra("name", "浦发银行").putExtra("date", String.valueOf(lateYesterday));
        ZXStockAbnormalActivity activity = Robolectric.buildActivity(ZXStockAbnormalActivity.class, intent).setup().get();

        androidx.viewpager.widget.ViewPager pager = activity.findViewById(R.id.viewpager);
        // The timeline pages are fragments in a ViewPager. Fetching the current item through the
        // adapter limits the check to the page on screen.
        View shown = ((androidx.fragment.app.Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
        waitFor(() -> {
            RecyclerView list = shown.findViewById(R.id.recycler_view);
            return list != null && list.getAdapter().getItemCount() == 1;
        }, () -> server.requests().toString());
    }

    /**
     * Returns -1 while the list or its adapter is absent, so a wait on a count keeps polling
     * instead of throwing.
     */
    private static int count(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static RecyclerView laidOut(Activity activity) {
        // Lays out the whole window at a fixed 1080 by 1920 so RecyclerView binds its visible
        // rows. Without this pass, getChildAt returns null.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return activity.findViewById(R.id.recycler_view);
    }

    /**
     * Sleeps 20 ms and then idles the main looper on each pass, for up to 10 seconds. state is
     * read only to build the failure message, after a last check of done.
     */
    private static void waitFor(BooleanSupplier done, Supplier<String> state) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out: " + state.get(), done.getAsBoolean());
    }
}
