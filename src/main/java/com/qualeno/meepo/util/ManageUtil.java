/*
 * Decides whether the app is in the background by scanning the running processes for one of the
 * app's own in the foreground.
 */
package com.qualeno.meepo.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ManageUtil {

    /**
     * Whether none of the app's processes is in the foreground.
     */
    public static boolean isApplicationBroughtToBackground(Context context) {
        // Processes that belong to the app are those whose name starts with the package name, so
        // ":remote"-style processes count as well.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A null process list is treated as background, because the method then falls through to
        // true.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.startsWith(context.getPackageName())
                        && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    // The first matching foreground process ends the scan, because one is enough
                    // to mean the app is not in the background.
                    return false;
                }
            }
        }
        return true;
    }
}
