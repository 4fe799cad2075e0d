/*
 * Starts the app-wide services in a fixed order: XGBInit first, then the Router with the given
 * context.
 */
package com.qualeno.meepo.util

import android.content.Context
import com.qualeno.meepo.config.XGBInit
import com.qualeno.robin.Router

/**
 * The services every screen needs from the start: the app's start-up (XGBInit: networking,
 * router and route tables, sharing, web bridges). The router opens screens from this
 * application's context (XGBInit hands it AppProvider's application).
 */
object ServiceInitializer {
    @JvmStatic
    fun init(context: Context) {
        // XGBInit runs first because it sets up the route tables, so it has to come before
        // Router.init.
        XGBInit.init()
        Router.init(context)
    }
}
