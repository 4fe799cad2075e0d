package com.qualeno.meepo.base.kvconfig

// P02 copy of the one member the share code calls (get), taken from P01's parked KVConfig.kt;
// P01's whole file replaces this one when it lands.

import android.content.Context
import android.content.SharedPreferences
import android.util.LruCache
import com.qualeno.framework.app.AppProvider
import org.json.JSONObject
import kotlin.jvm.JvmStatic

object KVConfig {
    /**
     * The limit counts entries, not bytes, so up to 5120 keys stay parsed in memory.
     */
    private val cache = LruCache<String, JSONObject>(1024 * 5)
    private val preferences: SharedPreferences by lazy {
        AppProvider.getApplication().getSharedPreferences("KVConfig", Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun get(key: String): JSONObject {
        // A key that was never fetched reads as "{}" and is cached as an empty object, never as
        // null.
        return if (cache[key] != null) {
            cache[key]
        } else {
            val string = preferences.getString(key, "{}")
            cache.put(key, JSONObject(string))
            JSONObject(string)
        }
    }
}
