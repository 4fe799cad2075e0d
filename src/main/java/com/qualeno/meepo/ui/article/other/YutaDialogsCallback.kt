/*
 * Shows a native toast for the "toast" call from page script, using the message text and duration
 * that the page sends.
 */
package com.qualeno.meepo.ui.article.other

import com.qualeno.framework.app.toast
import com.qualeno.framework.widget.webview.WSCNWebView
import com.qualeno.framework.widget.webview.js.JsCallback
import org.json.JSONObject

class YutaDialogsCallback : JsCallback() {
    override fun onCallBack(view: WSCNWebView, function: String, args: JSONObject) {
        when (function) {
            "toast" -> {
                val message = args.optString("message")
                // optInt returns 0 when "duration" is missing or not numeric, and that 0 is passed
                // to toast unchanged.
                val duration = args.optInt("duration")
                toast(message, duration)
            }
        }
    }

    override fun getName(): String {
        return "Dialogs"
    }

}
