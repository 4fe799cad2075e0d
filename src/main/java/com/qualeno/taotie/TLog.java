/*
 * Forwards messages at info, debug, warning and error level to android.util.Log under the Taotie
 * tag, but only while the static DEBUGGER flag is on. Taotie.debugger() sets that flag.
 */
package com.qualeno.taotie;

import android.util.Log;

public class TLog {
    public static boolean DEBUGGER = false;
    private static final String TAG = "Taotie";

    public static void i(String message) {
        if (DEBUGGER) {
            Log.i(TAG, message);
        }
    }

    public static void d(String message) {
        if (DEBUGGER) {
            Log.d(TAG, message);
        }
    }

    public static void w(String message) {
        if (DEBUGGER) {
            Log.w(TAG, message);
        }
    }

    public static void e(String message) {
        if (DEBUGGER) {
            Log.e(TAG, message);
        }
    }
}
