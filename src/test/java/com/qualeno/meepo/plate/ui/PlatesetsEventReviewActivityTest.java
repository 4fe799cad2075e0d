/*
 * Tests the plate event history screen, which open() starts with plate id p100 and a name. The
 * screen requests the plate's good and bad events with mark 0. With messages it fills its list,
 * checked through settle(), which idles and lays out the list until enough rows exist. With an
 * empty messages array it shows its empty view instead.
 */
package com.qualeno.meepo.plate.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

/** The plate's event history (the header's "历史回测"): its good and bad events, or the empty view. */
@RunWith(RobolectricTestRunner.class)
public class PlatesetsEventReviewActivityTest {

    @Rule
    public final StandIn server = new StandIn();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        HttpGlobal.INSTANCE.setBaseUrl(app.getString(R.string.url_release_xgb));
    }

    @Test
    public void listsThePlatesEvents() throws Exception {
        // A single event; the p100 in the path comes from the intent's id extra.
        server.data("GET /api/v2/plate/p100/messages/good-bad-event", "{\"plate_id\":\"p100\",\"messages\":["
                + "{\"id\":\"31\",\"title\":\"固态电池量产提速\",\"createdAt\":1700000000,\"impact\":2}]}");

        PlatesetsEventReviewActivity activity = open();

        RecordedRequest request = server.await("GET /api/v2/plate/p100/messages/good-bad-event");
        // The first load goes out with mark 0.
        assertEquals("0", request.getRequestUrl().queryParameter("mark"));
        // The list reads only the messages array, so the one event gives exactly one item.
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // settle() gives up after about five seconds, and the item count assert then reports the
        // failure.
        settle(list, 1);
        assertEquals(1, list.getAdapter().getItemCount());
        TextView title = list.getChildAt(0).findViewById(R.id.tv_title);
        // trim() allows for spacing around the title in the bound text.
        assertEquals("固态电池量产提速", title.getText().toString().trim());
    }

    @Test
    public void noEventsShowTheEmptyView() throws Exception {
        server.data("GET /api/v2/plate/p100/messages/good-bad-event", "{\"plate_id\":\"p100\",\"messages\":[]}");

        PlatesetsEventReviewActivity activity = open();

        // Waiting for the request first means the loop below only has to cover delivering the
        // empty answer to the screen.
        server.await("GET /api/v2/plate/p100/messages/good-bad-event");
        View empty = activity.findViewById(R.id.view_empty);
        // Up to 50 rounds of 100 ms, idling the looper each time, until the empty view turns
        // visible.
        for (int i = 0; i < 50 && empty.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    private PlatesetsEventReviewActivity open() {
        // The path uses the id extra, and the name extra is passed along with it.
        Intent intent = new Intent(app, PlatesetsEventReviewActivity.class).putExtra("id", "p100").putExtra("name", "固态电池");
        return Robolectric.buildActivity(PlatesetsEventReviewActivity.class, intent).setup().visible().get();
    }

    /**
     * Repeats sleep, idle, measure and layout until the list has at least the given number of
     * child views or 50 rounds pass. The layout step is needed because a RecyclerView creates
     * child rows only when it is laid out.
     */
    private static void settle(RecyclerView list, int rows) throws InterruptedException {
        for (int i = 0; i < 50 && list.getChildCount() < rows; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
        }
    }
}
