/*
 * Holds small device helpers: converting dip to pixels with rounding, a fixed animation setting,
 * checking whether a package is installed, and reading the app version from ChannelManager.
 */
package com.qualeno.meepo.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.qualeno.lib.util.ChannelManager;

public class DeviceUtil {

    /**
     * Adding 0.5 before the cast rounds to the nearest pixel. At density 1.5, 3 dip gives 4.5 +
     * 0.5, which is 5 px, and 10 dip gives 15 px.
     */
    public static int getPixelFromDip(DisplayMetrics metrics, float dip) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, metrics) + 0.5f);
    }

    /**
     * Whether screens slide in and out; the old app always animated.
     */
    public static boolean getAnimationSetting() {
        return true;
    }

    /**
     * Whether an app with this package is installed.
     */
    public static boolean checkAppExit(Context context, String packageName) {
        // Only NameNotFoundException counts as not installed. Flags 0 asks for the basic package
        // info alone.
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getAppVersion() {
        return ChannelManager.getAppVersion();
    }
}
