/*
 * Holds the process's Application, which is found once by reflection when the object is first
 * used. It exposes that Application through several equivalent accessors for Java and Kotlin
 * callers. It also keeps a debug switch that setDebug inverts into debugDisabled, and the release
 * and environment checks return that value. Two view flags are raised from a list of
 * AppInternalConf entries.
 */
package com.qualeno.framework.app

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.util.Log

object AppProvider {

    private const val TAG = "AppProvider"

    private var app: Application

    /** The application, for Kotlin callers that read it as a property. */
    @JvmStatic
    val application: Application
        @JvmName("application") get() = app

    var appId: String = ""

    /** The key for local encrypted caches: the manifest's AES_KEY meta-data, as BaoerApp reads it. */
    val localAESKey: String?
        get() = app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA).metaData?.getString("AES_KEY")

    private var debugDisabled: Boolean = false


    @JvmStatic
    var isGodViewActive: Boolean = false
        private set


    @JvmStatic
    var isUeViewActive = false
        private set


    @JvmStatic
    fun getApplication(): Application {
        return app
    }

    @JvmStatic
    fun get(): Application = app

    @JvmStatic
    fun getContext(): Context = app

    @JvmStatic
    fun appContext(): Context = app

    @Suppress("UNCHECKED_CAST")
    fun <T> app(): T = app as T

    /**
     * Tries AppGlobals.getInitialApplication first. A failure or null result there ends in the
     * catch block, which falls back to ActivityThread.currentApplication. If both give nothing,
     * the non-null assertion in finally throws and the object cannot be initialized.
     */
    init {
        var app: Application? = null
        try {
            @SuppressLint("PrivateApi") val activityThread = Class.forName("android.app.AppGlobals")
            val method = activityThread.getMethod("getInitialApplication")
            app = method.invoke(null) as Application
            if (app == null) {
                throw IllegalStateException("Static initialization of Applications must be on main thread.")
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to get current application from AppGlobals." + e.message)
            try {
                @SuppressLint("PrivateApi") val activityThread = Class.forName("android.app.ActivityThread")
                val method = activityThread.getMethod("currentApplication")
                app = method.invoke(null) as Application
            } catch (ex: Exception) {
                Log.e(TAG, "Failed to get current application from ActivityThread." + e.message)
            }

        } finally {
            this.app = app!!
        }
    }


    /**
     * Returns the object so calls can be chained; setDebug(true) leaves isRelease and environment
     * false.
     */
    fun setDebug(debug: Boolean): AppProvider {
        debugDisabled = !debug
        return AppProvider
    }


    @JvmStatic
    fun isDebugDisabled(): Boolean {
        return debugDisabled
    }

    /** [isDebugDisabled], for Kotlin callers that read it as a property. */
    @JvmStatic
    val isDebugDisabled: Boolean
        @JvmName("debugDisabled") get() = debugDisabled

    @JvmStatic
    fun getIsDebugDisabled(): Boolean = debugDisabled

    /** A release run is one with debugging disabled. */
    @JvmStatic
    fun isRelease(): Boolean = debugDisabled

    /** The environment flag the stored config files are chosen by: true in a release run. */
    @JvmStatic
    fun environment(): Boolean = debugDisabled

    @JvmStatic
    fun enableDev(): Boolean = !debugDisabled

    /**
     * Stops at the first entry reporting either view for the host, so each call raises at most one
     * flag, checking godView before ueView per entry. Neither flag is ever set back to false here.
     */
    fun dispatchConf(list: List<AppInternalConf>?, host: String?) {
        if (list != null)
            for (e in list) {
                val godView = e.godView(host)
                if (godView) {
                    isGodViewActive = godView
                    break
                }
                val ueView = e.ueView(host)
                if (ueView) {
                    isUeViewActive = ueView
                    break
                }
            }
    }

    /**
     * Reads AppManager's tracked count, so this is true only while at least one added activity has
     * not been removed.
     */
    fun hasActivityOnStack(): Boolean {
        return AppManager.activityCount > 0
    }
}
