/*
 * A single factory call reads the display metrics, orientation and camcorder profile at that
 * moment and returns fixed values.
 */
package com.qualeno.screen.record

import android.content.Context
import android.content.res.Configuration
import android.media.CamcorderProfile

/**
 * Size, frame rate and density of a recording: the screen's, scaled down to fit the device's best
 * camcorder profile when the screen is larger.
 */
class RecordingInfo(val width: Int, val height: Int, val frameRate: Int, val dpi: Int) {

    companion object {
        private const val DEFAULT_FRAME_RATE = 30

        @JvmStatic
        fun create(context: Context): RecordingInfo {
            val metrics = context.resources.displayMetrics
            val landscape = context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
            // Any RuntimeException from the lookup gives null: the size stays the screen's and the
            // frame rate falls back to 30.
            val profile = try {
                CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH)
            } catch (e: RuntimeException) {
                null
            }
            var width = metrics.widthPixels
            var height = metrics.heightPixels
            val frameRate = profile?.videoFrameRate ?: DEFAULT_FRAME_RATE
            if (profile != null) {
                // In portrait the profile's width and height swap roles, so each limit matches the
                // screen axis it bounds.
                val maxWidth = if (landscape) profile.videoFrameWidth else profile.videoFrameHeight
                val maxHeight = if (landscape) profile.videoFrameHeight else profile.videoFrameWidth
                if (width > maxWidth || height > maxHeight) {
                    // One scale for both axes keeps the aspect ratio. A 1440x2560 portrait screen
                    // with a 1280x720 profile has limits 720 and 1280, scale 0.5, and gives
                    // 720x1280.
                    val scale = minOf(maxWidth.toFloat() / width, maxHeight.toFloat() / height)
                    width = (width * scale).toInt()
                    height = (height * scale).toInt()
                }
            }
            // Encoders want even sizes.
            return RecordingInfo(width and 1.inv(), height and 1.inv(), frameRate, metrics.densityDpi)
        }
    }
}
