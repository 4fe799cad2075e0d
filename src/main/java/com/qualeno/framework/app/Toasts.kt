/*
 * Every public form funnels into the private show. A null context falls back to the application
 * and a null message to empty text. All forms use the short duration except toast(msg, duration).
 */
package com.qualeno.framework.app

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.annotation.StringRes

// Short messages to the user, from a context or (without one) from the application.

// Callers also toast from network and connectivity callbacks: a toast needs the main thread.
private fun show(context: Context?, msg: CharSequence?, duration: Int = Toast.LENGTH_SHORT) {
    // Off the main thread, show posts a call to itself on the main looper and returns; that posted
    // call passes this check and shows the toast.
    if (Looper.myLooper() != Looper.getMainLooper()) {
        Handler(Looper.getMainLooper()).post { show(context, msg, duration) }
        return
    }
    Toast.makeText(context ?: AppProvider.getApplication(), msg ?: "", duration).show()
}

fun toast(msg: CharSequence?) = show(null, msg)

/** [duration] is Toast.LENGTH_SHORT or LENGTH_LONG. */
fun toast(msg: CharSequence?, duration: Int) = show(null, msg, duration)

fun Context.toast(msg: CharSequence?) = show(this, msg)

/**
 * Needs a JVM name of its own: the extension Context.toast(msg) compiles to a static
 * toast(Context, CharSequence) with the same signature.
 */
@JvmName("toastIn")
fun toast(context: Context?, msg: CharSequence?) = show(context, msg)

fun showToast(msg: CharSequence?) = show(null, msg)

fun showToast(@StringRes res: Int) = show(null, AppProvider.getApplication().getString(res))

fun Context.showToast(msg: CharSequence?) = show(this, msg)

@JvmName("showToastIn")
fun showToast(context: Context?, msg: CharSequence?) = show(context, msg)

fun toastShort(msg: CharSequence?) = show(null, msg)

fun Context.toastShort(msg: CharSequence?) = show(this, msg)

fun toastInfo(msg: CharSequence?) = show(null, msg)

fun toastRes(@StringRes res: Int) = showToast(res)

/** Shows the message only when [condition] holds. */
fun toastIf(msg: CharSequence?, condition: Boolean) {
    if (condition) show(null, msg)
}

/** Same as [toast]. */
fun mobile(msg: CharSequence?) = show(null, msg)
