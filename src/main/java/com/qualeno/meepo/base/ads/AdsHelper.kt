/*
 * Holds ad helpers. flushBannerStatistics opens storage with "app" and the banner_statistics tag,
 * passing AppProvider's dev flag, and flushes it.
 */
package com.qualeno.meepo.base.ads

import android.content.Context
import com.qualeno.framework.app.AppProvider
import com.qualeno.framework.data.flushStorage
import com.qualeno.framework.data.openStorage

object AdsHelper {

    private const val bannerStatisticsTag = "banner_statistics"

    fun init() {
    }


    fun flushBannerStatistics() {
        val storage = AppProvider.app<Context>().openStorage("app",bannerStatisticsTag, AppProvider.enableDev())
        storage.flushStorage()
    }
}
