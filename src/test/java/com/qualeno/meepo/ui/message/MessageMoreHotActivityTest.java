/*
 * Checks that the hot-message list screen fetches its first page and shows the server's message as
 * its first row. The StandIn rule answers GET /xgb/messages/hot with one message. The test builds
 * the activity and pumps the main looper until the adapter holds a row or ten seconds pass. It
 * then lays the list out at a fixed size so child views exist, and reads the first row's title and
 * the mark query parameter of the first recorded request.
 */
package com.qualeno.meepo.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualeno.framework.network.HttpGlobal;
import com.qualeno.meepo.R;
import com.qualeno.standin.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hot list that the following page's hot article opens (route /message/hot/list). */
@RunWith(RobolectricTestRunner.class)
public class MessageMoreHotActivityTest {

    @Rule
    public final StandIn server = new StandIn();

    @Test
    public void hotListShowsTheServersHotMessagesFromTheFirstMark() {
        HttpGlobal.INSTANCE.setBaseUrl(RuntimeEnvironment.getApplication().getString(R.string.url_release_xgb));
        server.data("GET /xgb/messages/hot", "{\"next_mark\":\"0\",\"messages\":[{\"id\":61,\"title\":\"半导体设备订单大增\"}]}");
        MessageMoreHotActivity hot = Robolectric.buildActivity(MessageMoreHotActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageMoreHotActivity.class)).setup().get();
        RecyclerView list = hot.findViewById(R.id.recycler_view);

        // This is a wall-clock deadline: the loop keeps idling the looper and yielding until the
        // adapter fills. On timeout it falls through, and the reads below then find no row.
        long end = System.currentTimeMillis() + 10_000;
        while (list.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        // One more idle runs work posted by the last delivery before the list is laid out.
        shadowOf(Looper.getMainLooper()).idle();
        // Without an explicit measure and layout the RecyclerView has no size, creates no child
        // views, and getChildAt(0) has nothing to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        TextView title = list.getChildAt(0).findViewById(R.id.tv_message_title);
        assertTrue(title.getText().toString().contains("半导体设备订单大增"));
        // The first page is asked for with mark "0".
        assertEquals("0", server.requests("GET /xgb/messages/hot").get(0).getRequestUrl().queryParameter("mark"));
    }
}
