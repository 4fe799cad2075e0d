/*
 * Robolectric tests that start EventDetailActivity with event id 11 and check its content, its
 * time and how its comments are drawn. open serves the event and a comments answer chosen by each
 * test before the activity is built, so both requests made on start find an answer. setUp clears
 * the store first so nothing from an earlier test is shown. The comment tests cover stock slots
 * parsed from a comment's text and a comment with no user.
 */
package com.qualeno.meepo.view.event;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualeno.lib.BaseApplication;
import com.qualeno.meepo.R;
import com.qualeno.meepo.V1Screens;
import com.qualeno.standin.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An event opened by its id, as a push or the home tabs open it: the detail comes from the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class EventDetailActivityTest {
    @Rule
    public final StandIn server = new StandIn();

    @Before
    public void setUp() throws Exception {
        V1Screens.freshStore();
    }

    @Test
    public void showsTheEventOfTheGivenId() throws Exception {
        EventDetailActivity activity = open("{\"comments\":[]}");

        V1Screens.take(server, "GET /v2/livenews/11");
        final TextView content = (TextView) activity.findViewById(R.id.event_content);
        V1Screens.await(() -> content.getText().length() > 0);
        // contentHtml is a single paragraph. The text is compared trimmed because HTML conversion
        // can leave trailing line breaks.
        assertEquals("央行宣布降准", content.getText().toString().trim());
        // createdAt is in epoch seconds. Only a non-empty time label is checked; its formatted
        // text is not compared.
        assertTrue(((TextView) activity.findViewById(R.id.create_time)).getText().length() > 0);
    }

    @Test
    public void aCommentWithOneStockKeepsFourStockSlots() throws Exception {
        // The stock is written inline between dollar signs as name(code), and the comment row
        // lists it in its stock area.
        EventDetailActivity activity = open("{\"comments\":[{\"id\":\"5\",\"content\":\"利好银行$浦发银行(600000)$\","
                + "\"upVotes\":\"0\",\"createdAt\":\"1500000000\",\"user\":{\"id\":\"3\",\"firstName\":\"三\",\"lastName\":\"张\"}}]}");

        ViewGroup comments = (ViewGroup) activity.findViewById(R.id.comment_contair);
        V1Screens.await(() -> comments.getChildCount() > 0);
        // The slots are the children of the first child of relative_shares_gains.
        ViewGroup stocks = (ViewGroup) ((ViewGroup) comments.getChildAt(0).findViewById(R.id.relative_shares_gains)).getChildAt(0);
        // the stock and three empty slots, each followed by a divider
        assertEquals(8, stocks.getChildCount());
        // Slot 0 holds the parsed name, without the code or the dollar signs.
        assertEquals("浦发银行", ((TextView) stocks.getChildAt(0).findViewById(R.id.shares_name)).getText().toString());
    }

    @Test
    public void aCommentWithoutItsWriterShowsAndItsAvatarOpensNothing() throws Exception {
        // The comment has no user field at all. The row must still show its content, and a click
        // on the avatar must start nothing.
        EventDetailActivity activity = open("{\"comments\":[{\"id\":\"5\",\"content\":\"利好银行\",\"upVotes\":\"0\",\"createdAt\":\"1500000000\"}]}");

        ViewGroup comments = (ViewGroup) activity.findViewById(R.id.comment_contair);
        V1Screens.await(() -> comments.getChildCount() > 0);
        assertEquals("利好银行", ((TextView) comments.getChildAt(0).findViewById(R.id.comment_content)).getText().toString());
        comments.getChildAt(0).findViewById(R.id.analystsAvatar).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Opens event 11 (央行宣布降准) with the given comments answer. */
    private EventDetailActivity open(String comments) {
        server.raw("GET /v2/livenews/11", "{\"id\":\"11\",\"contentHtml\":\"<p>央行宣布降准</p>\",\"importance\":\"1\","
                + "\"createdAt\":\"1500000000\"}")
                .raw("GET /v2/comments", comments);
        // key_event_id carries the id as the string 11, matching the /v2/livenews/11 path served
        // above.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventDetailActivity.class)
                .putExtra(EventDetailActivity.key_event_id, "11");
        return Robolectric.buildActivity(EventDetailActivity.class, intent).setup().get();
    }
}
