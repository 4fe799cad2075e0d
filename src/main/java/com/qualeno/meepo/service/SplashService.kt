/*
 * Warms the image cache at start-up with the stored start commercial's image, sized 1080 by 1920,
 * so the splash can draw it at once.
 */
package com.qualeno.meepo.service

import com.bumptech.glide.Glide
import com.qualeno.framework.app.AppProvider
import com.qualeno.framework.image.buildThumbnailUrl
import com.qualeno.meepo.config.BusinessConfig

/**
 * The start commercial: its image, when one is stored from the last business config, is fetched
 * into the cache at start-up, so the splash shows it without waiting.
 */
object SplashService {

    @JvmStatic
    fun preload() {
        // With no stored commercial there is nothing to fetch.
        val splash = BusinessConfig.getCommercial("app_start") ?: return
        Glide.with(AppProvider.getApplication()).downloadOnly()
                .load(splash.imgUrl.trim().buildThumbnailUrl(1080, 1920)).submit()
    }
}
