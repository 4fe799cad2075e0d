/*
 * Defines the contract a screen recorder offers: start from a screen-capture grant with a time
 * limit, stop, report whether it is recording, and notify one listener.
 */
package com.qualeno.screen.record

import android.content.Intent
import android.net.Uri

import java.io.File

interface RecordController {

    interface Listener {
        fun onStarted()
        fun onFinished(file: File, uri: Uri)
    }

    fun setListener(listener: Listener)

    fun startRecording(resultCode: Int, data: Intent, maxDuration: Int)

    fun stopRecording()

    fun isRecording(): Boolean
}
