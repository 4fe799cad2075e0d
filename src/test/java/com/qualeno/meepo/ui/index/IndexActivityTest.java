/*
 * Checks how the main index screen picks its visible tab: from a route opened through Router, from
 * an extra_router URL in its intent, and from a tap on a tab item. Every case hands the activity
 * to assertShowsTab. That method finds the fragments tagged index_tab_N, requires only the
 * expected one to be shown, and then removes every fragment so nothing carries into the next case.
 * Intents started by Router.open are read back from the shadow application.
 */
package com.qualeno.meepo.ui.index;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.qualeno.meepo.R;
import com.qualeno.robin.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class IndexActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theRouteOfEachTabOpensTheIndexOnThatTab() {
        // routes and tabs are parallel, so routes[i] must open tab tabs[i]. The three entry routes
        // map to tab 0, /livenews to 1, /ding to 3 and /zixuan to 4.
        String[] routes = {"/index", "/discover/recommend", "/discover/premium", "/livenews", "/ding", "/zixuan"};
        int[] tabs = {0, 0, 0, 1, 3, 4};
        for (int i = 0; i < routes.length; i++) {
            assertTrue(routes[i], Router.open("https://app.example" + routes[i]));
            // getNextStartedActivity takes the intent off the shadow's queue, so each round sees
            // only the intent its own route started.
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(IndexActivity.class.getName(), intent.getComponent().getClassName());
            assertShowsTab(Robolectric.buildActivity(IndexActivity.class, intent).setup().get(), tabs[i]);
        }
    }

    @Test
    public void extraRouterChoosesTheTabOrOpensItsScreen() {
        Intent toZixuan = new Intent(app, IndexActivity.class).putExtra("extra_router", "https://app.example/zixuan");
        assertShowsTab(Robolectric.buildActivity(IndexActivity.class, toZixuan).setup().get(), 4);
        // A tab route in extra_router only switches the tab, so no activity may be started.
        assertNull(shadowOf(app).getNextStartedActivity());

        // A route that is not a tab leaves tab 0 shown and starts its own screen instead.
        Intent toSplash = new Intent(app, IndexActivity.class).putExtra("extra_router", "https://app.example/splash");
        assertShowsTab(Robolectric.buildActivity(IndexActivity.class, toSplash).setup().get(), 0);
        assertEquals("com.qualeno.meepo.ui.splash.SplashActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTappedTabReplacesTheShownOne() {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, new Intent(app, IndexActivity.class)).setup().get();
        // Clicking the Ding tab item must swap the shown fragment to tab 3 once pending
        // transactions run.
        index.findViewById(R.id.item_tab_ding).performClick();
        index.getSupportFragmentManager().executePendingTransactions();
        assertShowsTab(index, 3);
    }

    private static void assertShowsTab(IndexActivity index, int tab) {
        index.getSupportFragmentManager().executePendingTransactions();
        for (Fragment f : index.getSupportFragmentManager().getFragments()) {
            String tag = f.getTag();
            if (tag != null && tag.startsWith("index_tab_")) {
                assertEquals(tag, tag.equals("index_tab_" + tab), !f.isHidden());
            }
        }
        // Covers what the loop alone would let pass: if no tagged fragment existed, the loop would
        // assert nothing.
        assertFalse(index.getSupportFragmentManager().findFragmentByTag("index_tab_" + tab).isHidden());
        // the tabs' views leave the window, so the Ding header's index quotes leave the shared quote queue
        for (Fragment f : index.getSupportFragmentManager().getFragments()) {
            index.getSupportFragmentManager().beginTransaction().remove(f).commitNowAllowingStateLoss();
        }
    }
}
