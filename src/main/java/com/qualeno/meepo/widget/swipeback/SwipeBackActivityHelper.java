/*
 * Holds one SwipeBackLayout per activity; onActivityCreate must run before onPostCreate, which
 * moves the content into the layout, and findViewById then looks inside that layout.
 */
package com.qualeno.meepo.widget.swipeback;

import android.app.Activity;
import android.view.View;

/**
 * Gives an activity its SwipeBackLayout: made in onCreate, put around the content in onPostCreate.
 */
public class SwipeBackActivityHelper {
    private final Activity mActivity;
    private SwipeBackLayout mSwipeBackLayout;

    public SwipeBackActivityHelper(Activity activity) {
        mActivity = activity;
    }

    public void onActivityCreate() {
        mSwipeBackLayout = new SwipeBackLayout(mActivity);
    }

    public void onPostCreate() {
        mSwipeBackLayout.attachToActivity(mActivity);
    }

    public View findViewById(int id) {
        // Returns null until onActivityCreate has made the layout.
        return mSwipeBackLayout != null ? mSwipeBackLayout.findViewById(id) : null;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }
}
