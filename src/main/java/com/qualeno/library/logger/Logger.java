package com.qualeno.library.logger;

import android.util.Log;

/**
 * The app's log: messages go to logcat under the "meepo" tag.
 */
public final class Logger {
    private static final String TAG = "meepo";

    private Logger() {
    }

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    /**
     * A payload as it came, one log line.
     */
    public static void print(String message) {
        Log.i(TAG, String.valueOf(message));
    }
}
