/*
 * Loads the headline list and one day's issue, with the StandIn server answering, and checks the
 * rows shown and the paging requests made. Each test builds an activity, then waitForRows pumps
 * the main looper until the adapter holds enough items. It then lays the list out at a fixed size
 * so row views exist. waitFor pumps the looper for any other condition. Both helpers give up after
 * ten seconds without failing, leaving the assertions to report it.
 */
package com.qualeno.meepo.toutiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualeno.framework.network.HttpGlobal;
import com.qualeno.framework.widget.recycler.paginate.WrapperAdapter;
import com.qualeno.meepo.R;
import com.qualeno.standin.StandIn;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/** The headline issues: the list (route /topNews/list/) and one day's issue (/topNews/daily/:timestamp). */
@RunWith(RobolectricTestRunner.class)
public class ToutiaoTest {

    @Rule
    public final StandIn server = new StandIn();

    @Before
    public void setUp() {
        HttpGlobal.INSTANCE.setBaseUrl(RuntimeEnvironment.getApplication().getString(R.string.url_release_xgb));
    }

    @Test
    public void listShowsTheIssuesFromTheFirstMark() {
        server.data("GET /xgb/v2/topNews/list", "{\"items\":[{\"id\":\"h1\",\"title\":\"早盘必读\",\"created_at\":1700000000}],\"next_mark\":\"1700000000\"}");
        ToutiaoListActivity list = Robolectric.buildActivity(ToutiaoListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ToutiaoListActivity.class)).setup().get();
        RecyclerView rows = waitForRows(() -> list.findViewById(R.id.recyclerview), 1);
        assertEquals("早盘必读", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_title_toutiao)).getText().toString());
        // The first page is requested with mark 0; later pages carry the next_mark returned by the
        // page before.
        assertEquals("0", server.requests("GET /xgb/v2/topNews/list").get(0).getRequestUrl().queryParameter("mark"));
    }

    @Test
    public void listAsksTheNextMarkAtItsEndAndNoneAfterTheLast() {
        // The second page's route carries mark 1713744000, the next_mark the first answer returns.
        String next = "GET /xgb/v2/topNews/list?mark=1713744000";
        server.data("GET /xgb/v2/topNews/list", "{\"items\":[{\"id\":\"tn-41\",\"title\":\"4月24日早盘必读：央行降准落地\",\"created_at\":1713916800},"
                + "{\"id\":\"tn-40\",\"title\":\"4月23日早盘必读：低空经济政策加码\",\"created_at\":1713830400},"
                + "{\"id\":\"tn-39\",\"title\":\"4月22日早盘必读：固态电池迎突破\",\"created_at\":1713744000}],\"next_mark\":\"1713744000\"}");
        server.data(next, "{\"items\":[{\"id\":\"tn-38\",\"title\":\"4月19日早盘必读：北向资金回流\",\"created_at\":1713484800}],\"next_mark\":\"1713744000\"}");
        ToutiaoListActivity list = Robolectric.buildActivity(ToutiaoListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ToutiaoListActivity.class)).setup().get();
        // the first page and its loading row, laid out whole: the list's end is in view
        RecyclerView rows = waitForRows(() -> list.findViewById(R.id.recyclerview), 4);
        // Waiting for this exact request shows that bringing the list's end into view asked for
        // the next page with the first page's mark.
        server.await(next);
        // the second page gives back the mark it was sent: its row takes the loading row's place, nothing more is asked
        RecyclerView.Adapter<?> items = ((WrapperAdapter) rows.getAdapter()).getWrappedAdapter();
        // The second answer returns the same next_mark 1713744000, so the list stops there. The
        // wrapped items reach 4 (3 + 1), and the outer adapter also counts 4 because the loading
        // row is gone. Only 2 list requests are made.
        waitFor(() -> items.getItemCount() == 4);
        assertEquals(4, rows.getAdapter().getItemCount());
        assertEquals(2, server.requests("GET /xgb/v2/topNews/list").size());
    }

    @Test
    public void dailyIssueShowsItsMessagesAndLoadingMoreShowsTheDayBefore() {
        server.data("GET /xgb/v2/topNews/daily/1700000000/v2", "{\"lastTimestamp\":0,\"nextTimestamp\":1699913600,"
                + "\"items\":[{\"id\":\"m1\",\"title\":\"算力需求爆发\",\"created_at\":1700000000,\"jump_url\":\"\",\"headline_comment_items\":[]}]}");
        server.data("GET /xgb/v2/topNews/daily/1699913600/v2", "{\"lastTimestamp\":1700000000,\"nextTimestamp\":0,\"items\":[]}");
        ToutiaoDetailActivity daily = Robolectric.buildActivity(ToutiaoDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ToutiaoDetailActivity.class).putExtra("timestamp", "1700000000")).setup().get();
        // Two rows come back, and the single message sits at position 1, so another row precedes
        // it at position 0.
        RecyclerView rows = waitForRows(() -> daily.findViewById(R.id.recyclerview), 2);
        assertTrue(((TextView) rows.getChildAt(1).findViewById(R.id.tv_toutiao_message_title)).getText().toString().contains("算力需求爆发"));

        ((SmartRefreshLayout) daily.findViewById(R.id.refresh_controller)).autoLoadMore();
        // Loading more asks for the day at nextTimestamp 1699913600 from the first answer. That
        // answer has nextTimestamp 0 and no items.
        shadowOf(Looper.getMainLooper()).idle();
        server.await("GET /xgb/v2/topNews/daily/1699913600/v2");
    }

    private static void waitFor(BooleanSupplier done) {
        // Allows ten seconds of real time; yielding gives the network threads a chance to deliver
        // answers between idles.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    private RecyclerView waitForRows(Supplier<RecyclerView> find, int count) {
        long end = System.currentTimeMillis() + 10_000;
        RecyclerView rows = find.get();
        // The adapter is read again each round, because it may only be set after the first answer
        // arrives.
        while (System.currentTimeMillis() < end && (rows.getAdapter() == null || rows.getAdapter().getItemCount() < count)) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        // The exact 1080 by 4000 measure and layout makes the RecyclerView create views for the
        // rows that fit, so getChildAt can read them. 4000 pixels of height leaves room for a
        // whole first page and its loading row.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 4000);
        return rows;
    }
}
