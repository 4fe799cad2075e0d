/*
 * Keeps a process-wide stack of tracked activities, with the most recently added on top. Callers
 * push and pop entries around activity lifetimes, and the finish methods use the stack to close
 * activities in bulk. Only the two filtering finish methods lock on the object; the others change
 * the stack without locking.
 */
package com.qualeno.framework.app

import android.app.Activity
import android.text.TextUtils
import java.util.Stack

/**
 * 用于管理所有activity的运行和退出
 */
object AppManager {

    private const val TAG = "AppManager"

    private var activityStack = Stack<Activity>()

    val activityCount: Int
        get() = activityStack.size

    /**
     * Second from the top: with three activities at indexes 0 to 2 this returns index 1, and fewer
     * than two gives null.
     */
    val previousActivity: Activity?
        get() {
            val size = activityStack.size
            return if (size < 2) {
                null
            } else activityStack.elementAt(size - 2)
        }

    fun getActivityStack(): Stack<Activity>? {
        return activityStack
    }

    fun addActivityWithKey(activity: Activity, key: String) {
        if (TextUtils.isEmpty(key)) {
            addActivity(activity)
        } else {
            addActivity(activity)
        }
    }

    /**
     * Re-adding an activity that is already tracked moves it to the top instead of storing it
     * twice.
     */
    fun addActivity(activity: Activity) {
        if (activityStack.contains(activity)) {
            activityStack.remove(activity)
        }
        activityStack.add(activity)
    }

    /**
     * Stack.lastElement throws NoSuchElementException when nothing is tracked; currentActivity
     * gives null instead.
     */
    val topActivity: Activity
        get() = activityStack.lastElement()

    /** The top activity, or null when none is tracked. */
    fun currentActivity(): Activity? = if (activityStack.isEmpty()) null else activityStack.lastElement()

    fun removeActivityWithKey(activity: Activity, key: String) {
        if (TextUtils.isEmpty(key)) {
            removeActivity(activity)
        } else {
            removeActivity(activity)
        }
    }

    fun removeActivity(activity: Activity?) {
        if (activityStack.size == 0) {
            return
        }
        if (activity != null) {
            activityStack.remove(activity)
        }
    }

    fun removeTopActivity() {
        removeActivity(activityStack.lastElement())
    }

    /**
     * Matches the exact runtime class only, so subclasses of cls stay; the iterator's remove drops
     * each match before it is finished.
     */
    fun finishActivity(cls: Class<*>) {
        synchronized(this) {
            val iterator = activityStack.iterator()
            while (iterator.hasNext()) {
                val activity = iterator.next()
                if (activity.javaClass == cls) {
                    iterator.remove()
                    activity.finish()
                }
            }
        }
    }


    fun finishOtherActivities(target: Activity) {
        synchronized(this) {
            val iterator = activityStack.iterator()
            while (iterator.hasNext()) {
                val activity = iterator.next()
                // Compared by identity, so only the very instance passed in stays tracked and
                // unfinished.
                if (activity !== target) {
                    iterator.remove()
                    activity.finish()
                }
            }
        }
    }

    /**
     * Finishes from the bottom of the stack to the top, then forgets every entry.
     */
    fun finishAllActivities() {

        if (activityStack.size == 0) {
            return
        }

        val size = activityStack.size
        for (i in 0 until size) {
            if (activityStack[i] != null) {
                activityStack[i].finish()
            }
        }
        activityStack.clear()
    }
}
