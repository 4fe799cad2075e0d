/*
 * Helpers for the swipe-back screens; on API 30 and later an activity's window is made
 * translucent, and on older versions nothing is done.
 */
package com.qualeno.meepo.widget.swipeback;

import android.app.Activity;
import android.os.Build;

public class Utils {

    /**
     * Makes the window translucent, so the screen underneath shows while this one is swiped away.
     */
    public static void convertActivityToTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.setTranslucent(true);
        }
    }
}
