/*
 * Wires a BaoerTransactionWebView to this activity. The Controller gives the page's file choosers
 * an activity to start from, the bridge is exposed to the page's scripts, and chooser results come
 * back through onActivityResult. The page loads from the "url" extra, or from the formatted
 * account-opening address when no extra is given.
 */
package com.qualeno.meepo.transaction.activity

import android.app.Activity
import android.content.Intent
import com.qualeno.framework.app.activity.WSCNActivity
import com.qualeno.framework.widget.webview.Controller
import com.qualeno.meepo.R
import com.qualeno.meepo.transaction.utils.WebUrl
import com.qualeno.meepo.transaction.web.BaoerTransactionWebView
import com.qualeno.meepo.transaction.web.TransactionJsBridge

/**
 * A page of the trading service's web site, whose address comes in the extra "url" (TransIntentUtil; the route
 * /trade/openaccount gives none: the account-opening page, as the bridge's quickOpenAccount opens it), with the
 * trading bridge (TransactionJsBridge, under its own class name: the code names none) and the page's file chooser.
 */
class TransactionWebActivity : WSCNActivity() {

    private lateinit var webView: BaoerTransactionWebView

    override fun getLayoutId(): Int = R.layout.activity_transaction_web

    override fun initView() {
        super.initView()
        webView = findViewById(R.id.web_view)
        webView.controller = object : Controller {
            // Always returns this activity, so results of activities started through it come back
            // here.
            override val activity: Activity = this@TransactionWebActivity
        }
        webView.addJavascriptInterface(TransactionJsBridge(this, webView), "TransactionJsBridge")
        // String.format puts "1.0" into the first placeholder of WebUrl.URL_OPEN_ACCOUNT.url.
        webView.loadUrl(intent.getStringExtra("url") ?: String.format(WebUrl.URL_OPEN_ACCOUNT.url, "1.0"))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded after super, so the page's chooser (request 1) gets its result; webView has to
        // be set by initView before this runs.
        webView.onActivityResult(requestCode, resultCode, data)
    }
}
