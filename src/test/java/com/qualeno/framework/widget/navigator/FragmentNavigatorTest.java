/*
 * Checks FragmentNavigator, which shows one of an adapter's pages in a container and hides the
 * others. Each test gets a resumed FragmentActivity whose content is a bare FrameLayout with a
 * generated id. The adapter's getItem counts the pages it builds, so the tests can tell reuse from
 * rebuilding. The second test saves the shown position to a Bundle and checks that a new navigator
 * restores both the position and the same fragment.
 */
package com.qualeno.framework.widget.navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentNavigatorTest {
    private FragmentActivity activity;
    private int containerId;
    /**
     * Counts getItem calls within one test. JUnit creates a new test instance for each test, so
     * the count starts at zero every time.
     */
    private int built;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        containerId = View.generateViewId();
        container.setId(containerId);
        activity.setContentView(container);
    }

    /** An adapter that builds its pages under getItem, as some screens write it. */
    private FragmentNavigator navigator() {
        // Each call makes a new adapter over the same fragment manager, so two navigators see the
        // same added fragments.
        return new FragmentNavigator(activity.getSupportFragmentManager(), new FragmentNavigatorAdapter() {
            @Override
            public Fragment getItem(int position) {
                built++;
                return new Fragment();
            }

            @Override
            public int getCount() {
                return 2;
            }
        }, containerId);
    }

    @Test
    public void showsOnePageAndKeepsTheOthersHidden() {
        FragmentNavigator navigator = navigator();
        navigator.showFragment(0);
        Fragment first = navigator.getCurrentFragment();
        navigator.showFragment(1);
        Fragment second = navigator.getCurrentFragment();

        assertNotSame(first, second);
        assertTrue(first.isHidden());
        assertFalse(second.isHidden());
        assertTrue(second.isAdded());

        navigator.showFragment(0);
        assertSame(first, navigator.getCurrentFragment());
        assertTrue(second.isHidden());
        // Going back to page 0 reused the fragment already added, so getItem ran only twice.
        assertEquals(2, built);

        // The true flag forces a rebuild. getItem runs again and a new fragment takes the place of
        // the first.
        navigator.showFragment(0, true);
        assertNotSame(first, navigator.getCurrentFragment());
        assertEquals(3, built);
    }

    @Test
    public void restoresTheShownPosition() {
        FragmentNavigator navigator = navigator();
        navigator.showFragment(1);
        Bundle state = new Bundle();
        navigator.onSaveInstanceState(state);

        FragmentNavigator restored = navigator();
        // onCreate reads position 1 from the bundle. The fragment it returns is the one already in
        // the manager, not a freshly built one.
        restored.onCreate(state);
        assertEquals(1, restored.getCurrentPosition());
        assertSame(navigator.getCurrentFragment(), restored.getCurrentFragment());
    }
}
