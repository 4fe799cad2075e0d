// Stand-in for the CMCC one-click sign-in SDK (com.sdk.*, bundled in the Shanyan aar), not served: its log helpers.
package com.sdk.base.framework.log.util;

import android.text.TextUtils;
import android.util.Log;

public class LogUtils {
    public static void logError(String tag, String msg, boolean debug) {
        if (debug) Log.e(tag, msg);
    }

    public static void logWarning(String tag, String msg, boolean debug) {
        if (debug) Log.w(tag, msg);
    }

    public static boolean isNotEmpty(String s) {
        return !TextUtils.isEmpty(s);
    }
}
