/*
 * Checks that a resumed activity leads PollingLifecycle to bind PollingService, which then runs
 * registered providers again and again on the main looper. The service skips any provider whose
 * filter() returns true, and the binding is released when the activity pauses. Robolectric builds
 * the service, and the shadow application is told to return that service's binder for its
 * component. As a result, a bindService call for PollingService reaches this exact instance.
 */
package com.qualeno.business.polling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class PollingManagerImplTest {

    /**
     * Records each run. The twice latch reaches zero on the second run, and the polling loop below
     * waits on that latch.
     */
    static class CountingProvider implements IPollingProvider {
        final int id;
        final boolean skip;
        final AtomicInteger runs = new AtomicInteger();
        final CountDownLatch twice = new CountDownLatch(2);

        CountingProvider(int id, boolean skip) {
            this.id = id;
            this.skip = skip;
        }

        @Override
        public long getTime() {
            // The loop below moves the looper clock by this same 30, in milliseconds, each round,
            // so each round should allow one more run.
            return 30;
        }

        @Override
        public boolean filter() {
            // A provider built with skip set to true returns true here, and the test asserts that
            // such a provider never runs.
            return skip;
        }

        @Override
        public int getId() {
            return id;
        }

        @Override
        public void run() {
            runs.incrementAndGet();
            twice.countDown();
        }
    }

    @Test
    public void resumedActivityBindsServiceThatPollsRegisteredProviders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PollingService service = Robolectric.buildService(PollingService.class).create().get();
        // Without this mapping, the Robolectric application would hand no binder to a bindService
        // call for PollingService. With it, the call gets this service's onBind result.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PollingService.class), service.onBind(new Intent()));
        // Ids 11 and 12 keep the two providers apart. Only the one with skip false should ever
        // run.
        CountingProvider polled = new CountingProvider(11, false);
        CountingProvider filtered = new CountingProvider(12, true);
        PollingManagerImpl.getInstance().register(polled, filtered);
        app.registerActivityLifecycleCallbacks(new PollingLifecycle());

        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        // Runs everything that setup() queued on the main looper before the timed loop starts.
        shadowOf(Looper.getMainLooper()).idle();

        // the service reposts each provider after getTime() of the (simulated) clock
        for (int i = 0; i < 100 && polled.twice.getCount() > 0; i++) {
            // Each round moves the simulated clock by one provider interval. It then waits briefly
            // in real time, in case a run is counted on another thread. The loop stops after 100
            // rounds or once the latch is down.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
            polled.twice.await(50, TimeUnit.MILLISECONDS);
        }
        assertEquals(0, polled.twice.getCount());
        assertEquals(0, filtered.runs.get());
        activity.pause();
        // The shadow application records every connection passed to unbindService, so a non-empty
        // list shows that the pause released the binding.
        assertTrue(shadowOf(app).getUnboundServiceConnections().size() > 0);
    }
}
