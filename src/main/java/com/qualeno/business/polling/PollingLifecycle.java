/*
 * Ties the polling manager to the activity lifecycle: each resume binds the activity and each
 * pause unbinds it, and the other callbacks do nothing. A leaving activity pauses before the next
 * one resumes, so its unbind comes before the next bind. The callbacks only run once registered on
 * the Application.
 */
package com.qualeno.business.polling;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Keeps the polling service bound to the Activity in front, so the registered providers poll only
 * while the app is shown.
 */
public class PollingLifecycle implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityResumed(Activity activity) {
        PollingManagerImpl.getInstance().bind(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        PollingManagerImpl.getInstance().unbind(activity);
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
