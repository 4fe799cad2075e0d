/*
 * Checks that the polling service calls its registered pollers when poll() runs with a network,
 * and that it stops itself without polling when no active network is reported. PollingManager is a
 * shared singleton, so tearDown releases it after each test and the callback registered here does
 * not leak into others.
 */
package com.qualeno.meepo.service.polling;

import android.content.Context;
import android.net.ConnectivityManager;

import com.qualeno.lib.BaseApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The polling service polls at once while the app is in front, and ends itself without a network.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PollingServiceTest {

    @After
    public void tearDown() {
        PollingManager.getInstance().release();
    }

    @Test
    public void pollsNowInTheForegroundAndStopsWithoutNetwork() {
        final AtomicInteger polls = new AtomicInteger();
        // The callback counts its calls so that each poll() can be checked.
        PollingManager.getInstance().register(polls::incrementAndGet);
        PollingService service = Robolectric.buildService(PollingService.class).create().get();

        // Robolectric reports an active network by default, so this poll reaches the callback
        // exactly once.
        service.poll();
        assertEquals(1, polls.get());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network info makes the next poll see no network.
        shadowOf(cm).setActiveNetworkInfo(null);
        service.poll();
        // The count stays at 1 because the callback was not called again, and the service stopped
        // itself instead.
        assertEquals(1, polls.get());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
