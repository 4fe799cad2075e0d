/*
 * An activity showing one page in a WebView: dealIntent reads the address, and initView enables
 * JavaScript and DOM storage, ties a progress bar and the title to the page's load events, and
 * loads it. Back walks the page history before leaving, and the WebView is destroyed with the
 * activity.
 */
package com.qualeno.meepo.base

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView
import com.qualeno.framework.app.activity.WSCNActivity

/**
 * The in-app browser: opens the page given in the "url" extra (web addresses the router has no
 * screen for, the protocol pages in the assets) and shows its title.
 */
class MBrowserActivity : WSCNActivity() {

    private var url: String = ""

    override fun getLayoutId(): Int = R.layout.activity_m_browser

    override fun dealIntent() {
        // A missing extra becomes an empty string rather than null.
        url = intent.getStringExtra("url") ?: ""
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        super.initView()
        findViewById<View>(R.id.browser_back).setOnClickListener { onBackPressed() }
        val progress = findViewById<ProgressBar>(R.id.browser_progress)
        val webView = findViewById<WebView>(R.id.browser_webview)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                // The bar shows from the start to the end of each page load, including links
                // followed inside the view.
                progress.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                progress.visibility = View.GONE
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // newProgress runs from 0 to 100, matching the bar's default maximum.
                progress.progress = newProgress
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                findViewById<TextView>(R.id.browser_title).text = title
            }
        }
        webView.loadUrl(url)
    }

    override fun onBackPressed() {
        val webView = findViewById<WebView>(R.id.browser_webview)
        // Goes back one page while the WebView has history; only after that does the activity
        // close, and the toolbar button follows the same rule.
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // Destroyed before super.onDestroy to release the WebView; the ?. call skips a missing
        // view.
        findViewById<WebView>(R.id.browser_webview)?.destroy()
        super.onDestroy()
    }
}
