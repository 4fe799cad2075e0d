/*
 * Opens ZxStockFullActivity for group 7 with its stock list, quotes and headers registered on a
 * StandIn rule, waits until the row and column header lists hold the expected counts, then lays
 * the window out in landscape and checks the first row's name and that its symbol sits below the
 * name. waitFor takes a state supplier so a timeout message shows the recorded requests and the
 * row count, which points at whichever request went missing.
 */
package com.qualeno.meepo.ui.index.zixuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualeno.framework.network.HttpGlobal;
import com.qualeno.meepo.R;
import com.qualeno.meepo.account.AccountManager;
import com.qualeno.standin.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/** The full-screen table of one watchlist group, opened as /stock/full/:s{extra_group_id} opens it. */
@RunWith(RobolectricTestRunner.class)
public class ZxStockFullActivityTest {

    /**
     * Fresh per test; its recorded requests go into the timeout message.
     */
    @Rule
    public final StandIn server = new StandIn();

    @Before
    public void setUp() {
        // Set before the activity is built, since its requests are made on this base URL.
        HttpGlobal.INSTANCE.setBaseUrl(RuntimeEnvironment.getApplication().getString(R.string.url_release_xgb));
        // Runs before the activity is built.
        AccountManager.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void tableShowsTheGroupsStocksWithTheirColumns() {
        // Group 7 holds one stock, so the row header list waits for a single item.
        server.data("GET /xgb/v2/my/chosenGroup/7/stocks/list",
                "{\"items\":[{\"symbol\":\"600000.SS\",\"name\":\"浦发银行\"}]}");
        server.data("POST /xgb/v2/my/chosenGroup/info",
                "{\"items\":[{\"symbol\":\"600000.SS\",\"name\":\"浦发银行\",\"last_px\":9.87}]}");
        // The key includes ?type=1, so only a headers request with that parameter is answered; its
        // two headers give the column header count of 2.
        server.data("GET /xgb/v2/my/chosenGroup/headers/list?type=1", "{\"items\":["
                + "{\"name\":\"last_px\",\"display_title\":\"最新价\",\"is_display\":true},"
                + "{\"name\":\"px_change_rate\",\"display_title\":\"涨跌幅\",\"is_display\":true}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZxStockFullActivity.class)
                .putExtra("extra_group_id", "7");
        ZxStockFullActivity activity = Robolectric.buildActivity(ZxStockFullActivity.class, intent).setup().get();

        RecyclerView rows = activity.findViewById(R.id.row_header_recycler_view);
        RecyclerView header = activity.findViewById(R.id.column_header_recycler_view);
        // The message shows the recorded requests and the row count, -1 while the row list has no
        // adapter yet.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1
                && header.getAdapter().getItemCount() == 2, () -> server.requests() + " rows "
                + (rows.getAdapter() == null ? -1 : rows.getAdapter().getItemCount()));
        // Laid out as landscape, 1920 wide by 1080 high, before reading bounds.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1920, 1080);
        View name = rows.getChildAt(0).findViewById(R.id.tv_stock_name);
        assertEquals("浦发银行", ((TextView) name).getText().toString());
        // the symbol reads below the name, not drawn over it
        assertTrue(rows.getChildAt(0).findViewById(R.id.tv_stock_symbol).getTop() >= name.getBottom());
    }

    /**
     * A timeout fails here, with the state text appended to "timed out: ".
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
