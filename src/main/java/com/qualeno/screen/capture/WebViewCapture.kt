/*
 * Captures a WebView's full content. The Picture recorded at construction fixes the bitmap size;
 * then, on Lollipop and later, the WebView draws itself into the bitmap, while older versions
 * replay the recorded Picture.
 */
package com.qualeno.screen.capture

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Picture
import android.os.Build
import android.webkit.WebView

class WebViewCapture(val webView: WebView) : IViewCapture {
    private var picture: Picture = webView.capturePicture()

    override fun capture(): Bitmap {
        val bitmap = Bitmap.createBitmap(picture.width, picture.height, Bitmap.Config.RGB_565)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val canvas = Canvas(bitmap)
            webView.draw(canvas)
        } else {
            val canvas = Canvas(bitmap)
            picture.draw(canvas)
        }
        return bitmap
    }

    fun getPictureWidth() = picture.width

    fun getPictureHeight() = picture.height
}
