/*
 * Share calls a different page script function; other actions follow the base class.
 */
package com.qualeno.meepo.ui.index.ding

import android.webkit.WebView

class TopGainerAdapter(view: WebView?) : INavigationToolAdapter(view) {
    override fun share() {
        getWebView()?.evaluateJavascript("window.nativeInterface.onShareTopGainer()", null)

    }
}
