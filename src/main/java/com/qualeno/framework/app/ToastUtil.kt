/*
 * Static entry points that forward to the top-level toast functions. The resource form reads the
 * string from the application, not from the context passed in.
 */
package com.qualeno.framework.app

import android.content.Context
import androidx.annotation.StringRes

/**
 * Short messages to the user from the application context, for Java callers.
 */
object ToastUtil {
    @JvmStatic
    fun show(msg: CharSequence?) = toast(msg)

    @JvmStatic
    fun showToast(msg: CharSequence?) = toast(msg)

    @JvmStatic
    fun show(context: Context?, msg: CharSequence?) = toast(context, msg)

    @JvmStatic
    fun show(context: Context?, @StringRes res: Int) = toast(context, AppProvider.getApplication().getString(res))
}
