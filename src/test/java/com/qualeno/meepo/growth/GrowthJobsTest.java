/*
 * Tests GrowthCouponBanner, GrowthRewardView and ABTest against replies queued on the server rule.
 * Each view starts hidden and is shown or hidden again by what its load call gets back, so the
 * test waits on visibility with waitFor, which idles the main looper until the condition holds or
 * ten seconds pass. The AB items carry start and stop times in seconds, and isActive is judged
 * against the current time.
 */
package com.qualeno.meepo.growth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import com.qualeno.framework.network.HttpGlobal;
import com.qualeno.meepo.growth.coupon.GrowthCouponBanner;
import com.qualeno.meepo.growth.coupon.GrowthRewardView;
import com.qualeno.standin.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class GrowthJobsTest {

    @Rule
    public final StandIn server = new StandIn();

    @Before
    public void setUp() {
        // The coupon, reward and AB routes resolve against this base URL.
        HttpGlobal.INSTANCE.setBaseUrl(RuntimeEnvironment.getApplication().getString(R.string.url_release_xgb));
    }

    @Test
    public void couponMarqueeAndRewardShowOnlyWhatTheServerOffers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        server.data("GET /xgb/v6/coupon/marquee", "{\"total\":2,\"marquee\":\"选股券明天到期\"}");
        GrowthCouponBanner banner = new GrowthCouponBanner(activity);
        // Starting GONE means the VISIBLE wait can only turn true from the loaded reply.
        banner.setVisibility(View.GONE);
        banner.loadCoupon();
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals("选股券明天到期", ((TextView) banner.findViewById(R.id.growth_coupon_expire)).getText().toString());

        // Second load on the same banner: total 0 with no marquee hides it again.
        server.data("GET /xgb/v6/coupon/marquee", "{\"total\":0}");
        banner.loadCoupon();
        waitFor(() -> banner.getVisibility() == View.GONE);

        // 12 in the path is the id passed to loadReward.
        server.data("GET /xgb/v6/reward/receive/subject/12", "{\"available\":true,\"items\":[{\"count\":3}]}");
        GrowthRewardView reward = new GrowthRewardView(activity);
        reward.setVisibility(View.GONE);
        reward.loadReward("12");
        waitFor(() -> reward.getVisibility() == View.VISIBLE);
        // The count 3 is placed into a fixed sentence; the leading space and dot are part of the
        // text.
        assertEquals(" · 您有3天免费试用未领取", ((TextView) reward.findViewById(R.id.growth_coupon_expire)).getText().toString());
    }

    @Test
    public void abTestIsActiveOnlyInsideItsWindow() {
        long now = System.currentTimeMillis() / 1000;
        // In seconds: subject-introduction runs from 60 s ago to 60 s ahead, so it is active now;
        // later starts 600 s ahead, so it is not active yet.
        server.data("GET /xgb/misc/getUserAbTestList", "{\"items\":["
                + "{\"key\":\"subject-introduction\",\"start_time\":" + (now - 60) + ",\"stop_time\":" + (now + 60) + "},"
                + "{\"key\":\"later\",\"start_time\":" + (now + 600) + ",\"stop_time\":" + (now + 900) + "}]}");
        ABTest.INSTANCE.loadItems();
        // Both keys are false before the load, so either one turning true marks the reply as taken
        // in; the asserts below tell which.
        waitFor(() -> ABTest.INSTANCE.isActive("later") || ABTest.INSTANCE.isActive(ABTest.SUBJECT_INTRODUCTION));

        assertTrue(ABTest.INSTANCE.isActive(ABTest.SUBJECT_INTRODUCTION));
        assertFalse(ABTest.INSTANCE.isActive("later"));
        // A key missing from the list is inactive.
        assertFalse(ABTest.INSTANCE.isActive("unknown"));
    }

    /** Runs the main looper until the answer from the stand-in has been taken in. */
    private static void waitFor(BooleanSupplier done) {
        // After ten seconds the final assert turns the timeout into a failure instead of letting
        // the caller read unchanged views.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
