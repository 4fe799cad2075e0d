/*
 * Contract for a named bridge object that is bound to a WebView through attach.
 */
package com.qualeno.framework.widget.webview.js

import android.webkit.WebView

interface INativeJsBridge {
    fun attach(webView: WebView)
    fun getBridgeName(): String
}
