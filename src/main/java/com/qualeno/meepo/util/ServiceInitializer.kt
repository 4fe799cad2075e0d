package com.qualeno.meepo.util

import android.content.Context
import com.qualeno.framework.network.HttpGlobal
import com.qualeno.meepo.R
import com.qualeno.robin.Router
import com.qualeno.robin.router.ActivityRouter
import com.qualeno.robin.router.StartRouterTable

/**
 * The services every screen needs from the start: the router with its route tables, and the
 * base URL of the app's API.
 */
object ServiceInitializer {
    @JvmStatic
    fun init(context: Context) {
        Router.init(context)
        ActivityRouter.getInstance().addRoutes(StartRouterTable())
        HttpGlobal.setBaseUrl(context.getString(R.string.url_release_xgb))
    }
}
