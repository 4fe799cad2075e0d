/*
 * Answers a page's file-input request. It launches the chooser intent built from the web view's
 * parameters and passes the picked file URIs back through the web view's callback.
 */
package com.qualeno.framework.widget.webview

import android.content.ActivityNotFoundException
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import com.qualeno.framework.utilities.ActivityResultManager

/** Lets a page's file input pick files with the system's chooser and hands the choice back to the page. */
class WSCNUploadHandler(private val webView: WSCNWebView) {
    fun handleFileChooser(callback: ValueCallback<Array<Uri>>?, params: WebChromeClient.FileChooserParams?) {
        val intent = params?.createIntent()
        // When there is no intent to launch, the callback still gets null, so the page receives an
        // answer.
        if (callback == null || intent == null) {
            callback?.onReceiveValue(null)
            return
        }
        try {
            ActivityResultManager(webView.activity).startForResult(intent) { resultCode, data ->
                callback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data))
            }
        } catch (e: ActivityNotFoundException) {
            // No app can handle the chooser intent, so the page gets null as its answer.
            callback.onReceiveValue(null)
        }
    }
}
