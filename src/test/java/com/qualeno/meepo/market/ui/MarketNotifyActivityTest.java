/*
 * Drives the unusual-move notice screen against prepared HTTP answers. The screen loads its types
 * and subjects with one GET. The test pumps the main looper until the type list fills, then lays
 * out both lists so their rows exist and checks the first row of each. Finally it switches the
 * first type on and expects a follow POST carrying that type's id.
 */
package com.qualeno.meepo.market.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualeno.framework.network.HttpGlobal;
import com.qualeno.meepo.market.R;
import com.qualeno.standin.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J08: the unusual-move notices screen lists the move types and subjects and follows a type switched on. */
@RunWith(RobolectricTestRunner.class)
public class MarketNotifyActivityTest {

    @Rule
    public final StandIn server = new StandIn();

    @Test
    public void switchingATypeOnFollowsIt() {
        // Set before the activity is built, because the screen starts loading during setup() and
        // the test never triggers a load itself.
        HttpGlobal.INSTANCE.setBaseUrl(RuntimeEnvironment.getApplication().getString(com.qualeno.meepo.R.string.url_release_xgb));
        server.data("GET /xgb/market/yidong/types", "{\"types\":[{\"id\":4,\"title\":\"封板异动\",\"following\":false}],"
                + "\"subjects\":[{\"id\":9,\"title\":\"芯片国产化\",\"desc\":\"设备与材料\"}]}");
        // Registered up front, although this request only goes out after the switch is toggled at
        // the end; the 4 in the path is the id from the types answer.
        server.data("POST /xgb/market/yidong/types/4/follow", "{}");
        MarketNotifyActivity screen = Robolectric.buildActivity(MarketNotifyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MarketNotifyActivity.class)).setup().get();
        RecyclerView types = screen.findViewById(R.id.recycler_types);
        RecyclerView subjects = screen.findViewById(R.id.recycler_subjects);
        // The answer arrives off the main thread, so the looper is idled repeatedly until the
        // adapter has rows or ten seconds pass. On timeout the loop just ends and the row lookups
        // below fail.
        long end = System.currentTimeMillis() + 10_000;
        while (types.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        // One more idle after the wait, so that work posted along with the last result also runs.
        shadowOf(Looper.getMainLooper()).idle();
        for (RecyclerView list : new RecyclerView[]{types, subjects}) {
            // A RecyclerView creates no child rows until it is measured and laid out. Exactly 1080
            // wide and at most 1920 tall leaves room for the single row that getChildAt(0) reads.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, 1920);
        }
        assertEquals("封板异动", ((TextView) types.getChildAt(0).findViewById(R.id.txt_title)).getText().toString());
        assertEquals("芯片国产化", ((TextView) subjects.getChildAt(0).findViewById(R.id.txt_subject_title)).getText().toString());

        ((Switch) types.getChildAt(0).findViewById(R.id.switch_notify)).setChecked(true);
        // Switching the row on should send the follow POST for type 4, and await hands back the
        // request recorded for that route.
        server.await("POST /xgb/market/yidong/types/4/follow");
    }
}
