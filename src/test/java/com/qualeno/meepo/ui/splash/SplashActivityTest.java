package com.qualeno.meepo.ui.splash;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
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

import static org.junit.Assert.assertEquals;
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
        LocalConfig.INSTANCE.putBoolean("splash_guide_shown", false);
    }

    @Test
    public void firstStartShowsConsentThenTheGuideThenTheIndex() {
        SplashActivity splash = launch();
        DialogFragment consent = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("BaoerProtocolDialog");
        assertNotNull(consent);
        assertEquals(View.GONE, splash.findViewById(R.id.splash_intro).getVisibility());

        consent.getDialog().findViewById(R.id.tv_agree).performClick();
        idle(500);
        assertTrue(LocalConfig.INSTANCE.getBoolean("show_protocol_dialog"));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_intro).getVisibility());
        assertNull(shadowOf(app).getNextStartedActivity());

        ViewPager pager = splash.findViewById(R.id.viewpager);
        pager.getChildAt(pager.getChildCount() - 1).performClick();
        assertOpensIndex(splash, null);
    }

    @Test
    public void laterStartShowsTheCommercialAndSkipOpensTheIndex() {
        seenBefore();
        server.data("GET /xgb/splash", "{\"id\":\"7\",\"enabled\":true,\"imgUrl\":\"http://localhost:18080/img.png\","
                + "\"startAt\":1577836800,\"endAt\":4102444800}");
        SplashActivity splash = launch();
        // the app's start-up (XGBInit) set the headers every API request carries
        assertEquals("Android", server.await("GET /xgb/splash").getHeader("X-Client-Type"));
        idle(300);
        assertNull(splash.getSupportFragmentManager().findFragmentByTag("BaoerProtocolDialog"));
        View skip = splash.findViewById(R.id.btn_skip);
        assertEquals(View.VISIBLE, skip.getVisibility());
        skip.performClick();
        assertOpensIndex(splash, null);
    }

    @Test
    public void laterStartWithoutACommercialGoesOnToTheRoutedPage() {
        seenBefore();
        server.error("GET /xgb/splash", 500, "down");
        Intent intent = launcherIntent().putExtra("extra_router", "https://app.example/ding");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        server.await("GET /xgb/splash");
        idle(300);
        assertOpensIndex(splash, "https://app.example/ding");
    }

    private void seenBefore() {
        LocalConfig.INSTANCE.putBoolean("show_protocol_dialog", true);
        LocalConfig.INSTANCE.putBoolean("splash_guide_shown", true);
    }

    private Intent launcherIntent() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private SplashActivity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup().get();
        idle(300);
        return splash;
    }

    private void assertOpensIndex(SplashActivity splash, String extraRouter) {
        idle(500);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(extraRouter, next.getStringExtra("extra_router"));
        assertTrue(splash.isFinishing());
    }

    private static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }
}
