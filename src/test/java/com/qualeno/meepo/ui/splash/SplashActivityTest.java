/*
 * Launches SplashActivity from the app's launcher intent and follows each start-up path to
 * IndexActivity, with the StandIn rule answering the splash_guide and splash requests.
 * firstStart() stores both flags as false, so a test sees the consent dialog. Agreeing, or
 * refusing twice, leads to the guide request, and then either to the intro pager when there is no
 * guide or to guide pages stacked on the content view. seenBefore() sets both flags, so the splash
 * shows a commercial with a skip button instead, or moves on when that request fails. Each path
 * ends in assertOpensIndex, and until() and idle() advance the main looper while waiting.
 */
package com.qualeno.meepo.ui.splash;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.qualeno.framework.app.LocalConfig;
import com.qualeno.meepo.R;
import com.qualeno.meepo.ui.index.IndexActivity;
import com.qualeno.standin.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SplashActivityTest {

    @Rule
    public final StandIn server = new StandIn();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void firstStart() {
        // LocalConfig keeps the first test's preferences, so each test starts as a first start
        LocalConfig.INSTANCE.putBoolean("show_protocol_dialog", false);
        // False means the guide has not been walked yet; the guide test checks that reaching its
        // end stores true.
        LocalConfig.INSTANCE.putBoolean("KEY_SHOW_USER_GUIDE", false);
    }

    @Test
    public void firstStartShowsConsentThenTheIntroWhenThereIsNoGuideThenTheIndex() {
        SplashActivity splash = launch();
        // The consent dialog is looked up by its fragment tag; while it is up, the intro stays
        // hidden.
        DialogFragment consent = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("BaoerProtocolDialog");
        assertNotNull(consent);
        assertEquals(View.GONE, splash.findViewById(R.id.splash_intro).getVisibility());

        consent.getDialog().findViewById(R.id.tv_agree).performClick();
        server.await("GET /xgb/v6/misc/splash_guide"); // answered 404: no guide
        until(() -> splash.findViewById(R.id.splash_intro).getVisibility() == View.VISIBLE);
        // Agreeing stores show_protocol_dialog as true.
        assertTrue(LocalConfig.INSTANCE.getBoolean("show_protocol_dialog"));
        // Nothing is started while the intro is showing; only the click on its last page moves on.
        assertNull(shadowOf(app).getNextStartedActivity());

        ViewPager pager = splash.findViewById(R.id.viewpager);
        // The pager's last child stands for the intro's last page, whose click enters the app.
        pager.getChildAt(pager.getChildCount() - 1).performClick();
        assertOpensIndex(splash, null);
    }

    @Test
    public void refusingConsentTwiceStillGoesOnIntoTheApp() {
        SplashActivity splash = launch();
        TextView cancel = ((DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("BaoerProtocolDialog"))
                .getDialog().findViewById(R.id.tv_cancel);
        // The first refusal does not leave; it turns the cancel label into "不同意" and waits for a
        // second refusal.
        cancel.performClick();
        assertEquals("不同意", cancel.getText().toString());
        cancel.performClick();
        server.await("GET /xgb/v6/misc/splash_guide");
        until(() -> splash.findViewById(R.id.splash_intro).getVisibility() == View.VISIBLE);
        // Refusing still proceeds to the guide request and the intro, but the agreement flag stays
        // false.
        assertFalse(LocalConfig.INSTANCE.getBoolean("show_protocol_dialog"));
    }

    @Test
    public void firstStartWalksTheGuideAndItsLastPageEntersTheApp() {
        // One message with one plate with one stock, so each guide page's list has a single row to
        // pick; the stock's pcp 0.1 is checked on the last page.
        server.data("GET /xgb/v6/misc/splash_guide", "{\"items\":[{\"msg_id\":11,\"msg_title\":\"新规发布\","
                + "\"updated_at\":1700000000,\"plates\":[{\"id\":\"5\",\"name\":\"半导体\",\"pcp\":0.03,"
                + "\"limit_up_count\":2,\"reason\":\"政策利好\",\"stocks\":[{\"symbol\":\"600000.SS\","
                + "\"name\":\"示例股份\",\"price\":12.5,\"pcp\":0.1,\"pcp_7days\":0.25,\"updated_at\":1700000000,"
                + "\"reason\":\"龙头\"}]}]}]}");
        SplashActivity splash = launch();
        ((DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("BaoerProtocolDialog"))
                .getDialog().findViewById(R.id.tv_agree).performClick();
        // the pages in turn: a message, one of its plates, one of the plate's stocks
        String[] rows = {"新规发布", "半导体", "示例股份"};
        // View ids read from the first row of each page, matched by index with the expected texts
        // in rows.
        int[] texts = {R.id.tv_content, R.id.tv_plate_name, R.id.tv_stock_name};
        // Each step waits for the top page's list to have rows, checks and taps the first row, and
        // then presses next. The 300 ms idles let the click and the page change run before the
        // next page is looked for.
        for (int step = 0; step < 3; step++) {
            // page(splash) is read again on every check because each step adds a new page on top.
            until(() -> page(splash).findViewById(R.id.recyclerview) != null
                    && ((RecyclerView) page(splash).findViewById(R.id.recyclerview)).getChildCount() > 0);
            View row = ((RecyclerView) page(splash).findViewById(R.id.recyclerview)).getChildAt(0);
            assertTrue(rows[step], ((TextView) row.findViewById(texts[step])).getText().toString().contains(rows[step]));
            row.performClick();
            idle(300);
            page(splash).findViewById(R.id.btn_next).performClick();
            idle(300);
        }
        // After three steps the top page is the last one, which carries the button into the app.
        until(() -> page(splash).findViewById(R.id.btn_into_app) != null);
        assertEquals("示例股份", ((TextView) page(splash).findViewById(R.id.tv_stock_name)).getText().toString());
        // the stock's pcp 0.1 counts up to 10 %
        until(() -> "+10.00%".equals(((TextView) page(splash).findViewById(R.id.tv_stock_pcp)).getText().toString()));
        // Reaching the last page has already stored the guide as seen, before the button is
        // pressed.
        assertTrue(LocalConfig.INSTANCE.getBoolean("KEY_SHOW_USER_GUIDE"));
        page(splash).findViewById(R.id.btn_into_app).performClick();
        assertOpensIndex(splash, null);
    }

    @Test
    public void laterStartShowsTheCommercialAndSkipOpensTheIndex() {
        seenBefore();
        // An enabled commercial with an image URL and a start and end time, so the splash shows it
        // with a skip button.
        server.data("GET /xgb/splash", "{\"id\":\"7\",\"enabled\":true,\"imgUrl\":\"http://localhost:18080/img.png\","
                + "\"startAt\":1577836800,\"endAt\":4102444800}");
        SplashActivity splash = launch();
        // the app's start-up (XGBInit) set the headers every API request carries
        assertEquals("Android", server.await("GET /xgb/splash").getHeader("X-Client-Type"));
        // the answer reaches the screen a moment after the stand-in has the request
        until(() -> splash.findViewById(R.id.btn_skip).getVisibility() == View.VISIBLE);
        // A later start never shows the consent dialog.
        assertNull(splash.getSupportFragmentManager().findFragmentByTag("BaoerProtocolDialog"));
        View skip = splash.findViewById(R.id.btn_skip);
        assertEquals(View.VISIBLE, skip.getVisibility());
        skip.performClick();
        assertOpensIndex(splash, null);
    }

    @Test
    public void laterStartWithoutACommercialGoesOnToTheRoutedPage() {
        seenBefore();
        // With the commercial request failing, the splash moves on without any click.
        server.error("GET /xgb/splash", 500, "down");
        // The router extra put on the launcher intent is expected to reach IndexActivity
        // unchanged.
        Intent intent = launcherIntent().putExtra("extra_router", "https://app.example/ding");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        server.await("GET /xgb/splash");
        // Waits for the splash to finish on its own, proving that no skip was needed.
        until(splash::isFinishing);
        assertOpensIndex(splash, "https://app.example/ding");
    }

    private void seenBefore() {
        LocalConfig.INSTANCE.putBoolean("show_protocol_dialog", true);
        LocalConfig.INSTANCE.putBoolean("KEY_SHOW_USER_GUIDE", true);
    }

    private Intent launcherIntent() {
        // Fails early if the launcher entry is not SplashActivity, so the tests start the screen
        // the way the launcher does.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private SplashActivity launch() {
        // setup() takes the activity through create, start and resume; the 300 ms idle then runs
        // its posted start-up work, such as showing the consent dialog.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup().get();
        idle(300);
        return splash;
    }

    private void assertOpensIndex(SplashActivity splash, String extraRouter) {
        // Navigation may be posted with a delay, so 500 ms of looper time are run before the
        // started intents are read.
        idle(500);
        // getNextStartedActivity takes the intent off the started queue, so each call sees the
        // next one.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
        // A null extraRouter asserts the extra is absent.
        assertEquals(extraRouter, next.getStringExtra("extra_router"));
        assertTrue(splash.isFinishing());
    }

    /** The page on top: the guide's pages are added to the content view one over another. */
    private static View page(SplashActivity splash) {
        ViewGroup content = splash.findViewById(android.R.id.content);
        // The last child of the content view is the one drawn on top.
        return content.getChildAt(content.getChildCount() - 1);
    }

    /** Lets the main looper and the app's network threads run until the condition holds (5 s at most). */
    private static void until(BooleanSupplier condition) {
        // Each of at most 100 rounds runs 100 ms of main-looper time and sleeps 50 ms of real time
        // so network threads can deliver; if the condition is still false, the final assertTrue
        // fails.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            idle(100);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void idle(long millis) {
        // Advances the paused main looper's clock by millis, running every task that falls due in
        // that time.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }
}
