package com.qualeno.framework.push

import android.content.Context

/**
 * The app's push hub: the vendor receivers hand it their push tokens and messages, and it passes
 * them on to the one [ZoroPushListener].
 */
object Zoro {
    @JvmStatic
    val instance: Zoro get() = this

    private var listener: ZoroPushListener? = null

    fun setListener(listener: ZoroPushListener): Zoro {
        this.listener = listener
        return this
    }

    /** Starts push for the app; the vendors' tokens arrive later through [updatePushToken]. */
    fun init(context: Context) {
        listener?.onComplete()
    }

    fun updatePushToken(token: String, platform: String) {
        listener?.onRegistered(token, platform)
    }

}
