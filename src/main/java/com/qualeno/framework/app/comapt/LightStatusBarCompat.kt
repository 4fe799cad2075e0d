/*
 * Sets or clears only the light-status-bar bit of the decor view's system UI flags and keeps the
 * other flags. Below API 23 nothing changes.
 */
package com.qualeno.framework.app.comapt

import android.os.Build
import android.view.View
import android.view.Window

/**
 * Dark status bar icons on a light status bar, where the system has them (API 23+).
 */
class LightStatusBarCompat {
    companion object {
        @JvmStatic
        fun setLightStatusBar(window: Window, light: Boolean) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
            val decor = window.decorView
            val flags = decor.systemUiVisibility
            decor.systemUiVisibility = if (light) flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            else flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }
}
