/*
 * Reads the current environment's trading config to get the home background image.
 */
@file:JvmName("TradingImageHelper")
@file:JvmMultifileClass

package com.qualeno.meepo.transaction.activity

import com.qualeno.framework.app.AppProvider
import com.qualeno.framework.data.openConfigStream
import com.qualeno.framework.data.readAsString
import org.json.JSONObject

/**
 * Returns null when the config cannot be read. A missing key gives an empty string.
 */
fun getHomeBgImage() = readAsString(openConfigStream(AppProvider.appContext(), "app", "trading", AppProvider.environment()))?.let {
    JSONObject(it).optString("home_bg_img")
}
