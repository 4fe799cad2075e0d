/*
 * Fills the activity with a WebView whose page loads the captcha script and exposes this activity
 * to it as jsBridge. The script's result object arrives as JSON in getData, which sets the result
 * and closes the activity.
 */
package com.qualeno.meepo.sign.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.webkit.JavascriptInterface
import android.webkit.WebView
import org.json.JSONObject

/**
 * The captcha dialog: loads the captcha script given as "jsurl" in a web page. When the script
 * reports a passed check, the ticket goes back as the "ticket" extra with RESULT_OK; closing the
 * dialog any other way gives RESULT_CANCELED.
 */
class VerifyDialogActivity : Activity() {

    private lateinit var webView: WebView

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        webView = WebView(this)
        setContentView(webView)
        webView.settings.javaScriptEnabled = true
        webView.addJavascriptInterface(this, "jsBridge")
        // A missing extra gives an empty script URL, so the page's script tag then has no source.
        val jsUrl = intent.getStringExtra("jsurl") ?: ""
        val page = "<html><body><script src=\"$jsUrl\"></script><script>" +
                "window.capObj = new TencentCaptcha(function(res){jsBridge.getData(JSON.stringify(res));});" +
                "window.capObj.show();</script></body></html>"
        // The script URL is also the page's base, so relative loads from the page resolve against
        // it.
        webView.loadDataWithBaseURL(jsUrl, page, "text/html", "utf-8", null)
    }

    /** Called by the captcha page: ret 0 with a ticket is a passed check. */
    @JavascriptInterface
    fun getData(json: String) {
        val result = JSONObject(json)
        // A missing ret reads as -1, so only an explicit 0 together with a non-empty ticket counts
        // as passed.
        if (result.optInt("ret", -1) == 0 && result.optString("ticket").isNotEmpty()) {
            setResult(RESULT_OK, Intent().putExtra("ticket", result.optString("ticket")))
        } else {
            setResult(RESULT_CANCELED)
        }
        finish()
    }

    override fun onDestroy() {
        // Releases the WebView together with the activity.
        webView.destroy()
        super.onDestroy()
    }
}
