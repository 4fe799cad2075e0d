package com.qualeno.framework.utilities

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.qualeno.framework.app.AppManager

/**
 * Keeps [AppManager]'s stack of activities: an activity is added when created, moved to the top
 * when resumed and removed when destroyed.
 */
class AppRuntimeManager : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        AppManager.addActivity(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        AppManager.addActivity(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        AppManager.removeActivity(activity)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
