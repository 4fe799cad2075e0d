package com.qualeno.framework.app

/**
 * Short messages to the user from the application context, for Java callers.
 */
object ToastUtil {
    @JvmStatic
    fun show(msg: CharSequence?) = toast(msg)

    @JvmStatic
    fun showToast(msg: CharSequence?) = toast(msg)
}
