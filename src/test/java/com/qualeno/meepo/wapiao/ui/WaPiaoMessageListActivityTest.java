/*
 * Tests the WaPiao message list screen under Robolectric. setUp points HttpGlobal at the release
 * URL and stores subject 77 as wa_piao_bao in KVConfig through reflection, as WaPiaoActivityTest
 * does. The test queues a page holding one message item and one ad item, then starts the activity.
 * It checks that the request asks for 15 items, and lays out the RecyclerView until rows appear.
 */
package com.qualeno.meepo.wapiao.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

import okhttp3.mockwebserver.RecordedRequest;

/** WaPiao's "look all" list (/wapiao/message): the subject's articles from the server. */
@RunWith(RobolectricTestRunner.class)
public class WaPiaoMessageListActivityTest {

    @Rule
    public final StandIn server = new StandIn();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        HttpGlobal.INSTANCE.setBaseUrl(app.getString(R.string.url_release_xgb));
        java.lang.reflect.Method prefs = KVConfig.class.getDeclaredMethod("getPreferences");
        prefs.setAccessible(true);
        ((android.content.SharedPreferences) prefs.invoke(KVConfig.INSTANCE)).edit()
                .putString("specialsubjectids", "{\"wa_piao_bao\":{\"subject_id\":77}}").commit();
        // Without this eviction, a value that an earlier test in the same JVM already read would
        // stay in KVConfig's static cache.
        java.lang.reflect.Field cache = KVConfig.class.getDeclaredField("cache");
        cache.setAccessible(true);
        ((android.util.LruCache<?, ?>) cache.get(null)).evictAll();
    }

    @Test
    public void listsTheSubjectsArticles() throws Exception {
        // Each item's value is JSON text inside a string. The second item has type ad, and the
        // adapter is expected to hold 1 item, so only the message is listed.
        server.data("GET /xgb/subjects/messages/v2/77", "{\"items\":[{\"type\":\"message\",\"value\":"
                + "\"{\\\"id\\\":\\\"501\\\",\\\"title\\\":\\\"新挖题材：固态电池\\\",\\\"createdAt\\\":1700000000}\"},"
                + "{\"type\":\"ad\",\"value\":\"{}\"}],\"nextMark\":\"\"}");

        WaPiaoMessageListActivity activity = Robolectric.buildActivity(WaPiaoMessageListActivity.class).setup().visible().get();

        RecordedRequest request = server.await("GET /xgb/subjects/messages/v2/77");
        assertEquals("15", request.getRequestUrl().queryParameter("limit"));
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Runs up to 50 rounds of 100 ms, idling the looper and laying the list out at 1080 by
        // 1920 until it has child views.
        for (int i = 0; i < 50 && list.getChildCount() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
        }
        assertEquals(1, list.getAdapter().getItemCount());
        // With one item listed, the empty view must stay GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.view_empty).getVisibility());
    }
}
