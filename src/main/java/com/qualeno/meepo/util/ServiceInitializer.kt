package com.qualeno.meepo.util

import android.app.Application
import android.content.Context
import android.view.View
import com.qualeno.framework.network.HttpGlobal
import com.qualeno.meepo.R
import com.qualeno.meepo.config.XGBTrack
import com.qualeno.robin.Router
import com.qualeno.robin.router.ActivityRouter
import com.qualeno.robin.router.StartRouterTable
import com.qualeno.taotie.Taotie
import com.qualeno.track.TrackMultiple
import com.qualeno.track.Tracker

/**
 * The services every screen needs from the start: the router with its route tables, the base
 * URL of the app's API, and page and event tracking (the Discover pages report to both), set up
 * as XGBInit does.
 */
object ServiceInitializer {
    @JvmStatic
    fun init(context: Context) {
        Router.init(context)
        ActivityRouter.getInstance().addRoutes(StartRouterTable())
        HttpGlobal.setBaseUrl(context.getString(R.string.url_release_xgb))
        Taotie.with(context.applicationContext as Application)
        Tracker.getOrCreate(object : Tracker.OnTrackListener {
            override fun onViewTrack(v: View?) {
                v?.run { XGBTrack.trackViewClick(this) }
            }

            override fun onViewTrackValue(v: View?, value: String?) {
                value?.run { XGBTrack.trackWithParams(value, TrackMultiple.getTrackPairs(v)) }
            }

            override fun onEventTrack(event: String?, params: Map<String, String>?) {
                event?.run { XGBTrack.trackWithParams(event, params) }
            }
        })
    }
}
