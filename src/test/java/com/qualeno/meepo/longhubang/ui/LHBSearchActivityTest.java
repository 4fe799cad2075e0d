/*
 * Submits a keyword through the search bar found inside the toolbar, then checks the recorded
 * query and what the result list or empty text shows. The bar is found by walking the toolbar's
 * view tree, and setQuery with submit true is what makes the request go out. Results are polled by
 * idling the main looper and laying views out until a row is bound or the empty text is visible.
 */
package com.qualeno.meepo.longhubang.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualeno.business.net.ApiUrlManager;
import com.qualeno.framework.widget.SimpleSearchBar;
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

/** Searching the dragon-tiger list (/longhubang/search): a submitted keyword lists stocks and seats, or says none matched. */
@RunWith(RobolectricTestRunner.class)
public class LHBSearchActivityTest {

    @Rule
    public final StandIn server = new StandIn();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Slot 8 gets the ddc release url before the activity is built so /ddc/search/dragon/query
        // resolves.
        ApiUrlManager.setUrl(8, app.getString(R.string.url_ddc_release));
    }

    @Test
    public void aKeywordListsTheMatches() throws Exception {
        // The stock group holds one match and the depart group is empty, so the first row must be
        // the stock.
        server.data("GET /ddc/search/dragon/query", "{\"stock\":{\"sort\":[\"9\"],\"items\":[{\"code\":\"600519.SS\",\"name\":\"贵州茅台\",\"type\":\"stock\"}]},"
                + "\"depart\":{\"sort\":[],\"items\":[]}}");

        LHBSearchActivity activity = search("茅台");

        RecordedRequest request = server.await("GET /ddc/search/dragon/query");
        // The submitted keyword goes out unchanged as q.
        assertEquals("茅台", request.getRequestUrl().queryParameter("q"));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        for (int i = 0; i < 50 && list.getChildCount() < 1; i++) {
            idle(list);
        }
        TextView name = list.getChildAt(0).findViewById(R.id.tv_name);
        assertEquals("贵州茅台", name.getText().toString());
    }

    @Test
    public void noMatchSaysSo() throws Exception {
        // Both groups are empty, so the none-matched text should turn visible.
        server.data("GET /ddc/search/dragon/query", "{\"stock\":{\"items\":[]},\"depart\":{\"items\":[]}}");

        LHBSearchActivity activity = search("无此股");

        server.await("GET /ddc/search/dragon/query");
        View empty = activity.findViewById(R.id.tv_search_empty);
        // tv_search_empty is read before the loop and used without a null check, so it is in the
        // layout from the start; the poll therefore waits on its visibility, not its existence.
        for (int i = 0; i < 50 && empty.getVisibility() != View.VISIBLE; i++) {
            idle(empty);
        }
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    private LHBSearchActivity search(String keyword) {
        LHBSearchActivity activity = Robolectric.buildActivity(LHBSearchActivity.class).setup().visible().get();
        // The second argument true submits the keyword, which the tests rely on since they then
        // await the search request.
        find(activity.findViewById(R.id.toolbar)).setQuery(keyword, true);
        return activity;
    }

    /**
     * Depth-first over the view tree, returning the first SimpleSearchBar met; null when none is
     * found, which makes the setQuery call in search throw.
     */
    private static SimpleSearchBar find(View view) {
        if (view instanceof SimpleSearchBar) return (SimpleSearchBar) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SimpleSearchBar bar = find(((ViewGroup) view).getChildAt(i));
                if (bar != null) return bar;
            }
        }
        return null;
    }

    private static void idle(View view) throws InterruptedException {
        // Sleep, idle the main looper, then measure and lay out at 1080×1920 so the list binds
        // rows into child views.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}
