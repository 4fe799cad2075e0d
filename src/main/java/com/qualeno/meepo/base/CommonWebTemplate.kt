/*
 * Passes an HTML string to a bundled page: load registers a JS callback holding it, then loads
 * commonpiece.html from the app's article/dist files, and the page's init call gets the HTML back
 * through its callbackId.
 */
package com.qualeno.meepo.base

import com.qualeno.framework.app.AppProvider
import com.qualeno.framework.data.appFile
import com.qualeno.framework.widget.webview.WSCNWebView
import com.qualeno.framework.widget.webview.js.BridgeHelper
import com.qualeno.framework.widget.webview.js.JsCallback
import org.json.JSONObject

class CommonWebTemplate(private val html: String) :JsCallback(){
    override fun getName(): String {
        return "XgbArticle"
    }

    /**
     * Other function names are ignored; a missing callbackId becomes an empty string.
     */
    override fun handle(view: WSCNWebView, function: String, args: JSONObject) {
        when(function){
            "init"->run {
                val callbackId=args.optString("callbackId")
                view.loadJavaScript(callbackId, BridgeHelper.buildResponse(true, mapOf("html" to html)))
            }
        }
    }

    companion object {
        @JvmStatic
        fun load(view: WSCNWebView, html: String){
            view.addMethod(CommonWebTemplate(html))
            view.loadFile(AppProvider.get().appFile("article/dist", "commonpiece.html", AppProvider.isRelease()).absolutePath, "commonpiece.html")
        }
    }
}
