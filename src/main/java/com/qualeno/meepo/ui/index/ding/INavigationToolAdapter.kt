/*
 * Default navigation actions for a WebView page: search opens a fixed route, while share and back
 * act on the WebView and do nothing when it is null.
 */
package com.qualeno.meepo.ui.index.ding

import android.webkit.WebView
import com.qualeno.robin.Router

open class INavigationToolAdapter(private val webView: WebView?) {
    protected fun getWebView() = webView
    open fun openSearch() {
        Router.open("https://stockapp.example/search")
    }

    open fun share() {
        webView?.evaluateJavascript("window.webCommonShare()", null)
    }

    open fun goBack() {
        webView?.goBack()
    }

    open fun isTitleVisible() = true

    open fun getTitle(): String? = "智能盯盘"

}
