/*
 * Checks and requests the overlay permission. Below API 23 it counts as granted and the request
 * does nothing. From API 23 the check asks Settings.canDrawOverlays, and the request shows a toast
 * that includes name, then opens the system page.
 */
package com.qualeno.framework.app.floatwindow

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import com.qualeno.framework.app.toast

// The permission to draw floating windows over other apps (API 23+ asks the user in Settings).

fun Context.hasFloatPermission(): Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)

/**
 * The JVM name keeps it apart from the extension form, which compiles to the same static
 * signature.
 */
@JvmName("hasFloatPermissionOf")
fun hasFloatPermission(context: Context): Boolean = context.hasFloatPermission()

fun Context.isFloatPermissionGranted(): Boolean = hasFloatPermission()

/** Opens the system page where the user allows the app's floating [name] window. */
fun Context.requestFloatPermission(name: String) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
    if (name.isNotEmpty()) toast("请允许显示$name")
    // NEW_TASK lets a context that is not an Activity start the settings page.
    val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    try {
        startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        // When nothing handles the overlay page, the app's details page opens instead.
        startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$packageName")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}

@JvmName("requestFloatPermissionOf")
fun requestFloatPermission(context: Context, name: String) = context.requestFloatPermission(name)
