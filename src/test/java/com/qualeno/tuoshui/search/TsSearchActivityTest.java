package com.qualeno.tuoshui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualeno.framework.network.HttpGlobal;
import com.qualeno.meepo.R;
import com.qualeno.standin.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.RecordedRequest;

/** Report search, "more stocks" list (/ts/search/stockmore/:keyword): the keyword asks the servers and the matches are listed. */
@RunWith(RobolectricTestRunner.class)
public class TsSearchActivityTest {

    @Rule
    public final StandIn server = new StandIn();

    @Before
    public void setUp() {
        HttpGlobal.INSTANCE.setBaseUrl(RuntimeEnvironment.getApplication().getString(R.string.url_release_xgb));
    }

    @Test
    public void moreStocksListsTheStocksWithReports() {
        // One stock with count 4 and total_count 1; the count line below is built from
        // total_count.
        server.data("GET /xgb/v6/report/reports/get_report_related_stocks",
                "{\"items\":[{\"symbol\":\"600438.SS\",\"name\":\"通威股份\",\"count\":4}],\"total_count\":1}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TsSearchStocksActivity.class).putExtra("keyword", "光伏");
        TsSearchStocksActivity activity = Robolectric.buildActivity(TsSearchStocksActivity.class, intent).setup().visible().get();

        RecordedRequest request = server.await("GET /xgb/v6/report/reports/get_report_related_stocks");
        // The keyword is sent as a query parameter with the Chinese text unchanged, so a bad
        // encoding would fail here.
        assertEquals("光伏", request.getRequestUrl().queryParameter("keyword"));
        View root = activity.getWindow().getDecorView();
        waitFor(root, "通威股份");
        assertNotNull(find(root, "通威股份"));
        // The 1 in this text comes from total_count in the reply, not from the per-stock count of
        // 4.
        assertEquals("已为您找到 1 篇相关研报", ((TextView) activity.findViewById(R.id.tv_count)).getText().toString());
    }

    /**
     * Exact 1080x1920 specs give the RecyclerView a real size; without a layout pass it creates no
     * row views for find to see.
     */
    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /**
     * find is checked before each round, so no layout is done when the text is already present;
     * the loop gives up after 10 seconds and leaves the failure to assertNotNull.
     */
    private static void waitFor(View root, String text) {
        long end = System.currentTimeMillis() + 10_000;
        while (find(root, text) == null && System.currentTimeMillis() < end) {
            layout(root);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Depth-first search for the first TextView whose text contains the string; returns null when
     * nothing matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
