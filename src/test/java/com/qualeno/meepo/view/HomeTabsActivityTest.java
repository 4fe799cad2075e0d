/*
 * Runs the old home screen's tabs against the rule's server. V1Screens resets the store before
 * each test, take returns the request for a request line, and await polls a condition. Data goes
 * from raw responses primed per request line, through the activity, into ListView adapters that
 * rowText reads back. Tabs are switched by clicking their buttons. The watchlist depends on a
 * stored user_id and otherwise shows a login prompt that opens the login screen. A separate test
 * checks that the splash screen forwards push extras here.
 */
package com.qualeno.meepo.view;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.qualeno.lib.BaseApplication;
import com.qualeno.meepo.R;
import com.qualeno.meepo.V1Screens;
import com.qualeno.standin.StandIn;
import com.qualeno.meepo.sqllite.DbLocation;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The old home screen, started as its splash screen starts it: the strategy tab lists the server's
 * strategies, the event tab its events, the watchlist tab the user's stocks or, logged out, asks
 * to log in; the
 * splash screen hands a push's page on to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class HomeTabsActivityTest {
    /**
     * One strategy with empty stock and tag lists and a user with split names; only the title is
     * asserted.
     */
    private static final String STRATEGIES = "{\"results\":[{\"id\":\"7\",\"title\":\"低估值蓝筹\",\"createdAt\":\"1500000000\","
            + "\"updatedAt\":\"1500000000\",\"stocks\":[],\"tags\":[],\"user\":{\"id\":\"3\",\"firstName\":\"三\",\"lastName\":\"张\"}}]}";
    /**
     * One event whose content is HTML; the row must show the text inside the paragraph.
     */
    private static final String EVENTS = "{\"results\":[{\"id\":\"11\",\"contentHtml\":\"<p>央行宣布降准</p>\",\"title\":\"降准\","
            + "\"importance\":\"1\",\"createdAt\":\"1500000000\"}]}";

    @Rule
    public final StandIn server = new StandIn();

    @Before
    public void setUp() throws Exception {
        // Runs before any activity starts, so the logged-out test is not affected by a user_id
        // stored by another test.
        V1Screens.freshStore();
    }

    private HomeTabsActivity start() {
        // Built with an explicit intent that carries no extras, as a plain launch.
        return Robolectric.buildActivity(HomeTabsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeTabsActivity.class)).setup().get();
    }

    private static String rowText(ListView list, int id) {
        // Asks the adapter for row 0 directly with no convert view, so the text is read without
        // the list having to lay out.
        View row = list.getAdapter().getView(0, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void strategyAndEventTabsShowTheServersLists() throws Exception {
        // raw returns the server, so both request lines are primed before the activity starts.
        server.raw("GET /v2/policies/index", STRATEGIES).raw("GET /v2/livenews", EVENTS);
        HomeTabsActivity activity = start();

        RecordedRequest request = V1Screens.take(server, "GET /v2/policies/index");
        // The Host header and a non-null TLS version show the call went to the configured host
        // over TLS, even though the rule's server answered it.
        assertEquals("api.newsfeed.example", request.getHeader("Host"));
        assertNotNull(request.getTlsVersion());
        // The first load asks for page 1.
        assertTrue(request.getRequestLine().contains("page=1"));
        final ListView strategies = (ListView) activity.findViewById(R.id.strategy_listview);
        // One strategy yet the wait is for more than one row, so the adapter counts a row beyond
        // the data, and row 0 is the strategy.
        V1Screens.await(() -> strategies.getAdapter().getCount() > 1);
        assertEquals("低估值蓝筹", rowText(strategies, R.id.strategy_title));

        activity.findViewById(R.id.homebtn_tab_event).performClick();
        V1Screens.take(server, "GET /v2/livenews");
        final ListView events = (ListView) activity.findViewById(R.id.event_listview);
        // The event list's adapter can be null until data arrives after the tab switch, hence the
        // null check before counting.
        V1Screens.await(() -> events.getAdapter() != null && events.getAdapter().getCount() > 1);
        assertTrue(rowText(events, R.id.event_content).contains("央行宣布降准"));
        assertTrue(activity.findViewById(R.id.homebtn_tab_event).isSelected());
    }

    @Test
    public void serverErrorShowsTheRetryViewAndEmptyListTheNoDataView() throws Exception {
        // A 500 answer on the strategy list must leave an error_text view in the tree.
        server.respond("GET /v2/policies/index", new MockResponse().setResponseCode(500));
        HomeTabsActivity activity = start();
        V1Screens.take(server, "GET /v2/policies/index");
        V1Screens.await(() -> activity.findViewById(R.id.error_text) != null);

        // Primed again after the failure; the event tab then gets an empty results list and must
        // show the no-data text.
        server.raw("GET /v2/policies/index", "{\"results\":[]}").raw("GET /v2/livenews", "{\"results\":[]}");
        activity.findViewById(R.id.homebtn_tab_event).performClick();
        V1Screens.take(server, "GET /v2/livenews");
        V1Screens.await(() -> activity.findViewById(R.id.text) != null);
        assertEquals(activity.getString(R.string.p14_no_data),
                ((TextView) activity.findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void splashOpensTheHomeTabsWithThePushedPage() {
        // The extras a push carries: type event_detail and the event id under nid.
        Intent pushed = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("type", "event_detail").putExtra("nid", "11");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, pushed).setup().get();
        // Advances the main looper two seconds so the splash's delayed start of the next screen
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeTabsActivity.class.getName(), next.getComponent().getClassName());
        // The nid extra must be passed through unchanged so the home screen can open the pushed
        // event.
        assertEquals("11", next.getStringExtra("nid"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void watchlistTabShowsTheUsersStocksInTheirOrder() throws Exception {
        // A stored user_id makes the watchlist tab load that user's stars instead of showing the
        // login prompt.
        DbLocation.getInstance().setKeyValue("user_id", "42");
        // Stars list SZ000001 first while the quotes answer SH600000 first; the list must follow
        // the stars. The test expects the screen to request //v2/finances with the double slash.
        server.raw("GET /v2/finance/asset/stars", "[{\"symbol\":\"SZ000001\"},{\"symbol\":\"SH600000\"}]")
                .raw("GET //v2/finances", "{\"results\":[{\"symbol\":\"SH600000\",\"title\":\"浦发银行\",\"prevClose\":\"10.00\"},"
                        + "{\"symbol\":\"SZ000001\",\"title\":\"平安银行\",\"prevClose\":\"12.00\"}]}");
        HomeTabsActivity activity = start();
        activity.findViewById(R.id.homebtn_tab_chose).performClick();

        V1Screens.take(server, "GET /v2/finance/asset/stars");
        final ListView stocks = (ListView) activity.findViewById(R.id.mychose_listview);
        V1Screens.await(() -> stocks.getAdapter() != null && stocks.getAdapter().getCount() == 2);
        // Row 0 is 平安银行, the SZ000001 quote, which shows the order comes from the stars and not
        // from the quote response.
        assertEquals("平安银行", rowText(stocks, R.id.gains_name));
    }

    @Test
    public void watchlistTabAsksALoggedOutUserToLogIn() throws Exception {
        HomeTabsActivity activity = start();
        activity.findViewById(R.id.homebtn_tab_chose).performClick();
        // With no user_id stored, the tab shows no_login_text instead of requesting stars.
        V1Screens.await(() -> activity.findViewById(R.id.no_login_text) != null);
        // The click is performed on the parent of no_login_text, which is what must open the login
        // screen.
        View mask = (View) activity.findViewById(R.id.no_login_text).getParent();
        mask.performClick();
        // Read from the application's shadow, where the started login activity is recorded.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(com.qualeno.meepo.view.profile.UserLoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
