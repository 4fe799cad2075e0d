/*
 * Shared contract that lets captureAsync render any supported view into a Bitmap.
 */
package com.qualeno.screen.capture

import android.graphics.Bitmap

interface IViewCapture {
    fun capture(): Bitmap
}
