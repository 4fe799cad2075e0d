/*
 * Forwards messages to android.util.Log at five levels, printing only while
 * AppController.bOpenAppLog is true. The flag is read on every call, so changing it at runtime
 * takes effect at once. The one-argument versions tag with "meepo"; the two-argument versions use
 * the caller's tag.
 */
package com.qualeno.meepo.util;

import android.util.Log;

import com.qualeno.meepo.controller.AppController;

public class LogUtil {
    /**
     * Default tag for the one-argument overloads.
     */
    static final String TAG = "meepo";

    /*
    ###################################AppLog########################################
    */
    public static void d(String str) {
        if (AppController.bOpenAppLog) {
            Log.d(TAG, str);
        }
    }

    public static void e(String str) {
        if (AppController.bOpenAppLog) {
            Log.e(TAG, str);
        }
    }

    public static void v(String str) {
        if (AppController.bOpenAppLog) {
            Log.v(TAG, str);
        }
    }

    public static void i(String str) {
        if (AppController.bOpenAppLog) {
            Log.i(TAG, str);
        }
    }

    public static void w(String str) {
        if (AppController.bOpenAppLog) {
            Log.w(TAG, str);
        }
    }

    public static void d(String tag, String str) {
        if (AppController.bOpenAppLog) {
            Log.d(tag, str);
        }
    }

    public static void e(String tag, String str) {
        if (AppController.bOpenAppLog) {
            Log.e(tag, str);
        }
    }

    public static void v(String tag, String str) {
        if (AppController.bOpenAppLog) {
            Log.v(tag, str);
        }
    }

    public static void i(String tag, String str) {
        if (AppController.bOpenAppLog) {
            Log.i(tag, str);
        }
    }

    public static void w(String tag, String str) {
        if (AppController.bOpenAppLog) {
            Log.w(tag, str);
        }
    }

}
