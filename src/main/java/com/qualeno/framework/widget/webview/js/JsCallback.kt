package com.qualeno.framework.widget.webview.js

import com.qualeno.framework.widget.webview.WSCNWebView
import org.json.JSONObject

abstract class JsCallback : Callback{
    private var args: String = ""
    /**
     * Defaults the callback id to the handler name until one is set.
     */
    private var callbackId: String = getName()

    fun setArgs(args: String) {
        this.args = args
    }

    fun getArgs(): String {
        return args
    }

    protected fun setCallbackId(callbackId: String) {
        this.callbackId = callbackId
    }

    protected fun getCallbackId(): String {
        return callbackId
    }

    /** Remembers the page's callback id and runs [onCallBack] with the call's function and arguments. */
    override fun handle(webview: WSCNWebView, callbackid: String, args: JSONObject) {
        setCallbackId(callbackid)
        setArgs(args.toString())
        onCallBack(webview, args.optString("function"), args.optJSONObject("args") ?: args)
    }

    /** The page called [function] of this handler with [args]. */
    open fun onCallBack(view: WSCNWebView, function: String, args: JSONObject) {
    }
}
