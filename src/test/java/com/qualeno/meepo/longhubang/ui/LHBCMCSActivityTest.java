/*
 * Opens LHBCMCSActivity against a locked batch reply and checks its first row and the unlock
 * button. The request must ask for 10 items; the list is then measured and laid out by hand in a
 * loop until its first row has a stock name view, since RecyclerView creates rows only during
 * layout. Up to 50 rounds of 100 ms bound the wait.
 */
package com.qualeno.meepo.longhubang.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualeno.business.net.ApiUrlManager;
import com.qualeno.meepo.R;
import com.qualeno.standin.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The chips list (/longhubang/cmcs): a stock per row, and the unlock button while the list is locked. */
@RunWith(RobolectricTestRunner.class)
public class LHBCMCSActivityTest {

    @Rule
    public final StandIn server = new StandIn();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void listsTheStocksAndOffersTheUnlockWhileLocked() throws Exception {
        // Only the ddc URL is needed, set before the activity sends its first request.
        ApiUrlManager.setUrl(8, app.getString(R.string.url_ddc_release));
        // The top-level unlocked 0 marks the list as locked; the single item supplies the first
        // row's stock.
        server.data("GET /ddc/dragon_tiger/chips/chips_items/batch", "{\"unlocked\":0,\"next_cursor\":\"c2\",\"total\":8,\"items\":[{\"unlocked\":0,"
                + "\"header\":{\"prod_code\":\"600519.SS\",\"prod_name\":\"贵州茅台\",\"px_change_rate\":\"0.0125\",\"limit_count\":2},"
                + "\"items\":[{\"dept_id\":\"7\",\"abbr_name\":\"武定路\",\"labels\":[\"一线游资\"],\"avg_price\":1500.5,\"total_net_buy_sum\":12000000}]}]}");

        LHBCMCSActivity activity = Robolectric.buildActivity(LHBCMCSActivity.class,
                new Intent(app, LHBCMCSActivity.class)).setup().visible().get();

        // await returns the recorded request, whose limit query is the page size of 10.
        assertEquals("10", server.await("GET /ddc/dragon_tiger/chips/chips_items/batch").getRequestUrl().queryParameter("limit"));
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Both a child row and its tv_stock_name must exist before the loop stops.
        for (int i = 0; i < 50 && (list.getChildCount() < 1 || list.getChildAt(0).findViewById(R.id.tv_stock_name) == null); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            // Measuring and laying out each round lets RecyclerView create rows for data the
            // adapter got since the last round; 1080 by 1920 is the box used.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
        }
        // Child 0 is the top row laid out, holding the first item's stock.
        TextView name = list.getChildAt(0).findViewById(R.id.tv_stock_name);
        assertEquals("贵州茅台", name.getText().toString());
        // tv_cmcs_subscribe is visible while unlocked is 0.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_cmcs_subscribe).getVisibility());
    }
}
