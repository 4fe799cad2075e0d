// Stand-in for LeanCloud analytics (cn.leancloud.android:avoscloud-statistics), not served: records nothing.
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public final class AVAnalytics {
    private AVAnalytics() {
    }

    public static void setAppChannel(String channel) {
    }

    /**
     * Records nothing, unlike LeanCloud's AVAnalytics, which counts the event.
     */
    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
