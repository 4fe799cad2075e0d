/*
 * Opens the stock dragon-tiger page for one symbol against a canned stock answer and checks what
 * the day blocks and tab bar show. Both tests embed the same one-day ranking, DAY, and differ only
 * in has_chips and the fields checked. After the stock request is recorded, each test idles the
 * main looper in rounds of about 100 ms until the view it asserts on exists.
 */
package com.qualeno.meepo.longhubang.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.qualeno.business.net.ApiUrlManager;
import com.qualeno.meepo.R;
import com.qualeno.standin.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A stock's dragon-tiger page (/longhubang/stock/:symbol): the day's reasons and seats, and the chips tab when it has chips. */
@RunWith(RobolectricTestRunner.class)
public class LHBDetailActivityTest {

    /**
     * One day's ranking with a single reason, a single buying seat bought for 9000000 with nothing
     * sold, and an empty selling side; each test places it under day1_rankings.
     */
    private static final String DAY = "{\"has_data\":true,\"all_reasons\":[\"日涨幅偏离值达7%\"],\"net_buy_sum\":5000000,"
            + "\"buy_depts\":{\"total_buy\":9000000,\"total_sell\":100000,\"items\":[{\"dept_id\":7,\"abbr_name\":\"武定路\",\"buy_sum\":9000000,\"sell_sum\":0}]},"
            + "\"sell_depts\":{\"items\":[]}}";

    @Rule
    public final StandIn server = new StandIn();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Slot 8 gets the ddc release url before the activity opens so its /ddc/dragon_tiger/stock
        // call resolves.
        ApiUrlManager.setUrl(8, app.getString(R.string.url_ddc_release));
    }

    @Test
    public void showsTheDaysReasonsAndSeats() throws Exception {
        // has_chips false and day3_rankings has_data false, so only the one-day block should carry
        // data.
        server.data("GET /ddc/dragon_tiger/stock", "{\"prod_code\":\"600519.SS\",\"has_chips\":false,\"now_day_str\":\"2026-12-11\","
                + "\"day1_rankings\":" + DAY + ",\"day3_rankings\":{\"has_data\":false}}");

        LHBDetailActivity activity = open();

        // The symbol extra goes out unchanged as prod_code.
        assertEquals("600519.SS", server.await("GET /ddc/dragon_tiger/stock").getRequestUrl().queryParameter("prod_code"));
        View page = activity.findViewById(R.id.view_lhb);
        // tv_dept_name appears only once a seat row is bound, so it marks that the day block is
        // filled.
        for (int i = 0; i < 50 && page.findViewById(R.id.tv_dept_name) == null; i++) {
            idle();
        }
        View day = page.findViewById(R.id.view_day_1);
        // Each reason is shown after a bullet and a space.
        assertEquals("· 日涨幅偏离值达7%", ((TextView) day.findViewById(R.id.tv_reasons)).getText().toString());
        assertEquals("武定路", ((TextView) day.findViewById(R.id.tv_dept_name)).getText().toString());
        // A day with has_data false is hidden as GONE rather than shown empty.
        assertEquals(View.GONE, page.findViewById(R.id.view_day_3).getVisibility());
    }

    @Test
    public void aStockWithChipsGetsTheChipsTab() throws Exception {
        // The same answer with has_chips true, which should add the chips tab.
        server.data("GET /ddc/dragon_tiger/stock", "{\"prod_code\":\"600519.SS\",\"has_chips\":true,"
                + "\"day1_rankings\":" + DAY + ",\"day3_rankings\":{\"has_data\":false}}");

        LHBDetailActivity activity = open();

        server.await("GET /ddc/dragon_tiger/stock");
        TabLayout tabs = activity.findViewById(R.id.tab);
        // The tab is added after the answer is handled, so the loop waits for a second tab; the
        // one at index 1 must be titled 筹码.
        for (int i = 0; i < 50 && tabs.getTabCount() < 2; i++) {
            idle();
        }
        assertEquals("筹码", tabs.getTabAt(1).getText().toString());
    }

    private LHBDetailActivity open() {
        Intent intent = new Intent(app, LHBDetailActivity.class).putExtra("symbol", "600519.SS");
        return Robolectric.buildActivity(LHBDetailActivity.class, intent).setup().visible().get();
    }

    private static void idle() throws InterruptedException {
        // Only text, visibility and tab count are read, so unlike the list tests no measure or
        // layout is forced.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
