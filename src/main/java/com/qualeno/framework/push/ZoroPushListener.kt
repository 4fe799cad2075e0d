/*
 * Interface with three callbacks: a push id with platform, a Bundle with a message, and
 * completion.
 */
package com.qualeno.framework.push

import android.os.Bundle

interface ZoroPushListener {
    fun onRegistered(pushId: String, platform: String)
    fun onMessageReceived(bundle: Bundle, message: String)
    fun onComplete()
}
