/*
 * Checks that PullToRefreshView starts a refresh only for a drag that goes past its header, and
 * that it ignores drags while pulling or refreshing is switched off. setUp builds the view with
 * one content child and a MyRefreshView header holding a RefreshIconArc. It counts listener calls
 * in refreshes and lays the view out at 480 by 800.
 */
package com.qualeno.framework.widget.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshViewTest {
    private PullToRefreshView view;
    /**
     * Incremented by the refresh listener. It starts at zero for each test, because JUnit makes a
     * new instance per test.
     */
    private int refreshes;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new PullToRefreshView(activity);
        view.addView(new View(activity));
        MyRefreshView header = new MyRefreshView(activity);
        header.setRefreshView(new RefreshIconArc(activity));
        view.setRefreshView(header);
        view.setOnRefreshListener(() -> refreshes++);
        activity.setContentView(view);
        // The view is measured and laid out by hand so that the header and content have sizes
        // before any touch arrives.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /** Drags from y=100 down by the given distance, then lets go. */
    private void pull(float distance) {
        // All events share the down time t. The ten moves spread the distance evenly, so a 60 pull
        // moves 6 at a time, and the up event lands at the full distance.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + step, MotionEvent.ACTION_MOVE, 100, 100 + distance * step / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, 100, 100 + distance, 0));
        // Runs anything that the release posted to the main looper before the caller checks the
        // state.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void onlyAPullPastTheHeaderRefreshes() {
        // A 60 pull stays short of what triggers a refresh, while a 400 pull goes past it and
        // calls the listener once.
        pull(60);
        assertEquals(0, refreshes);
        assertFalse(view.isRefreshing());

        pull(400);
        assertEquals(1, refreshes);
        assertTrue(view.isRefreshing());

        // setRefreshing(false) ends a refresh that a pull started.
        view.setRefreshing(false);
        assertFalse(view.isRefreshing());
    }

    @Test
    public void noPullWhileBlocked() {
        // setCanPull is restored before the second pull, so each of the two switches has to block
        // a 400 pull on its own.
        view.setCanPull(false);
        pull(400);
        view.setCanPull(true);
        view.setEnableRefresh(false);
        pull(400);
        assertEquals(0, refreshes);
    }
}
