/*
 * Thin wrappers over android.util.Log that drop every message unless the static isDebug flag is
 * true. The log method uses the library's own tag; the others take a tag from the caller.
 */
package com.zaltenia.marketlibrary.util;

import android.util.Log;

/**
 * The market library's log; it writes only while isDebug is set (MarketContext sets it from the
 * app's debuggable flag).
 */
public class MarketLog {

    private static final String TAG = "MarketLib";

    /**
     * Public and mutable, and false by default, so nothing is logged until it is set.
     */
    public static boolean isDebug = false;

    public static void log(String msg) {
        if (isDebug) {
            Log.d(TAG, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, msg);
        }
    }
}
