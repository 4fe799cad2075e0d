package com.qualeno.framework.widget.webview

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import android.webkit.WebView

import com.growingio.android.sdk.autoburry.VdsAgent

/**
 * Runs script in a WebView across API levels, and tells whether the app build is debuggable.
 */
object WebViewCompat {
    fun executeJavascript(webView: WebView, javascript: String) {
        // From API 19 the script is evaluated directly; older versions load it as a javascript:
        // URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(javascript, null)
        } else {
            val url=String.format("javascript:%s", javascript)
            webView.loadUrl(url)
            VdsAgent.loadUrl(webView,url)
        }
    }

    @JvmStatic
    fun isDebuggable(context: Context): Boolean =
            (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
}
