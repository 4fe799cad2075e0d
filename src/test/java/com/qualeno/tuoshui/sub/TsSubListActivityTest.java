/*
 * Tests the tag page: the tag id passed as an extra must produce a request to
 * /message/report_tags/7, and the reply's name and description must appear in the list's header
 * row. The header is the RecyclerView's first child, so the wait condition lays out the list
 * itself before looking at child 0, while waitFor only idles the main looper between checks.
 */
package com.qualeno.tuoshui.sub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualeno.framework.network.HttpGlobal;
import com.qualeno.meepo.R;
import com.qualeno.standin.StandIn;
import com.qualeno.taotie.Taotie;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Research-report tag page (/ts/messages/:id): the tag's name and description head the list. */
@RunWith(RobolectricTestRunner.class)
public class TsSubListActivityTest {

    @Rule
    public final StandIn server = new StandIn();

    @Before
    public void setUp() {
        // Taotie is initialised with the application before any activity is built in the tests.
        Taotie.with(RuntimeEnvironment.getApplication());
        HttpGlobal.INSTANCE.setBaseUrl(RuntimeEnvironment.getApplication().getString(R.string.url_release_xgb));
    }

    @Test
    public void tagPageAsksForItsTagAndShowsItInTheHeader() {
        // Name and desc are the two values the header is expected to show.
        server.data("GET /xgb/v6/message/report_tags/7", "{\"id\":7,\"name\":\"新能源车\",\"desc\":\"产业链研报汇总\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TsSubListActivity.class).putExtra("id", "7");
        TsSubListActivity activity = Robolectric.buildActivity(TsSubListActivity.class, intent).setup().get();
        server.await("GET /xgb/v6/message/report_tags/7");
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // The layout runs inside the condition because waitFor does not lay out, and the
        // RecyclerView has no child 0 until it has been measured and laid out.
        waitFor(() -> {
            layout(list);
            View header = list.getChildAt(0);
            return header != null && "新能源车".contentEquals(((TextView) header.findViewById(R.id.tv_report_title)).getText());
        });
        View header = list.getChildAt(0);
        assertEquals("新能源车", ((TextView) header.findViewById(R.id.tv_report_title)).getText().toString());
        assertEquals("产业链研报汇总", ((TextView) header.findViewById(R.id.tv_report_desc)).getText().toString());
    }

    /**
     * Fixed 1080x1920 exact specs; any nonzero size would let the first row be created.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /**
     * Checks the condition before each idle and stops after 10 seconds; a timeout is reported by
     * the assertions that follow.
     */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
