/*
 * Contract for a named native handler that receives a callback id and JSON arguments from a
 * WSCNWebView and may throw JSONException.
 */
package com.qualeno.framework.widget.webview.js

import com.qualeno.framework.widget.webview.WSCNWebView

import org.json.JSONException
import org.json.JSONObject

interface Callback {
    fun getName(): String
    @Throws(JSONException::class)
    fun handle(webview: WSCNWebView, callbackid: String, args: JSONObject)
}
