/*
 * Sends this device's push token and its platform name to the server in one background call.
 */
package com.qualeno.meepo.service.push

import android.util.Log
import com.qualeno.framework.network.ApiFactory
import com.qualeno.meepo.business.common.DeviceApi
import io.reactivex.schedulers.Schedulers

/**
 * Tells the server the push token that a vendor's push service gave this device.
 */
object PushReport {

    /**
     * Fire and forget: nothing is returned, there is no retry, and a failure is only logged.
     */
    fun report(token: String, platform: String) {
        ApiFactory.create(DeviceApi::class.java)
                .updatePushToken(mapOf("push_token" to token, "platform" to platform))
                .subscribeOn(Schedulers.io())
                .subscribe({}, { Log.d("PushReport", "report failed: ${it.message}") })
    }
}
