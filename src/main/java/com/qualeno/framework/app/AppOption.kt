/*
 * Persists one AppInfo record as JSON in info.data and answers launch counting, version checks,
 * rating and splash prompts, and typed key-value settings from it. Every getter reads and parses
 * the whole file, and every setter loads the record, changes it and writes it all back, so no copy
 * is kept in memory between calls. recordLaunch runs once per launch: it bumps the open count and
 * sets the one-shot flags that the prompt methods then read and clear.
 */
package com.qualeno.framework.app

import android.content.pm.PackageInfo
import android.text.TextUtils
import androidx.annotation.Keep
import com.qualeno.framework.data.openStream
import com.qualeno.framework.data.parseObject
import com.qualeno.framework.data.readStream
import com.qualeno.framework.data.toJson
import com.qualeno.framework.data.writeStream
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

object AppOption {

    private const val INFO_FILE_NAME = "info.data"
    private const val DEFAULT_CHANNEL = "zhuzhan"


    fun recordLaunch(channel: String) {
        val info = loadInfo()
        // The channel passed in is stored unless the stored channel is non-empty, differs from it,
        // and the new one is DEFAULT_CHANNEL or "22"; in that case the stored one stays.
        if (!shouldUpdateChannel(info.channel, channel)) {
            info.channel = channel
        }
        val packageInfo = packageInfo2
        // On the first launch and the first after an upgrade, rating and splash slides are forced,
        // the previous version is kept in lastVersion, and cache and boolMap are reset; other maps
        // survive.
        if (packageInfo.versionCode > info.version || info.openTotal == 0) {
            info.forceRate = true
            info.showSplashSlide = true
            // Example: stored version 5 and package versionCode 6 give lastVersion 5 and version
            // 6. On a launch with no record, version is already the current code, so lastVersion
            // becomes that code too.
            info.lastVersion = info.version
            info.version = packageInfo.versionCode
            info.cache = ConcurrentHashMap()
            info.boolMap = ConcurrentHashMap()
        } else {
            info.forceRate = false
            info.showSplashSlide = false
        }
        // Counted after the first-launch check, so the first launch sees openTotal 0 and saves 1.
        info.openTotal = info.openTotal + 1
        if (TextUtils.isEmpty(info.deviceId))
            info.deviceId = DeviceHelper.createDeviceID()
        saveInfo(info)
    }

    private val packageInfo2: PackageInfo
        get() = AppProvider.getApplication().packageManager.getPackageInfo(AppProvider.getApplication().packageName, 0)


    private fun shouldUpdateChannel(orgChannel: String?, newChannel: String?): Boolean {
        //渠道不为空、并且不等于原有渠道时
        return orgChannel!!.isNotEmpty() && orgChannel != newChannel && (newChannel == DEFAULT_CHANNEL || newChannel == "22")
    }


    fun shouldPromptRate(): Boolean {
        val info = loadInfo()
        // && binds tighter than ||. It prompts when forceRate is set and the count is a multiple
        // of 15, or when the count is at least 50 and a multiple of 33, such as 66. forceRate is
        // set only by a first or upgrade launch, so the first rule fires only if that launch
        // brings the count to a multiple of 15, for example from 14 to 15.
        val should = info.openTotal % 15 == 0 && info.forceRate || info.openTotal >= 50 && info.openTotal % 33 == 0
        // Cleared whatever the result, so the forced rule can succeed only on the first check
        // after an upgrade launch.
        info.forceRate = false
        saveInfo(info)
        return should
    }

    @Suppress("unused")
    @JvmStatic
    fun clearForceRate() {
        val info = loadInfo()
        info.forceRate = false
        saveInfo(info)
    }

    fun clearSplashSlide() {
        val info = loadInfo()
        info.showSplashSlide = false
        saveInfo(info)
    }


    fun shouldShowSplashSlide(): Boolean {
        return loadInfo().showSplashSlide
    }


    private fun saveInfo(info: AppInfo) {
        writeStream(openStream(AppProvider.getApplication(), "app", INFO_FILE_NAME, AppProvider.isDebugDisabled()), toJson(info))
    }


