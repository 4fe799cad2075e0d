/*
 * Reads and writes key-value settings through SharedPreferences opened on the application in
 * private mode, from the SETTINGS file unless a name is passed. Every write ends with apply, so
 * the value is visible at once and reaches disk in the background. A missing Boolean reads as
 * false unless a default is given, and a missing String reads as empty.
 */
package com.qualeno.framework.app

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's small local settings, kept in the SharedPreferences file [SETTINGS] unless a call
 * names another file.
 */
object LocalConfig {
    const val SETTINGS = "settings"

    /** Itself, for the callers that reach the settings through an instance. */
    @JvmStatic
    val instance: LocalConfig get() = this

    @JvmStatic
    val settings: LocalConfig get() = this

    private fun prefs(name: String = SETTINGS): SharedPreferences =
            AppProvider.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE)

    fun getBoolean(key: String): Boolean = getBoolean(key, false)

    fun getBoolean(key: String, defValue: Boolean): Boolean = prefs().getBoolean(key, defValue)

    /**
     * Reads from the named file instead of SETTINGS, with false for a missing key.
     */
    fun getBoolean(name: String, key: String): Boolean = prefs(name).getBoolean(key, false)

    fun getString(key: String): String = prefs().getString(key, "") ?: ""

    fun putBoolean(key: String, value: Boolean) {
        prefs().edit().putBoolean(key, value).apply()
    }

    fun putString(key: String, value: String?) {
        prefs().edit().putString(key, value).apply()
    }

    /** Stores a Boolean, Int, Long, Float or (for anything else) its text. */
    fun put(key: String, value: Any?) {
        val editor = prefs().edit()
        // A null value reaches putString as null, which SharedPreferences treats as removing the
        // key; a Double, for example, falls to the else branch and is stored as its text.
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value?.toString())
        }
        editor.apply()
    }
}
