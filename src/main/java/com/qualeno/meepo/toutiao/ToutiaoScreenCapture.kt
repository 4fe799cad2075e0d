/*
 * Adapts a RecyclerViewCapture to IScreenCapture; capture and captureScreen both return whatever
 * that capture returns.
 */
package com.qualeno.meepo.toutiao

import android.content.Context
import android.graphics.Bitmap
import com.qualeno.screen.capture.IScreenCapture
import com.qualeno.screen.capture.RecyclerViewCapture

/**
 * A day's headline issue as a picture to share: its list, as far as the capture reaches.
 */
class ToutiaoScreenCapture(private val context: Context?, private val capture: RecyclerViewCapture) : IScreenCapture {

    override fun capture(): Bitmap? = capture.capture()

    override fun captureScreen(): Bitmap = capture.capture()
}
