/*
 * Static helpers shared by the older screen tests. freshStore clears two singletons by reflection
 * so each test rebuilds them. take and await poll by alternating a main-looper run with a short
 * real sleep, and stop after WAIT_MILLIS.
 */
package com.qualeno.meepo;

import android.os.Looper;

import com.qualeno.lib.util.BasePreferenceUtil;
import com.qualeno.meepo.sqllite.DbLocation;
import com.qualeno.standin.StandIn;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.RecordedRequest;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the old generation's screen tests share: a fresh store (DbLocation) and settings for each
 * test, and waiting for the servers' stand-in while the main looper runs (answers arrive on the
 * request threads and are handed to the main thread).
 */
public final class V1Screens {
    /**
     * Ten-second limit shared by take and await.
     */
    private static final long WAIT_MILLIS = 10_000;

    private V1Screens() {
    }

    /**
     * Nulls the static instance fields so the next access builds new objects; it must run before
     * the test first uses either class.
     */
    public static void freshStore() throws Exception {
        reset(BasePreferenceUtil.class);
        reset(DbLocation.class);
    }

    /** The latest request matching the key, running the main looper until one has come. */
    public static RecordedRequest take(StandIn server, String key) throws InterruptedException {
        long end = System.currentTimeMillis() + WAIT_MILLIS;
        while (true) {
            List<RecordedRequest> found = server.requests(key);
            if (!found.isEmpty()) {
                // When several requests match, the last one recorded is returned.
                return found.get(found.size() - 1);
            }
            if (System.currentTimeMillis() > end) {
                // Past the deadline the wait is handed to server.await, whose own blocking and
                // failure behaviour then decides the outcome.
                return server.await(key);
            }
            idle();
        }
    }

    /** Runs the main looper until the condition holds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + WAIT_MILLIS;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            idle();
        }
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }

    /**
     * Requires a static field named exactly "instance"; if it is absent, NoSuchFieldException
     * propagates to the caller.
     */
    private static void reset(Class<?> type) throws Exception {
        Field f = type.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }
}
