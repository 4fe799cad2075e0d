/*
 * Connects page script to the app. On creation, this object and every bridge class listed by
 * NativeJsBridgeManager are added as JavaScript interfaces. A page call names a handler and a
 * callback id; the handler is looked up on the view's thread and given the parsed JSON. Handlers
 * answer through evaluate or evaluateKeepCallback, which run Callback2Js script in the page.
 */
package com.qualeno.framework.widget.webview.js

import android.webkit.JavascriptInterface
import com.qualeno.framework.widget.webview.WSCNWebView
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * The page's way into the app: the page calls `YutaApp.call(name, callbackId, json)`, the handler
 * registered under the name (here or in [JsMethodManager]) runs on the main thread, and its result
 * goes back through `window.__YutaAppCallback` ([Callback2Js]). The bridges registered in
 * [NativeJsBridgeManager] are attached too, each under its own name.
 */
class JsBridge(private val webView: WSCNWebView) {
    companion object {
        const val NAME = "YutaApp"
    }

    /**
     * Handlers registered on this instance are looked up before JsMethodManager's, so they take
     * precedence for the same name.
     */
    private val callbacks = ConcurrentHashMap<String, Callback>()

    init {
        webView.addJavascriptInterface(this, NAME)
        for (bridgeClass in NativeJsBridgeManager.getBridgeClasses()) {
            // newInstance needs a public no-argument constructor; a class without one throws here.
            val bridge = bridgeClass.newInstance() as INativeJsBridge
            bridge.attach(webView)
            webView.addJavascriptInterface(bridge, bridge.getBridgeName())
        }
    }

    fun register(name: String, callback: Callback) {
        callbacks[name] = callback
    }

    @JavascriptInterface
    fun call(name: String, callbackId: String, json: String?) {
        // JavascriptInterface methods run on a background thread, so the lookup and the handler
        // are posted to the view's thread.
        webView.post {
            // An unknown name is dropped without a reply, as is JSON that fails to parse below.
            val callback = callbacks[name] ?: JsMethodManager.getCallbacks()[name] ?: return@post
            val params = try {
                // Null or empty JSON becomes an empty object, so handlers always receive non-null
                // params.
                if (json.isNullOrEmpty()) JSONObject() else JSONObject(json)
            } catch (e: JSONException) {
                return@post
            }
            callback.handle(webView, callbackId, params)
        }
    }

    /** Hands the result to the page's callback, which is then dropped. */
    fun evaluate(callbackId: String, json: String) {
        webView.post { webView.loadUrl(Callback2Js.buildCallbackScript(callbackId, json)) }
    }

    /** Hands the result to the page's callback, which stays for later results. */
    fun evaluateKeepCallback(callbackId: String, json: String) {
        webView.post { webView.loadUrl(Callback2Js.buildCallbackScriptWithoutDelete(callbackId, json)) }
    }

    fun release() {
        callbacks.clear()
        webView.removeJavascriptInterface(NAME)
    }
}
