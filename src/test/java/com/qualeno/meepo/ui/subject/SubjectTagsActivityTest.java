/*
 * Opens three subject screens by id under Robolectric, with the StandIn rule answering each
 * screen's request, and checks that the answered text reaches the view tree. open() passes the id
 * as the "id" extra and starts the screen visible. waitFor() lays the decor view out at 1080×3000
 * and runs the main looper until find() sees a TextView containing the text, or until ten seconds
 * pass. The description test also waits for the reward button and checks the bottom bar's buttons.
 */
package com.qualeno.meepo.ui.subject;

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

/** Subject screens opened by id: a tag's subjects (/slideShow/tag/:id), recommended premium subjects (/slideShow/kol/:id), a special subject's description (/subject/desc/:id). */
@RunWith(RobolectricTestRunner.class)
public class SubjectTagsActivityTest {

    @Rule
    public final StandIn server = new StandIn();

    @Before
    public void setUp() {
        HttpGlobal.INSTANCE.setBaseUrl(RuntimeEnvironment.getApplication().getString(R.string.url_release_xgb));
    }

    @Test
    public void tagPageListsItsSubjectsUnderTheBanner() {
        // The banner shows the info's desc, and the single item is listed beneath it.
        server.data("GET /xgb/v2/slideShow/tag/7", "{\"info\":{\"title\":\"固态电池\",\"desc\":\"下一代电池\"},"
                + "\"items\":[{\"id\":\"31\",\"title\":\"储能\",\"type\":1,\"follower_count\":1200}]}");
        // The id extra "7" becomes the last path segment of the request.
        Activity activity = open(SubjectTagsActivity.class, "7");
        // Waiting for the request first means the screen has asked before the view tree is
        // searched.
        server.await("GET /xgb/v2/slideShow/tag/7");
        View root = activity.getWindow().getDecorView();
        waitFor(root, "储能");

        assertNotNull(find(root, "下一代电池"));
        assertNotNull(find(root, "储能"));
    }

    @Test
    public void recommendedCollectionListsItsPremiumSubjects() {
        // A premium item carries a title and a message_title; the test checks the title.
        server.data("GET /xgb/v2/slideShow/kol/3", "{\"info\":{\"title\":\"精选专栏\",\"desc\":\"编辑推荐\"},"
                + "\"items\":[{\"id\":\"41\",\"title\":\"龙头追踪\",\"message_title\":\"今日复盘\"}]}");
        Activity activity = open(SubjectRecommendCollectionActivity.class, "3");
        server.await("GET /xgb/v2/slideShow/kol/3");
        View root = activity.getWindow().getDecorView();
        waitFor(root, "龙头追踪");

        assertNotNull(find(root, "编辑推荐"));
        assertNotNull(find(root, "龙头追踪"));
    }

    @Test
    public void descriptionOffersSubscribeAndTheFreeClaim() {
        // The subject answer has isSubscribed false, and the reward answer has available true,
        // which should show the reward button.
        server.data("GET /xgb/subjects/show/v2/9", "{\"id\":\"9\",\"title\":\"脱水研报\",\"desc\":\"每日精选研报解读\",\"isSubscribed\":false}");
        server.data("GET /xgb/v6/reward/receive/subject/9", "{\"available\":true}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubjectSpecialDescActivity.class)
                .putExtra("id", "9").putExtra("showbottom", "true");
        Activity activity = Robolectric.buildActivity(SubjectSpecialDescActivity.class, intent).setup().visible().get();
        server.await("GET /xgb/v6/reward/receive/subject/9");
        View root = activity.getWindow().getDecorView();
        waitFor(root, "每日精选研报解读");
        // Waits up to five seconds, running the main looper, for the reward button to appear; the
        // assertions after it fail if it never does.
        long end = System.currentTimeMillis() + 5_000;
        while (activity.findViewById(R.id.btn_desc_reward).getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(find(root, "每日精选研报解读"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_desc_bottom).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_desc_reward).getVisibility());
        // With isSubscribed false in the answer, the subscribe button is expected to stay enabled.
        assertEquals(true, activity.findViewById(R.id.btn_desc_subscribe).isEnabled());
    }

    private static Activity open(Class<? extends Activity> screen, String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("id", id);
        return Robolectric.buildActivity(screen, intent).setup().visible().get();
    }

    private static void waitFor(View root, String text) {
        long end = System.currentTimeMillis() + 10_000;
        while (find(root, text) == null && System.currentTimeMillis() < end) {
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
        // Matches any TextView whose text contains the wanted text, shown or not, so a text
        // embedded in a longer string still counts.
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
