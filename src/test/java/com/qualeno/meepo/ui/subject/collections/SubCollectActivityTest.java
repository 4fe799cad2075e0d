/*
 * Checks the subject-collection screen by priming the show request for collection 5 with a
 * collection and one subject. The activity is built with id 5 in its intent. The test then polls
 * the view tree until both the collection's name and the subject's title appear. The polling loop
 * is inline here, and find is the same exact-text, depth-first search used by the chance screen's
 * test.
 */
package com.qualeno.meepo.ui.subject.collections;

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

/** Subject collection (/subjectCollection/:id): the collection's name heads its subjects. */
@RunWith(RobolectricTestRunner.class)
public class SubCollectActivityTest {

    @Rule
    public final StandIn server = new StandIn();

    @Before
    public void setUp() {
        HttpGlobal.INSTANCE.setBaseUrl(RuntimeEnvironment.getApplication().getString(R.string.url_release_xgb));
    }

    @Test
    public void showsTheCollectionAndItsSubjects() {
        // The path's last segment must match the id extra passed below; messages is empty and
        // nextMark is "0".
        server.data("GET /xgb/subjectCollections/show/5", "{\"subjectCollection\":{\"id\":\"5\",\"name\":\"新能源合集\",\"desc\":\"风光储\"},"
                + "\"subjects\":[{\"id\":\"31\",\"title\":\"储能\",\"follower_count\":1200}],\"messages\":[],\"nextMark\":\"0\"}");
        // The collection id is passed as the string extra "id", and "5" here is what the awaited
        // /show/5 request is expected to carry.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubCollectActivity.class).putExtra("id", "5");
        SubCollectActivity activity = Robolectric.buildActivity(SubCollectActivity.class, intent).setup().visible().get();
        server.await("GET /xgb/subjectCollections/show/5");

        View root = activity.getWindow().getDecorView();
        long end = System.currentTimeMillis() + 10_000;
        // Loops until both texts are found or ten seconds pass. Each pass re-measures at 1080 by
        // 1920 and drains the main looper, so a later layout pass can still bring the subject row.
        while ((find(root, "新能源合集") == null || find(root, "储能") == null) && System.currentTimeMillis() < end) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set and carries on polling until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        assertNotNull(find(root, "新能源合集"));
        assertNotNull(find(root, "储能"));
    }

    private static View find(View view, String text) {
        // Matches only whole-text equality, whether the view is visible or not. Returns the first
        // match in depth-first order, or null if none.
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
