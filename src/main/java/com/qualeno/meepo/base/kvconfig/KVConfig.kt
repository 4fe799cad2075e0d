package com.qualeno.meepo.base.kvconfig

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import android.util.LruCache
import com.qualeno.business.net.ApiException
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.app.AppProvider
import com.qualeno.framework.network.ApiFactory
import org.json.JSONObject
import kotlin.jvm.JvmStatic

object KVConfig {
    private const val TAG = "KVConfig"
    /**
     * The limit counts entries, not bytes, so up to 5120 keys stay parsed in memory.
     */
    private val cache = LruCache<String, JSONObject>(1024 * 5)
    private val preferences: SharedPreferences by lazy {
        AppProvider.getApplication().getSharedPreferences("KVConfig", Context.MODE_PRIVATE)
    }

    @SuppressLint("CheckResult")
    fun initKey(key: String) {
        // A fetch is never retried, and on success it overwrites both the stored and the cached
        // copy.
        ApiFactory.create(IKVConfigApi::class.java).fetchValue(key)
            .toWscnResponse()
            .map {
                Log.e("IKVConfig", "map $key    $it")
                JSONObject(it)
            }
            .subscribe({
                Log.e("IKVConfig", "$key   $it")
                put(key, it)
            }, {
                Log.e("IKVConfig", "error $key $it")
                it.printStackTrace()
                // Only the server's error answer removes the stored value (the cached copy is kept,
                // so this process keeps the old value until the cache evicts it); a failed request,
                // e.g. offline, keeps it for the next start.
                if (it is ApiException) remove2(key)
            })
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

    // Other names the callers use for get.
    fun getJson(key: String) = get(key)

    fun getKVConfig(key: String) = get(key)

    private fun put(key: String, json: JSONObject) {
        preferences.edit().putString(key, json.toString()).apply()
        cache.put(key, json)
    }

    private fun remove2(key: String) {
        preferences.edit().remove(key).apply()
    }
}
