package com.qualeno.meepo.view.event;

import android.content.Intent;
import android.widget.TextView;

import com.qualeno.lib.BaseApplication;
import com.qualeno.meepo.R;
import com.qualeno.meepo.V1Server;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * An event opened by its id, as a push or the home tabs open it: the detail comes from the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class EventDetailActivityTest {
    private V1Server server;

    @Before
    public void setUp() throws Exception {
        server = new V1Server();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void showsTheEventOfTheGivenId() throws Exception {
        server.answer("/v2/livenews/11", "{\"id\":\"11\",\"contentHtml\":\"<p>央行宣布降准</p>\",\"importance\":\"1\","
                + "\"createdAt\":\"1500000000\"}")
                .answer("/v2/comments", "{\"comments\":[]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventDetailActivity.class)
                .putExtra(EventDetailActivity.key_event_id, "11");
        EventDetailActivity activity = Robolectric.buildActivity(EventDetailActivity.class, intent).setup().get();

        server.take("/v2/livenews/11");
        final TextView content = (TextView) activity.findViewById(R.id.event_content);
        V1Server.await(() -> content.getText().length() > 0);
        assertEquals("央行宣布降准", content.getText().toString().trim());
        assertTrue(((TextView) activity.findViewById(R.id.create_time)).getText().length() > 0);
    }
}
