/*
 * Robolectric tests cover the dragon-tiger home page. Each test loads the StandIn rule with a
 * chips or calendar answer, then opens a fresh activity with open(). setUp registers the release
 * base URLs under ApiUrlManager keys 7 and 8. Each test awaits the request, then polls through
 * idle() until the view it checks is filled, because loading finishes off the main thread.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.qualeno.business.net.ApiUrlManager;
import com.qualeno.meepo.R;
import com.qualeno.meepo.longhubang.adapter.LHBCalendarStockAdapter;
import com.qualeno.standin.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The dragon-tiger home (/longhubang/home): its chips card shows the first stock and the count, or the empty text;
 * the calendar's Shanghai and Shenzhen tabs list that exchange's stocks.
 */
@RunWith(RobolectricTestRunner.class)
public class LHBActivityTest {

    @Rule
    public final StandIn server = new StandIn();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ApiUrlManager.setUrl(7, app.getString(R.string.url_flash_release));
        ApiUrlManager.setUrl(8, app.getString(R.string.url_ddc_release));
    }

    @Test
    public void theChipsCardShowsTheFirstStock() throws Exception {
        // The answer has one unlocked stock out of a total of three.
        server.data("GET /ddc/dragon_tiger/chips/chips_items/batch", "{\"unlocked\":1,\"total\":3,\"items\":[{"
                + "\"header\":{\"prod_code\":\"002594.SZ\",\"prod_name\":\"比亚迪\",\"px_change_rate\":\"0.02\"},\"items\":[]}]}");

        LHBActivity activity = open();

        server.await("GET /ddc/dragon_tiger/chips/chips_items/batch");
        View card = activity.findViewById(R.id.view_lhb_cmcs);
        TextView more = card.findViewById(R.id.tv_look_more);
        // Polls up to 50 rounds of idle() (about 5 s) until the "more" line is visible, which is
        // taken as the sign that the card is bound.
        for (int i = 0; i < 50 && more.getVisibility() != View.VISIBLE; i++) {
            idle();
        }
        assertEquals("比亚迪", ((TextView) card.findViewById(R.id.tv_stock_name)).getText().toString());
        // The count 3 comes from total, not from the single item listed.
        assertEquals("共3只，查看更多 \ue610", more.getText().toString());
    }

    @Test
    public void noChipsShowTheEmptyText() throws Exception {
        // With a total of zero and no items, the card should switch to its empty text.
        server.data("GET /ddc/dragon_tiger/chips/chips_items/batch", "{\"unlocked\":0,\"total\":0,\"items\":[]}");

        LHBActivity activity = open();

        server.await("GET /ddc/dragon_tiger/chips/chips_items/batch");
        View empty = activity.findViewById(R.id.view_lhb_cmcs).findViewById(R.id.tv_empty);
        for (int i = 0; i < 50 && empty.getVisibility() != View.VISIBLE; i++) {
            idle();
        }
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void theExchangeTabsListTheirStocks() throws Exception {
        server.data("GET /ddc/dragon_tiger/calendar?market_type=sh", "{\"show_ts\":1700000000,\"stock_items\":[{"
                + "\"prod_code\":\"600519.SS\",\"prod_name\":\"贵州茅台\",\"px_change_rate\":\"0.01\"}]}");

        LHBActivity activity = open();

        server.await("GET /ddc/dragon_tiger/calendar?market_type=sh");
        // Both exchange tabs fetch on open, so awaiting both requests comes before searching for
        // the fragments.
        server.await("GET /ddc/dragon_tiger/calendar?market_type=sz");
        RecyclerView list = null;
        // The test picks the calendar fragment whose "type" argument is "sh".
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && "sh".equals(f.getArguments().getString("type"))) {
                list = f.requireView().findViewById(R.id.recyclerview_lhb_calendar);
            }
        }
        for (int i = 0; i < 50 && list.getAdapter().getItemCount() == 0; i++) {
            idle();
        }
        assertTrue(list.getAdapter() instanceof LHBCalendarStockAdapter);
        // The sh answer holds one stock and yields one row. No answer is registered for sz in this
        // test.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    private LHBActivity open() {
        return Robolectric.buildActivity(LHBActivity.class, new Intent(app, LHBActivity.class)).setup().visible().get();
    }

    /**
     * One polling step gives the network thread 100 ms of real time, then runs everything queued
     * on the main looper.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
