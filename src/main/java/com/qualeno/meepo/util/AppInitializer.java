/*
 * Gathers start-up and page-statistics calls behind static methods. init starts ConfService with
 * the given context. onResume and onPause pass the context to MobclickAgent, so each screen must
 * call them in pairs from its own lifecycle.
 */
package com.qualeno.meepo.util;

import android.content.Context;

import com.qualeno.meepo.config.ConfService;
import com.umeng.analytics.MobclickAgent;

/**
 * Page statistics of the v2 screens: each screen counts while it is in front, with the source it
 * was opened from (the STAT extra) when it has one.
 */
public final class AppInitializer {
    /**
     * The private constructor means the class is only used through its static methods.
     */
    private AppInitializer() {
    }

    /** Loads the remote business and app configuration (commercials, pop-up) in the background. */
    public static void init(Context context) {
        ConfService.Companion.start(context);
    }

    /**
     * Only the context is passed to MobclickAgent.
     */
    public static void onResume(Context context, String statSource) {
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context, String statSource) {
        MobclickAgent.onPause(context);
    }
}
