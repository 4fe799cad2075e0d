/*
 * Exercises the subject page for three subjects: a plain subject followed by its messages, an
 * unsubscribed paid column, and a failing show request. Each test primes the show and messages
 * responses and opens the activity with the id extra via open. It then waits for the request that
 * matters and calls waitFor to lay out and idle until a given text is shown. find here matches
 * substrings of shown TextViews only.
 */
package com.qualeno.meepo.ui.subject.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

/** A subject's page (/subject/:id): the subject, then the fragment its type asks for. */
@RunWith(RobolectricTestRunner.class)
public class SubjectDetailCompatActivityTest {

    @Rule
    public final StandIn server = new StandIn();

    @Before
    public void setUp() {
        HttpGlobal.INSTANCE.setBaseUrl(RuntimeEnvironment.getApplication().getString(R.string.url_release_xgb));
    }

    /**
     * Builds a messages page whose items each carry a JSON-encoded string in value, not a nested
     * object. Ids count from 100, so messages("a", "b") gives ids 100 and 101, and next_mark is
     * "0".
     */
    private static String messages(String... titles) {
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < titles.length; i++) {
            if (i > 0) items.append(',');
            // Titles are inserted without escaping, so a title must contain no quote or backslash
            // for the embedded JSON to stay valid.
            items.append("{\"type\":\"message\",\"value\":\"{\\\"id\\\":\\\"").append(100 + i)
                    .append("\\\",\\\"title\\\":\\\"").append(titles[i]).append("\\\"}\"}");
        }
        return "{\"items\":[" + items + "],\"next_mark\":\"0\"}";
    }

    @Test
    public void subjectShowsItsTitleAndArticles() {
        // With this type-1 subject the page goes on to request the messages, which the test awaits
        // before looking for the article title.
        server.data("GET /xgb/subjects/show/v2/31", "{\"id\":\"31\",\"title\":\"储能\",\"type\":1,\"follower_count\":1200}");
        server.data("GET /xgb/subjects/messages/v2/31", messages("储能板块午后拉升"));
        Activity activity = open("31");
        server.await("GET /xgb/subjects/messages/v2/31");
        View root = activity.getWindow().getDecorView();
        waitFor(root, "储能板块午后拉升");

        // Checked only after the message title is shown, because the header and the list come from
        // separate requests. The substring match lets "#储能" be found inside the header's text.
        assertNotNull(find(root, "#储能"));
        assertNotNull(find(root, "储能板块午后拉升"));
    }

    @Test
    public void paidColumnStaysLockedBehindItsSubscribeBar() {
        // A column of type 2 with premium_type 1 that can be subscribed but is not yet subscribed.
        server.data("GET /xgb/subjects/show/v2/41", "{\"id\":\"41\",\"title\":\"龙头追踪\",\"type\":2,\"premium_type\":1,"
                + "\"is_subscribable\":true,\"is_subscribed\":false}");
        server.data("GET /xgb/subjects/messages/v2/41", messages("今日复盘"));
        Activity activity = open("41");
        server.await("GET /xgb/subjects/messages/v2/41");
        View root = activity.getWindow().getDecorView();
        waitFor(root, "今日复盘");

        View bar = activity.findViewById(R.id.footer_view);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(true, activity.findViewById(R.id.btn_footer_subscribe).isEnabled());
        // The click must not hide the bar; only its visibility afterwards is checked, whatever the
        // click goes on to start.
        activity.findViewById(R.id.btn_footer_subscribe).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    @Test
    public void serverErrorShowsTheErrorPage() {
        // Primes a failure for the show request with code 50000 and message oops. No messages
        // response is primed, and the page must fall back to its error text.
        server.error("GET /xgb/subjects/show/v2/5", 50000, "oops");
        Activity activity = open("5");
        server.await("GET /xgb/subjects/show/v2/5");
        View root = activity.getWindow().getDecorView();
        waitFor(root, "网络异常");

        assertNotNull(find(root, "网络异常"));
    }

    private static Activity open(String id) {
        // The id travels as a string extra named id; every test opens the activity this way.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubjectDetailCompatActivity.class).putExtra("id", id);
        return Robolectric.buildActivity(SubjectDetailCompatActivity.class, intent).setup().visible().get();
    }

    private static void waitFor(View root, String text) {
        long end = System.currentTimeMillis() + 10_000;
        while (find(root, text) == null && System.currentTimeMillis() < end) {
            // Lays out at 1080 by 3000, taller than the other subject tests use, so more of the
            // page's rows get built on each pass.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 3000);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static View find(View view, String text) {
        // Unlike the other find helpers, this one skips views that are not shown and matches by
        // contains. A longer text that contains the target counts, and hidden views never do.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) return view;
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
