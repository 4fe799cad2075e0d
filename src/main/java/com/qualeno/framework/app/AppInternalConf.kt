/*
 * Holds one user's debug flags as mutable fields. A flag counts only when the host asked about
 * equals userId: with userId "a" and godView set, godView("a") is true, while godView("b") and
 * godView(null) are false.
 */
package com.qualeno.framework.app

import androidx.annotation.Keep

/**
 * One entry of the internal debug configuration (assets/internal_debug_conf.json): the debug
 * views it turns on for the signed-in user it names.
 */
@Keep
class AppInternalConf {
    var userId: String? = null
    var godView: Boolean = false
    var ueView: Boolean = false

    fun godView(host: String?): Boolean = godView && host != null && host == userId

    fun ueView(host: String?): Boolean = ueView && host != null && host == userId
}
