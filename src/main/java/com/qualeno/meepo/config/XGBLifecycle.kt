/*
 * Ties analytics and cleanup to activity lifecycle events. Resume and pause are forwarded to
 * MobclickAgent, and destroy logs the activity before passing it to Disposables. Creating an
 * AppCompatActivity registers this same object as its fragment lifecycle callback.
 */
package com.qualeno.meepo.config

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager

import com.umeng.analytics.MobclickAgent
import com.qualeno.framework.rx.Disposables

class XGBLifecycle : FragmentManager.FragmentLifecycleCallbacks(), Application.ActivityLifecycleCallbacks {
    override fun onActivityPaused(activity: Activity?) {
        activity?.let {
            MobclickAgent.onPause(it)
        }
    }

    override fun onActivityResumed(activity: Activity?) {
        activity?.let {
            MobclickAgent.onResume(it)
        }
    }

    override fun onActivityDestroyed(activity: Activity?) {
        activity?.let {
            Log.d("XGBLifecycle", it.hashCode().toString())
            Log.d("XGBLifecycle", it.toString())
            // Runs after the two log lines, with the destroyed activity as the argument.
            Disposables.disposable(it)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity?) {

    }

    /**
     * The true flag extends the callbacks to nested child fragments; other activity types are
     * skipped.
     */
    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
        (activity as? AppCompatActivity)?.supportFragmentManager?.registerFragmentLifecycleCallbacks(this, true)
    }

    override fun onActivityStopped(activity: Activity?) {

    }

}
