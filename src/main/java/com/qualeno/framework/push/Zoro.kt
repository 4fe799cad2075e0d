/*
 * Relays push events to a single listener. init reports completion at once, and tokens and tapped
 * messages are forwarded as they arrive. With no listener set, every event is dropped silently.
 */
package com.qualeno.framework.push

import android.content.Context
import android.os.Bundle
import org.json.JSONException
import org.json.JSONObject

/**
 * The app's push hub: the vendor receivers hand it their push tokens and messages, and it passes
 * them on to the one [ZoroPushListener].
 */
object Zoro {
    @JvmStatic
    val instance: Zoro get() = this

    /**
     * Only the last listener set receives events.
     */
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

    /**
     * Hands on a tapped push: [extras] is the JSON object of its extras (extra_activity,
     * extra_custom), which the listener gets as a bundle; a push without them is dropped.
     */
    fun onMessageReceived(extras: String?, platform: String) {
        // A null extra or text that is not a JSON object returns without calling the listener.
        val json = try { JSONObject(extras ?: return) } catch (e: JSONException) { return }
        val bundle = Bundle()
        // Every value is stored as a string. For example, extras of "x" and 1 arrive as the
        // strings "x" and "1".
        json.keys().forEach { bundle.putString(it, json.optString(it)) }
        listener?.onMessageReceived(bundle, platform)
    }

}
