/*
 * Keeps no state and acts only once registered as application lifecycle callbacks. Every resume
 * and pause of every Activity goes to Taotie's static page calls.
 */
package com.qualeno.taotie.internal;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.qualeno.taotie.Taotie;

/**
 * Records a page view for every Activity: its page starts on resume, with the route URL the
 * Activity was opened by (the intent extra named by Taotie's bundle route key), and ends on pause.
 */
public class TaotieLifeCycle implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityResumed(Activity activity) {
        String key = Taotie.singleton().getBundleRouteKey();
        // The route is null when no bundle route key is set or the Intent lacks that extra;
        // pageResume still runs.
        String route = key == null ? null : activity.getIntent().getStringExtra(key);
        Taotie.pageResume(activity, route);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Taotie.pagePause(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
