package com.qualeno.framework.widget.webview.js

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
}
