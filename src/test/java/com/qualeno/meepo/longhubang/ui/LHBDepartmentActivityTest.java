/*
 * Drives the seat page through Robolectric against canned JSON answers registered on the StandIn
 * rule, then checks what the page binds. Each test opens the activity with seat id d7, reads back
 * the recorded requests, and polls the main looper until the trade fragment and header have bound
 * their data. The seat and related answers are registered in setUp for both tests, and each test
 * adds its own trade answer before opening. The trade list lives inside
 * LHBDepartmentTradeFragment, so views are looked up through that fragment's view rather than the
 * activity.
 */
package com.qualeno.meepo.longhubang.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import com.qualeno.meepo.longhubang.ui.fragment.LHBDepartmentTradeFragment;
import com.qualeno.standin.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.RecordedRequest;

/** A seat's page (/longhubang/seat/:id): its name in the header and its trades, or the empty view. */
@RunWith(RobolectricTestRunner.class)
public class LHBDepartmentActivityTest {

    /**
     * The rule holds the JSON answers keyed by method and path, and records the requests the
     * screen makes so a test can read back their query parameters.
     */
    @Rule
    public final StandIn server = new StandIn();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Slot 8 is pointed at the ddc release url from resources before any activity is built, so
        // the screen's /ddc calls resolve against it.
        ApiUrlManager.setUrl(8, app.getString(R.string.url_ddc_release));
        // The seat answer gives the header its name and a one-month buy win probability of 58.3,
        // which the header later shows as +58.30%.
        server.data("GET /ddc/dragon_tiger/department/d7", "{\"dept_name\":\"华泰证券上海武定路\",\"common_labels\":[\"一线游资\"],"
                + "\"win_prob_map\":{\"interval_1m\":{\"buy_count\":12,\"buy_win_prob\":58.3}}}");
        server.data("GET /ddc/dragon_tiger/department/related", "{\"has_related\":false}");
    }

    @Test
    public void showsTheSeatAndItsTrades() throws Exception {
        // A single trade whose prod_name is what the first list row must show; registered per test
        // because the empty-list test needs a different answer.
        server.data("GET /ddc/dragon_tiger/department/trade", "{\"next_cursor\":\"\",\"items\":[{\"prod_code\":\"002594.SZ\","
                + "\"prod_name\":\"比亚迪\",\"day_str\":\"2026-12-11\",\"buy_sum\":52000000,\"sell_sum\":1000000,\"px_change_rate\":3.2}]}");

        LHBDepartmentActivity activity = open();

        RecordedRequest trade = server.await("GET /ddc/dragon_tiger/department/trade");
        // The trade list is asked for by the id extra the intent carried, d7, sent as dept_id.
        assertEquals("d7", trade.getRequestUrl().queryParameter("dept_id"));
        server.await("GET /ddc/dragon_tiger/department/d7");
        TextView name = activity.findViewById(R.id.view_department_header).findViewById(R.id.tv_dept_name);
        RecyclerView list = page(activity).findViewById(R.id.recycler_view);
        // The answers are bound after they arrive off the main thread, so this polls up to 50
        // rounds of about 100 ms until both the first row's name and the header name are set; on
        // timeout the asserts below fail on whatever is shown.
        for (int i = 0; i < 50 && (stockName(list) == null || name.getText().length() == 0); i++) {
            idle(list);
        }
        assertEquals("华泰证券上海武定路", name.getText().toString());
        TextView winRate = activity.findViewById(R.id.view_item_1m).findViewById(R.id.tv_win_rate);
        // 58.3 from interval_1m is shown with a plus sign and two decimals.
        assertEquals("+58.30%", winRate.getText().toString());
        assertEquals("比亚迪", stockName(list).getText().toString());
    }

    /** The first trade row's name; the load-more footer may stand alone in the list before the rows come. */
    private static TextView stockName(RecyclerView list) {
        // With no children yet the null keeps the polling loop going; if the only child is the
        // load-more footer, findViewById on it also gives null until a trade row comes first.
        return list.getChildCount() < 1 ? null : list.getChildAt(0).findViewById(R.id.tv_stock_name);
    }

    @Test
    public void noTradesShowTheEmptyView() throws Exception {
        // An empty items array is what should swap the list for the empty view.
        server.data("GET /ddc/dragon_tiger/department/trade", "{\"next_cursor\":\"\",\"items\":[]}");

        LHBDepartmentActivity activity = open();

        server.await("GET /ddc/dragon_tiger/department/trade");
        View page = page(activity);
        // The empty view is looked up under the fragment's view on each round; its appearance
        // there is what ends the wait.
        for (int i = 0; i < 50 && page.findViewById(R.id.tv_load_empty) == null; i++) {
            idle(page);
        }
        assertNotNull(page.findViewById(R.id.tv_load_empty));
    }

    private LHBDepartmentActivity open() {
        Intent intent = new Intent(app, LHBDepartmentActivity.class).putExtra("id", "d7");
        // setup drives the activity from create through resume, so the fragment is added and its
        // first requests can go out before the test awaits them.
        return Robolectric.buildActivity(LHBDepartmentActivity.class, intent).setup().visible().get();
    }

    private static View page(LHBDepartmentActivity activity) {
        // Returns the first trade fragment's view, or null when none has been added, in which case
        // the caller's findViewById throws.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof LHBDepartmentTradeFragment) return f.getView();
        }
        return null;
    }

    private static void idle(View view) throws InterruptedException {
        // The sleep leaves time for the answer to be posted, idling the main looper runs the
        // posted work, and the exact 1080×1920 measure and layout make a RecyclerView bind its
        // rows into child views that getChildAt can return.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}
