/*
 * Adapts a WebView to IScreenCapture. Both methods return the same image, and each call builds a
 * new WebViewCapture, so nothing is reused between captures.
 */
package com.qualeno.meepo.base.share.params.topgainer

import android.graphics.Bitmap
import android.webkit.WebView
import com.qualeno.screen.capture.IScreenCapture
import com.qualeno.screen.capture.WebViewCapture

/**
 * The top gainers page as an image to share: the whole page of its web view.
 */
class TopGainerCapture(private val webView: WebView) : IScreenCapture {

    override fun capture(): Bitmap = captureScreen()

    override fun captureScreen(): Bitmap = WebViewCapture(webView).capture()
}
