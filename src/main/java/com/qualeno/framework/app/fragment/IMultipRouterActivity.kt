/*
 * Activity callbacks that FragmentRouter invokes when binding and unbinding routes.
 */
package com.qualeno.framework.app.fragment

interface IMultipRouterActivity {
    fun notifyRouteSelected(route: String)
    fun restoreRoute(route: String)
    fun applyRoute(route: String)
}
