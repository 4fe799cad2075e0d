/*
 * Hosts a test web view that loads index.html from articleNode with the XgbArticle bridge callback
 * attached.
 */
package com.qualeno.meepo.debug

import android.webkit.WebViewClient

import com.qualeno.framework.app.activity.WSCNActivity
import com.qualeno.framework.widget.webview.WSCNWebView
import com.qualeno.meepo.R

class TestWebviewActivity :WSCNActivity(){
    override fun getLayoutId(): Int {
        return R.layout.activity_debug_web
    }

    override fun initView() {
        super.initView()
        findViewById<WSCNWebView>(R.id.webview).setWebViewClient(WebViewClient())
        // The bridge callback is added before the page loads, so the page's first init call finds
        // it.
        findViewById<WSCNWebView>(R.id.webview).addMethod(TestCallback())
        findViewById<WSCNWebView>(R.id.webview).loadHtml("articleNode","index.html")
    }
}
