package com.qualeno.tuoshui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualeno.framework.network.HttpGlobal;
import com.qualeno.meepo.R;
import com.qualeno.meepo.base.kvconfig.KVConfig;
import com.qualeno.standin.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.RecordedRequest;

/** Research-report home (/ts/home): the subject's header, the tag row and the report time line. */
@RunWith(RobolectricTestRunner.class)
public class TsMainActivityTest {

    @Rule
    public final StandIn server = new StandIn();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        HttpGlobal.INSTANCE.setBaseUrl(app.getString(R.string.url_release_xgb));
        // getPreferences is private, so it is reached by reflection; the preference write has to
        // land before the activity reads the subject id.
        java.lang.reflect.Method prefs = KVConfig.class.getDeclaredMethod("getPreferences");
        prefs.setAccessible(true);
        ((android.content.SharedPreferences) prefs.invoke(KVConfig.INSTANCE)).edit()
                .putString("specialsubjectids", "{\"tuo_shui_yan_bao\":{\"subject_id\":9}}").commit();
        // The static cache may still hold a value from an earlier test; evictAll forces the next
        // read to see the specialsubjectids stored above.
        java.lang.reflect.Field cache = KVConfig.class.getDeclaredField("cache");
        cache.setAccessible(true);
        ((android.util.LruCache<?, ?>) cache.get(null)).evictAll();
        // The path ends in 9 to match the subject_id written into the preferences above.
        server.data("GET /xgb/subjects/show/v2/9", "{\"id\":\"9\",\"title\":\"脱水研报\",\"follower_count\":800,\"subscribe_count\":20}");
        server.data("GET /xgb/v6/report/main_page2", "{\"top_entries\":[],\"advertising\":[]}");
        // One tag, id 3 and name 新能源; choosingATagAsksForItsReports clicks it and expects
        // tag_ids=3.
        server.data("GET /xgb/v6/report/tags", "{\"items\":[{\"tag_id\":3,\"tag_name\":\"新能源\"}]}");
    }

    @Test
    public void homeShowsTheReportsLockedUntilSubscribed() {
        // One report with is_subscribed false, which makes the subscribe tips visible; next_cursor
        // c1 is present but no second page is requested here.
        server.data("GET /xgb/v6/report/reports/list", "{\"items\":[{\"id\":101,\"title\":\"光伏龙头深度\",\"summary\":\"景气延续\","
                + "\"is_subscribed\":false,\"favor_info\":{\"favored_count\":0},\"stocks\":[]}],\"next_cursor\":\"c1\"}");
        // visible() attaches the window so the decor view can be measured and laid out in waitFor.
        TsMainActivity activity = Robolectric.buildActivity(TsMainActivity.class).setup().visible().get();
        server.await("GET /xgb/v6/report/reports/list");
        View root = activity.getWindow().getDecorView();
        waitFor(root, () -> find(root, "光伏龙头深度") != null);

        assertTrue("report shown", find(root, "光伏龙头深度") != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_subscribe_tips).getVisibility());
        assertTrue("tag shown", find(root, "新能源") != null);
    }

    @Test
    public void noReportsShowsTheEmptyView() {
        // An empty items array is what switches the screen to its empty view.
        server.data("GET /xgb/v6/report/reports/list", "{\"items\":[]}");
        TsMainActivity activity = Robolectric.buildActivity(TsMainActivity.class).setup().visible().get();
        server.await("GET /xgb/v6/report/reports/list");
        View root = activity.getWindow().getDecorView();
        waitFor(root, () -> activity.findViewById(R.id.empty_nested_scroll).getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_nested_scroll).getVisibility());
    }

    @Test
    public void choosingATagAsksForItsReports() {
        server.data("GET /xgb/v6/report/reports/list", "{\"items\":[]}");
        TsMainActivity activity = Robolectric.buildActivity(TsMainActivity.class).setup().visible().get();
        server.await("GET /xgb/v6/report/reports/list");
        View root = activity.getWindow().getDecorView();
        waitFor(root, () -> find(root, "新能源") != null);

        find(root, "新能源").performClick();
        // The click sends a second list request; waiting until two are recorded ensures the
        // filtered one has been made before it is read.
        waitFor(root, () -> server.requests("GET /xgb/v6/report/reports/list").size() > 1);
        // The request returned here is taken to be the tag-filtered one, and its tag_ids must
        // equal the clicked tag's id, 3.
        RecordedRequest filtered = server.await("GET /xgb/v6/report/reports/list");
        assertEquals("3", filtered.getRequestUrl().queryParameter("tag_ids"));
    }

    /**
     * Each round measures and lays out the window at 1080x4000, because list rows are only created
     * during layout and the tall height lets several rows fit. The condition is checked after
     * idling, and the method returns as soon as it holds or after 10 seconds.
     */
    private static void waitFor(View root, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 4000);
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Depth-first search returning the first TextView whose text contains the string, or null when
     * there is none; matching a substring also finds text inside longer labels.
     */
    static View find(View view, String text) {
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
