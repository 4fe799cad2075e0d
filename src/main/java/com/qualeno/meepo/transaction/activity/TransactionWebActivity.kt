package com.qualeno.meepo.transaction.activity

import android.webkit.WebView
import com.qualeno.framework.app.activity.WSCNActivity
import com.qualeno.meepo.R

/**
 * A page of the trading service's web site, whose address comes in the extra "url" (TransIntentUtil).
 */
class TransactionWebActivity : WSCNActivity() {

    override fun getLayoutId(): Int = R.layout.activity_transaction_web

    override fun initView() {
        super.initView()
        val webView = findViewById<WebView>(R.id.web_view)
        webView.settings.javaScriptEnabled = true
        webView.loadUrl(intent.getStringExtra("url") ?: "")
    }
}
