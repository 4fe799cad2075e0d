/*
 * Gives the servers' device identifiers: an IMEI that is always empty, a new random UUID on each
 * createDeviceID call, and the id stored in AppOption's info. getInstance returns the object
 * itself.
 */
package com.qualeno.framework.app

import java.util.UUID

/**
 * Identifiers of this device for the servers.
 */
object DeviceHelper {
    /**
     * The device's IMEI. Apps may no longer read it, so it is empty and the servers tell devices
     * apart by [createDeviceID].
     */
    @JvmStatic
    fun getIMEI(): String = ""

    /**
     * Same empty value as getIMEI.
     */
    @JvmStatic
    fun getImei(): String = getIMEI()

    /** A new random id for this installation; the caller keeps it. */
    @JvmStatic
    fun createDeviceID(): String = UUID.randomUUID().toString()

    /** Itself, for the Java callers that reach it through an instance. */
    @JvmStatic
    fun getInstance(): DeviceHelper = this

    /** This installation's id, made on the first launch (AppOption.recordLaunch). */
    fun getDeviceId(): String = AppOption.getInfo().deviceId
}
