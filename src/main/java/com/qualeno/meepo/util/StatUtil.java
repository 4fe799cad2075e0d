/*
 * Passes events to AVAnalytics and page resume or pause to MobclickAgent. onCreate and onStart
 * only log the page name. A fragment's pause is sent as its activity's pause.
 */
package com.qualeno.meepo.util;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.avos.avoscloud.AVAnalytics;
import com.umeng.analytics.MobclickAgent;
import com.qualeno.meepo.module.other.StatModel;

/**
 * Page and event statistics of the old screens, handed to the analytics SDKs.
 */
public class StatUtil {

    /**
     * An event: module, event id and label; the label or, when empty, the module goes along.
     */
    public static void onEvent(Context context, String module, String eventId, String label) {
        // A null context sends nothing.
        if (context == null) {
            return;
        }
        // The label is used when it is non-empty, otherwise the module. So ("news", "click", "")
        // sends "news", and ("news", "click", "top") sends "top".
        String value = label != null && label.length() > 0 ? label : module;
        // When both the label and the module are empty or null, the event is sent with its id
        // alone.
        if (value != null && value.length() > 0) {
            AVAnalytics.onEvent(context, eventId, value);
        } else {
            AVAnalytics.onEvent(context, eventId);
        }
    }

    /**
     * onCreate and onStart only write a log line naming the page, so statModel must not be null.
     */
    public static void onCreate(Context context, StatModel statModel) {
        LogUtil.d("StatUtil", "create " + statModel.pageName);
    }

    public static void onStart(Context context, StatModel statModel) {
        LogUtil.d("StatUtil", "start " + statModel.pageName);
    }

    /**
     * onResume and onPause must be called in pairs for each screen. The statModel is ignored by
     * both.
     */
    public static void onResume(Context context, StatModel statModel) {
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context, StatModel statModel) {
        MobclickAgent.onPause(context);
    }

    /**
     * The fragment's activity is used as the context, so a detached fragment passes a null
     * context.
     */
    public static void onPause(Fragment fragment, StatModel statModel) {
        onPause(fragment.getActivity(), statModel);
    }
}
