// Stand-in for the Meizu push SDK's logger (push-internal), not served: writes to logcat.
package com.meizu.cloud.pushinternal;

import android.util.Log;

public final class DebugLogger {
    private DebugLogger() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
