/*
 * Drives the today's-chances screen under Robolectric against the rule's server. Each test primes
 * a JSON body for the todaysFocus request, then builds and shows the activity and waits for that
 * request. It then polls the view tree until the expected text appears. waitFor keeps laying out
 * the decor view and draining the main looper so the response's UI work runs. find walks the
 * hierarchy depth-first for a TextView whose whole text equals the target.
 */
package com.qualeno.meepo.ui.subject.chance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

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

/** Today's chances (/todayFollow): the first page lists the day's important chances. */
@RunWith(RobolectricTestRunner.class)
public class SubjectChanceActivityTest {

    @Rule
    public final StandIn server = new StandIn();

    @Before
    public void setUp() {
        // Runs before each activity is built, so the request made during setup already uses this
        // base URL.
        HttpGlobal.INSTANCE.setBaseUrl(RuntimeEnvironment.getApplication().getString(R.string.url_release_xgb));
    }

    @Test
    public void showsTodaysImportantChances() {
        server.data("GET /xgb/subjects/todaysFocus", "{\"items\":[{\"id\":1,\"title\":\"锂电涨价\",\"summary\":\"碳酸锂报价上调\"}],\"next_mark\":\"m1\"}");
        SubjectChanceActivity activity = Robolectric.buildActivity(SubjectChanceActivity.class).setup().visible().get();
        RecordedRequest request = server.await("GET /xgb/subjects/todaysFocus");
        // The first page is asked for with todays_focus_type=1; the test fails if the parameter is
        // missing or different.
        assertEquals("1", request.getRequestUrl().queryParameter("todays_focus_type"));

        View root = activity.getWindow().getDecorView();
        waitFor(root, "锂电涨价");
        assertNotNull(find(root, "锂电涨价"));
    }

    @Test
    public void noChancesShowsTheEmptyTip() {
        // An items array that is empty and has no next_mark must lead to the empty tip rather than
        // a list.
        server.data("GET /xgb/subjects/todaysFocus", "{\"items\":[]}");
        SubjectChanceActivity activity = Robolectric.buildActivity(SubjectChanceActivity.class).setup().visible().get();
        server.await("GET /xgb/subjects/todaysFocus");

        View root = activity.getWindow().getDecorView();
        waitFor(root, "暂无今日机会");
        assertNotNull(find(root, "暂无今日机会"));
    }

    private static void waitFor(View root, String text) {
        // Polls for at most ten seconds; on timeout the loop just ends, and the caller's
        // assertNotNull reports the failure.
        long end = System.currentTimeMillis() + 10_000;
        while (find(root, text) == null && System.currentTimeMillis() < end) {
            // Measures and lays out at a fixed 1080 by 1920 on every pass, so rows an adapter adds
            // get created and become findable.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            // Runs the queued main-looper tasks, where the response reaches the UI; the short
            // sleep gives background threads time between passes.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the loop keeps polling until the text appears or
                // the deadline passes.
                Thread.currentThread().interrupt();
            }
        }
    }

    private static View find(View view, String text) {
        // contentEquals compares the whole CharSequence, so a TextView holding the target plus
        // other text does not match. Hidden views are not excluded.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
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