    private fun loadInfo(): AppInfo {
        // When readStream or parseObject gives null, a fresh record with openTotal 0 is returned,
        // and the next recordLaunch treats it as a first launch.
        val jsonString = readStream(openStream(AppProvider.getApplication(), "app", INFO_FILE_NAME, AppProvider.isDebugDisabled()))
        if (jsonString != null) {
            val info = parseObject(jsonString, AppInfo::class.java)
            if (info != null) {
                return info
            }
        }
        val info = AppInfo()
        info.version = packageInfo2.versionCode
        info.lastVersion = 0
        info.channel = DEFAULT_CHANNEL
        info.imei = DeviceHelper.getImei()
        return info
    }


    @Suppress("unused")
    fun saveNewVersion(newVersion: Int) {
        val info = loadInfo()
        info.newVersion = newVersion
        saveInfo(info)
    }

    @Suppress("unused")
    fun hasNewVersion(): Boolean {
        val info = loadInfo()
        // True only after saveNewVersion stored a code above the installed one, such as 7 against
        // 6; recordLaunch raises version but leaves newVersion as stored.
        return info.newVersion > info.version
    }


    @Suppress("unused")
    fun putInfo(vararg items: Pair<String, String>) {
        val info = loadInfo()
        for (item in items) {
            info.infoMap[item.first] = item.second
        }
        saveInfo(info)
    }

    @Suppress("unused")
    fun putLong(vararg items: Pair<String, Long>) {
        val info = loadInfo()
        for (item in items) {
            info.longMap[item.first] = item.second
        }
        saveInfo(info)
    }

    @Suppress("unused")
    fun putInt(vararg items: Pair<String, Int>) {
        val info = loadInfo()
        for (item in items) {
            info.intMap[item.first] = item.second
        }
        saveInfo(info)
    }

    @Suppress("unused")
    fun putBool(vararg items: Pair<String, Boolean>) {
        val info = loadInfo()
        for (item in items) {
            info.boolMap[item.first] = item.second
        }
        saveInfo(info)
    }

    @Suppress("unused")
    fun getInfo(): AppInfo {
        return loadInfo()
    }

    @Suppress("unused")
    @JvmOverloads
    fun getStringWithDefault(key: String, defaultValue: String = ""): String {
        return loadInfo().infoMap[key] ?: defaultValue
    }

    @Suppress("unused")
    @JvmOverloads
    fun getLongWithDefault(key: String, defaultValue: Long = 0): Long {
        return loadInfo().longMap[key] ?: defaultValue
    }

    @Suppress("unused")
    fun getBool(key: String): Boolean {
        return loadInfo().boolMap.get(key) ?: false
    }


    @Suppress("unused")
    fun getInt(key: String): Int {
        return loadInfo().intMap.get(key) ?: 0
    }


    @Suppress("unused")
    fun getCache2(key: String): Any? {
        // Null when the key was never put or the cache was reset by an upgrade launch.
        return loadInfo().cache[key]
    }


    @Suppress("unused")
    fun putCache(vararg items: Pair<String, Any>) {
        val info = loadInfo()
        for (item in items) {
            info.cache[item.first] = item.second
        }
        saveInfo(info)
    }

    @Keep
    open class AppInfo : Serializable {
        var channel: String? = ""
        var version: Int = 0
        var newVersion: Int = 0
        var openTotal: Int = 0
        var lastVersion: Int = 0
        var showSplashSlide = true
        //版本更新后强制显示评分
        var forceRate: Boolean = false
        var deviceId: String = ""
        var imei: String = ""
        /**
         * Each map is written by one put method, and the matching getters fall back to "", 0 or
         * false when a key is absent.
         */
        var infoMap: MutableMap<String, String> = ConcurrentHashMap()
        var longMap: MutableMap<String, Long> = ConcurrentHashMap()
        var intMap: MutableMap<String, Int> = ConcurrentHashMap()
        var boolMap: MutableMap<String, Boolean> = ConcurrentHashMap()
        var cache: MutableMap<String, Any> = ConcurrentHashMap()
    }
}
