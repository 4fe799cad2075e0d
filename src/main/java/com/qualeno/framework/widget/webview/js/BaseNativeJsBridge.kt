/*
 * Holds the WebView passed to attach or setWebView and derives the context and handler from it;
 * both stay null until a WebView is set.
 */
package com.qualeno.framework.widget.webview.js

import android.content.Context
import android.os.Handler
import android.webkit.WebView

abstract class BaseNativeJsBridge : INativeJsBridge {
    private var _webView: WebView? = null
    protected val webView: WebView?
        get() = _webView

    protected fun setWebView(webView: WebView?) {
        _webView = webView
    }

    override fun attach(webView: WebView) {
        _webView = webView
    }

    fun getContext(): Context? {
        return webView?.context
    }

    fun getHandler(): Handler? {
        return webView?.handler
    }
}
