/*
 * Builds the JSON reply with message "success" or "fail" and results.data, then strips the U+2028
 * and U+2029 separator characters from the text.
 */
package com.qualeno.framework.widget.webview.js

import com.qualeno.framework.data.toJson

object BridgeHelper {
    fun buildResponse(success: Boolean, data: Any?): String {
        val results = mutableMapOf<String, Any?>()
        results.put("data", data)
        val original = mutableMapOf<String, Any?>()
        original.put("message", if (success) "success" else "fail")
        original.put("results", results)
        return original.toJson().replace("\u2028".toRegex(), "").replace("\u2029".toRegex(), "")
    }
}
