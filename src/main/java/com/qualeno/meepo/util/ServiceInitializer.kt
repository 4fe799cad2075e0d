package com.qualeno.meepo.util

import android.content.Context
import com.qualeno.meepo.config.XGBInit
import com.qualeno.robin.router.ActivityRouter
import com.qualeno.robin.router.StartRouterTable

/**
 * The services every screen needs from the start: the app's start-up (XGBInit: networking,
 * router and route tables, sharing, web bridges), and the start screens' routes.
 */
object ServiceInitializer {
    @JvmStatic
    fun init(context: Context) {
        XGBInit.init()
        ActivityRouter.getInstance().addRoutes(StartRouterTable())
    }
}
