/*
 * Receives async capture results: the saved file's path, or the Throwable that stopped it.
 */
package com.qualeno.screen.capture

interface CaptureListener {
    fun onCaptureSaved(path:String)
    fun onCaptureFailed(throwable: Throwable)
}
