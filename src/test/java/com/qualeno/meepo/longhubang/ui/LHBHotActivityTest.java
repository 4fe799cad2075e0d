/*
 * Robolectric tests cover the dragon-tiger hot list activity, opened with the tab list from
 * LHBDataUtil, the tab to show and a fixed date. Each tab is a fragment that page() finds by its
 * "tab" argument. settle() sleeps, idles the main looper and lays the list out at 1080 by 1920
 * each round so that its rows become child views that can be counted and read. The StandIn routes
 * supply the hot list, the stock quote lookup and, for the dept tab, a second page reached by
 * cursor.
 */
package com.qualeno.meepo.longhubang.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.Fragment;

import com.qualeno.business.net.ApiUrlManager;
import com.qualeno.meepo.R;
import com.qualeno.meepo.longhubang.utils.LHBDataUtil;
import com.qualeno.standin.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.function.BooleanSupplier;

/**
 * The hot list opened from the home page's "more" with its tabs: the current tab's stocks, or the empty view; the
 * dept tab sorted by a column pages on in that order.
 */
@RunWith(RobolectricTestRunner.class)
public class LHBHotActivityTest {

    @Rule
    public final StandIn server = new StandIn();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ApiUrlManager.setUrl(7, app.getString(R.string.url_flash_release));
        ApiUrlManager.setUrl(8, app.getString(R.string.url_ddc_release));
    }

    @Test
    public void showsTheTabsStocks() throws Exception {
        // The org tab holds one stock with three orgs, and the stock_info answer supplies that
        // stock's change rate.
        server.data("GET /ddc/dragon_tiger/hot", "{\"date\":\"2026-12-11\",\"tabs\":{\"org\":{\"total_count\":1,\"next_cursor\":\"\","
                + "\"stocks\":[{\"prod_code\":\"600519.SS\",\"prod_name\":\"贵州茅台\",\"net_buy_sum\":12000000,\"org_count\":3}]}}}");
        server.data("GET /flash/stage2/stock_info", "{\"600519.SS\":{\"prod_code\":\"600519.SS\",\"px_change_rate\":\"1.25\"}}");

        LHBHotActivity activity = open("org");

        server.await("GET /ddc/dragon_tiger/hot");
        RecyclerView list = page(activity, "org").findViewById(R.id.recyclerview_lhb_hot);
        settle(list, () -> list.getChildCount() >= 1);
        // At least one hot request must carry tab=org, the tab the activity opened on.
        assertTrue(server.requests("GET /ddc/dragon_tiger/hot").stream()
                .anyMatch(r -> "org".equals(r.getRequestUrl().queryParameter("tab"))));
        TextView name = list.getChildAt(0).findViewById(R.id.tv_prod_name);
        assertEquals("贵州茅台", name.getText().toString());
        TextView count = list.getChildAt(0).findViewById(R.id.tv_jgyz_count);
        // tv_jgyz_count shows org_count, 3, as text.
        assertEquals("3", count.getText().toString());
    }

    @Test
    public void anEmptyTabShowsTheEmptyView() throws Exception {
        // With a total_count of 0 and an empty stock list, the page should show its empty view.
        server.data("GET /ddc/dragon_tiger/hot", "{\"date\":\"2026-12-11\",\"tabs\":{\"org\":{\"total_count\":0,\"stocks\":[]}}}");

        LHBHotActivity activity = open("org");

        server.await("GET /ddc/dragon_tiger/hot");
        View page = page(activity, "org");
        // The empty view is looked up again each round because it is missing from the page until
        // the empty state is shown.
        for (int i = 0; i < 50 && page.findViewById(R.id.btn_load_empty_action) == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        TextView empty = page.findViewById(R.id.btn_load_empty_action);
        assertEquals("今日暂无数据", empty.getText().toString());
    }

    @Test
    public void theSortedDeptTabPagesInTheChosenOrder() throws Exception {
        String dept = "{\"dept_id\":\"d1\",\"abbr_name\":\"华泰上海\",\"labels\":[],\"stocks\":[],\"net_buy_sum\":1000}";
        // The first page names cursor c1 and a total of 2. The cursor route answers with an empty
        // next_cursor, so paging stops after the second page.
        server.data("GET /ddc/dragon_tiger/hot", "{\"tabs\":{\"dept\":{\"total_count\":2,\"next_cursor\":\"c1\",\"departments\":[" + dept + "]}}}");
        server.data("GET /ddc/dragon_tiger/hot?cursor=c1", "{\"tabs\":{\"dept\":{\"total_count\":2,\"next_cursor\":\"\",\"departments\":[" + dept + "]}}}");

        LHBHotActivity activity = open("dept");

        server.await("GET /ddc/dragon_tiger/hot?tab=dept");
        View page = page(activity, "dept");
        RecyclerView list = page.findViewById(R.id.recyclerview_lhb_hot);
        settle(list, () -> list.getChildCount() >= 2);
        // The test taps the column header whose requests then carry order_by=net_buy_sum.
        page.findViewById(R.id.sort_type3).performClick();
        server.await("GET /ddc/dragon_tiger/hot?order_by=net_buy_sum");
        // The page after the sorted first one must carry both the cursor and the sort order.
        String nextSorted = "GET /ddc/dragon_tiger/hot?cursor=c1&order_by=net_buy_sum";
        settle(list, () -> !server.requests(nextSorted).isEmpty());
        // Exactly one request is expected, so settling with repeated layouts must not ask for the
        // sorted cursor page again.
        assertEquals(1, server.requests(nextSorted).size());
    }

    private LHBHotActivity open(String tab) {
        // The tab list goes in as a Serializable extra, and the date is fixed so that the request
        // does not depend on the clock.
        Intent intent = new Intent(app, LHBHotActivity.class)
                .putExtra("tabs", (Serializable) LHBDataUtil.INSTANCE.getHotTabs())
                .putExtra("currentTab", tab)
                .putExtra("currentDate", "2026-12-11");
        return Robolectric.buildActivity(LHBHotActivity.class, intent).setup().visible().get();
    }

    private static View page(LHBHotActivity activity, String tab) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // requireArguments throws if any fragment lacks arguments. If no fragment matches, the
            // method returns null.
            if (tab.equals(f.requireArguments().getString("tab"))) return f.getView();
        }
        return null;
    }

    /**
     * Runs up to 50 rounds of 100 ms. Measuring and laying out each round makes the RecyclerView
     * bind rows as data arrives, and stopping as soon as done holds leaves any later paging to the
     * test.
     */
    private static void settle(RecyclerView list, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
        }
    }
}
