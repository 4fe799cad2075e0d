/*
 * Keeps app-wide settings in AppOption: the config version, the article template version, the
 * hide-trading flag and a debug switch. ConfService calls applyAppConfig and then
 * updateHideTrading on the returned object. The first starts a template download only when the
 * server's article version is higher than the stored one. The second recomputes the hide-trading
 * flag only when the config version rose.
 */
package com.qualeno.meepo.config

import android.text.TextUtils
import android.util.Log

import com.qualeno.business.EventID
import com.qualeno.framework.app.AppOption
import com.qualeno.framework.app.AppProvider
import com.qualeno.framework.data.toJson
import com.qualeno.framework.rx.RxBus
import com.qualeno.meepo.service.DownloadService

object AppConfig {

    /**
     * 文章模板配置版本号
     */
    const val articleVersionKey = "article_version"

    private const val confVersionKey = "conf_version"

    private const val hideTradingKey = "hide_trading"

    fun setConfVersion(value: Int) {
        AppOption.putInt(confVersionKey to value)
    }

    fun getConfVersion(): Int {
        return AppOption.getInt(confVersionKey)
    }

    fun applyAppConfig(templateConfig: Map<String, Any>?): AppConfig {
        templateConfig?.apply {
            // These are unchecked casts, so a missing or wrongly typed "version" or "download_url"
            // entry throws here.
            val articleConfigVersion = this["version"] as Int
            val articleDownloadUrl = this["download_url"] as String
            Log.d("AppConfig", "downUrl: $articleDownloadUrl")
            val currentArticleVersion = AppOption.getInt(articleVersionKey)
            val needUpdate = articleConfigVersion > currentArticleVersion
            Log.d("AppConfig", "needUpdate: $needUpdate")
            if (needUpdate) {
                // The version is stored as soon as the download starts. With 3 stored and 4 from
                // the server, it saves 4 and downloads once, and a later call with 4 does nothing.
                AppOption.putInt(articleVersionKey to articleConfigVersion)
                DownloadService.startDownload(AppProvider.getApplication(), articleDownloadUrl, "article")
            }
        }
        // Returns the object so updateHideTrading can be chained on it.
        return this
    }

    fun updateHideTrading(newVersion: Int, oldVersion: Int, channels: Array<String>?) {
        if (newVersion > oldVersion) {
            Log.d("@@@@", "channels: ${channels.toJson()}")
            val currentChannel = AppOption.getInfo().channel
            var hideTrading = false
            // The flag becomes true when the current channel equals any listed channel. A null or
            // empty array gives false.
            channels?.forEach {
                hideTrading = hideTrading || TextUtils.equals(currentChannel, it)
            }
            // 通知交易入口显示状态变化
            RxBus.post(EventID.EVENT_221, hideTrading)
            // With newVersion 5, oldVersion 4 and the current channel listed, true is posted and
            // stored. Equal versions leave the stored flag unchanged.
            AppOption.putBool(hideTradingKey to hideTrading)
        }
    }

    fun isHideTrading(): Boolean {
        return AppOption.getBool(hideTradingKey)
    }

    fun isDebugEnvironment(): Boolean {
        val value = AppOption.getInt("debug_environment")
        // Any stored value other than 1 counts as not debug.
        return value == 1
    }

}
