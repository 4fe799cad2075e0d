/*
 * Tests the WaPiao screen under Robolectric against a StandIn server. setUp sets the base URL and
 * stores a config mapping wa_piao_bao to subject 77, so the screen asks for subject 77's details,
 * its messages and the renew-log list. The first test queues all three answers and checks the log
 * request's parameters. It then lays out and idles the window until a record's plate name is found
 * as text. The second test stores an empty config and checks that the screen still opens with its
 * toolbar shown.
 */
package com.qualeno.meepo.wapiao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualeno.framework.network.HttpGlobal;
import com.qualeno.meepo.base.kvconfig.KVConfig;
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

import static org.robolectric.Shadows.shadowOf;

/** WaPiao job: the screen loads the subject and its record list from the server and shows the records. */
@RunWith(RobolectricTestRunner.class)
public class WaPiaoActivityTest {

    @Rule
    public final StandIn server = new StandIn();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        HttpGlobal.INSTANCE.setBaseUrl(app.getString(R.string.url_release_xgb));
        storeSpecialSubjectIds("{\"wa_piao_bao\":{\"subject_id\":77}}");
    }

    /**
     * Reaches KVConfig's private getPreferences by reflection and writes the JSON under
     * specialsubjectids. commit writes synchronously, so the value is in place before the activity
     * starts. Evicting the static LruCache then keeps a value cached by an earlier test from
     * hiding the new one.
     */
    private static void storeSpecialSubjectIds(String json) throws Exception {
        // KVConfig holds the preferences of the first application of this JVM; write into those
        java.lang.reflect.Method prefs = KVConfig.class.getDeclaredMethod("getPreferences");
        prefs.setAccessible(true);
        ((android.content.SharedPreferences) prefs.invoke(KVConfig.INSTANCE)).edit()
                .putString("specialsubjectids", json).commit();
        // KVConfig keeps what earlier tests in this JVM read; drop it so the stored value is read
        java.lang.reflect.Field cache = KVConfig.class.getDeclaredField("cache");
        cache.setAccessible(true);
        ((android.util.LruCache<?, ?>) cache.get(null)).evictAll();
    }

    @Test
    public void showsTheDaysRecordsOfTheSubject() throws Exception {
        server.data("GET /xgb/subjects/show/v2/77", "{\"id\":\"77\",\"title\":\"挖票宝\",\"follower_count\":12345}");
        server.data("GET /xgb/subjects/messages/v2/77", "{\"items\":[]}");
        // The answer holds one day group with one renew_plate record and an empty nextCursor. The
        // record's plate_name is the text later searched for in the view tree.
        server.data("GET /xgb/v6/plate/premium_plate_renew_logs",
                "{\"items\":[{\"renew_date\":1700000000,\"renew_logs\":[{\"id\":\"r1\",\"renew_type\":\"renew_plate\","
                        + "\"plate_id\":\"p9\",\"plate_name\":\"固态电池\",\"desc\":\"新题材\",\"manual_updated_at\":1700000000,"
                        + "\"renew_date\":1700000000}]}],\"nextCursor\":\"\"}");

        WaPiaoActivity activity = Robolectric.buildActivity(WaPiaoActivity.class).setup().visible().get();

        RecordedRequest records = server.await("GET /xgb/v6/plate/premium_plate_renew_logs");
        // OkHttp's queryParameter gives null for an absent name and an empty string for an empty
        // value. These checks therefore require both parameters to be sent, each with an empty
        // value.
        assertEquals("", records.getRequestUrl().queryParameter("renew_type"));
        assertEquals("", records.getRequestUrl().queryParameter("cursor"));
        server.await("GET /xgb/subjects/show/v2/77");
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // the records answer reaches the main thread a little after the request was seen
        for (int i = 0; i < 50 && !hasText(root, "固态电池"); i++) {
            Thread.sleep(100);
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 4000);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue("record plate shown", hasText(root, "固态电池"));
    }

    @Test
    public void opensWithoutTheSubjectConfig() throws Exception {
        storeSpecialSubjectIds("{}"); // what KVConfig gives before the config is fetched
        server.data("GET /xgb/v6/plate/premium_plate_renew_logs", "{\"items\":[],\"nextCursor\":\"\"}");

        WaPiaoActivity activity = Robolectric.buildActivity(WaPiaoActivity.class).setup().visible().get();

        server.await("GET /xgb/v6/plate/premium_plate_renew_logs");
        assertTrue(activity.findViewById(R.id.toolbar).isShown());
    }

    /**
     * Searches the view tree depth-first for a TextView whose text equals the given string.
     * contentEquals compares characters only, so styled text still matches.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) if (hasText(group.getChildAt(i), text)) return true;
        }
        return false;
    }
}
