/*
 * Remembers a route per IMultipRouterActivity plus the last non-null route bound, which serves as
 * the fallback. bindRoute stores and applies a route; unbindRoute restores the stored or fallback
 * route, then forgets the activity.
 */
package com.qualeno.framework.app.fragment

import android.annotation.SuppressLint
import android.text.TextUtils

@SuppressLint("StaticFieldLeak")
object FragmentRouter {

    private val activityRoutes = mutableMapOf<IMultipRouterActivity, String>()
    private var defaultRoute = ""

    fun bindRoute(activity: IMultipRouterActivity?, route: String?) {
        if (activity == null) return
        if (route != null) {
            activityRoutes[activity] = route
            defaultRoute = route
        }
        // With a null route, the activity gets the route from the latest non-null bind by any
        // activity.
        activity.applyRoute(defaultRoute)
        activity.notifyRouteSelected(defaultRoute)
    }

    fun unbindRoute(activity: IMultipRouterActivity?) {
        if (activity == null) return
        val routerActivity = getRoute(activity)
        if (routerActivity == null) {
            activity.restoreRoute(defaultRoute)
        } else {
            activity.restoreRoute(routerActivity)
        }
        activityRoutes.remove(activity)
    }

    fun getRoute(routerActivity: IMultipRouterActivity) = activityRoutes[routerActivity]

    /**
     * A stored empty string counts as absent, so path is returned.
     */
    fun getRouteOrDefault(routerActivity: IMultipRouterActivity, path: String?) =
            if (activityRoutes.containsKey(routerActivity) && !TextUtils.isEmpty(activityRoutes[routerActivity])) {
                activityRoutes[routerActivity]
            } else {
                path
            }


    interface IFragmentRouter
}
