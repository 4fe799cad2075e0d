/*
 * Process-wide registry that maps names to JsCallback handlers in a concurrent map. Registering
 * under an existing name replaces the earlier handler, and getCallbacks exposes the live map.
 */
package com.qualeno.framework.widget.webview.js

import java.util.concurrent.ConcurrentHashMap

object JsMethodManager{
    private val callbacks = ConcurrentHashMap<String, JsCallback>()

    fun getCallbacks() : MutableMap<String,JsCallback> {
        return callbacks
    }

    fun register(callBack: JsCallback): JsMethodManager {
        register(callBack.getName(), callBack)
        return this
    }

    fun register(name: String, callBack: JsCallback) {
        callbacks.put(name, callBack)
    }
}
