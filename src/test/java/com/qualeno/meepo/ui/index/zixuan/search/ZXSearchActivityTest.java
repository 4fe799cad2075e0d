/*
 * Checks the stock search screen when it is opened for a group under Robolectric. The intent
 * selects stock search and group 7, so the keyword request carries groupId=7, and its answer lists
 * two stocks with next_mark -1. Setting the query sends the search. The test then waits for two
 * rows and lays the window out so the rows exist. Finally it taps the first row's add button and
 * inspects the body of the regroup PUT.
 */
package com.qualeno.meepo.ui.index.zixuan.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.qualeno.framework.network.HttpGlobal;
import com.qualeno.meepo.R;
import com.qualeno.meepo.account.AccountManager;
import com.qualeno.standin.StandIn;
import com.qualeno.taotie.Taotie;
import com.qualeno.taotie.strategy.DefaultStrategy;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Watchlist search: typing a keyword lists the stocks found; the add button puts one into the group. */
@RunWith(RobolectricTestRunner.class)
public class ZXSearchActivityTest {

    @Rule
    public final StandIn server = new StandIn();

    @Before
    public void setUp() {
        HttpGlobal.INSTANCE.setBaseUrl(RuntimeEnvironment.getApplication().getString(R.string.url_release_xgb));
        AccountManager.init(RuntimeEnvironment.getApplication());
        // as the app's start-up (XGBInit) does
        Taotie.with(RuntimeEnvironment.getApplication()).productName("baoer").environment("prod")
                .strategy(new DefaultStrategy()).init();
    }

    @Test
    public void searchingAStockAndAddingItToTheGroup() {
        // The exact query string, keyword pf and groupId 7, must match what the screen sends.
        server.data("GET /xgb/search/stock/v2?keyword=pf&groupId=7", "{\"stocks\":["
                + "{\"symbol\":\"600000.SS\",\"name\":\"浦发银行\"},{\"symbol\":\"000001.SZ\",\"name\":\"平安银行\"}],"
                + "\"next_mark\":\"-1\"}");
        server.data("PUT /xgb/my/chosenGroup/stocks/regroup", "\"ok\"");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZXSearchActivity.class)
                .putExtra(ZXSearchActivity.EXTRA_TYPE, ZXSearchActivity.TYPE_STOCK)
                .putExtra(ZXSearchActivity.EXTRA_GROUP_ID, 7)
                .putExtra(ZXSearchActivity.EXTRA_GROUP_NAME, "新能源");
        ZXSearchActivity activity = Robolectric.buildActivity(ZXSearchActivity.class, intent).setup().get();

        SearchView search = activity.findViewById(R.id.search_view);
        // Passing false sets the text without submitting, so the request here comes from the text
        // change alone.
        search.setQuery("pf", false);
        // the list stands in the empty page's place until results come
        waitFor(() -> activity.findViewById(R.id.recycler_view) != null
                && ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 2);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // laid out as the screen shows it
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // Row 0 is the first stock in the answer, 600000.SS.
        TextView name = list.getChildAt(0).findViewById(R.id.tv_stock_name);
        assertEquals("浦发银行", name.getText().toString());

        list.getChildAt(0).findViewById(R.id.btn_add_zixuan).performClick();
        RecordedRequest put = server.await("PUT /xgb/my/chosenGroup/stocks/regroup");
        String body = StandIn.body(put);
        // The body must name the first row's symbol.
        assertTrue(body, body.contains("\"600000.SS\""));
        // Requires one JSON object that holds both group_id 7 and checked true, in either key
        // order. [^}]* keeps both keys inside the same braces.
        assertTrue(body, body.matches(".*\\{[^}]*\"group_id\":7[^}]*\"checked\":true.*|.*\\{[^}]*\"checked\":true[^}]*\"group_id\":7.*"));
    }

    /**
     * Sleeps 20 ms and then idles the main looper on each pass, for up to 10 seconds, then checks
     * done a last time.
     */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
