/*
 * Adds a full-size FrameLayout with a centred ProgressBar on top of the activity's content view. A
 * tag on the cover keeps one screen from getting two.
 */
package com.qualeno.meepo.density;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A spinner over the middle of the screen's content while it waits; the screen's own progress
 * dialog tells when the wait ends, so the spinner stays until the screen goes.
 */
public final class LoadingHelper {
    private static final String TAG = "LoadingHelper";

    private LoadingHelper() {
    }

    public static void show(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // A second call while the cover is present does nothing.
        if (content.findViewWithTag(TAG) != null) {
            return;
        }
        FrameLayout cover = new FrameLayout(activity);
        cover.setTag(TAG);
        ProgressBar bar = new ProgressBar(activity);
        cover.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        // Added last, so it is drawn above the screen's other content.
        content.addView(cover, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
