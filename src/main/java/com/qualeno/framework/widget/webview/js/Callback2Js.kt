/*
 * Formats javascript: URLs that call the page's callback functions. The id and arguments are
 * inserted verbatim, so ("7", "{}") gives "javascript:window.__YutaAppCallback(7,{})".
 */
package com.qualeno.framework.widget.webview.js

object Callback2Js {

    fun buildCallbackScript(callbackid: String, args: String): String {
        return String.format("javascript:window.__YutaAppCallback(%s,%s)", callbackid, args)
    }

    fun buildCallbackScriptWithoutDelete(callbackid: String, args: String): String {
        return String.format("javascript:window.__YutaAppCallbackWithoutDelete(%s,%s)", callbackid, args)
    }

}
