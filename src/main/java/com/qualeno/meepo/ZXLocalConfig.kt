/*
 * Reads and writes strings in a private SharedPreferences file named zx_local_config, looked up
 * through AppProvider's application on every call.
 */
package com.qualeno.meepo

import android.content.Context
import android.content.SharedPreferences
import com.qualeno.framework.app.AppProvider

/**
 * The watchlist's local store (search history of stocks and plates), kept in its own
 * SharedPreferences file.
 */
object ZXLocalConfig {

    private fun prefs(): SharedPreferences =
            AppProvider.getApplication().getSharedPreferences("zx_local_config", Context.MODE_PRIVATE)

    /**
     * An absent key reads as an empty string, never null.
     */
    fun getString(key: String): String = prefs().getString(key, "") ?: ""

    fun putString(key: String, value: String?) {
        prefs().edit().putString(key, value).apply()
    }
}
