/*
 * Answers the "videoPlay" call from article script by reading the "video" field and writing a
 * debug log; nothing is started and nothing is returned to the page.
 */
package com.qualeno.meepo.ui.article.other

import android.util.Log
import com.qualeno.framework.widget.webview.WSCNWebView
import com.qualeno.framework.widget.webview.js.JsCallback
import org.json.JSONObject

class PaidMediaCallback : JsCallback() {
    override fun onCallBack(view: WSCNWebView, function: String, args: JSONObject) {
        when (function) {
            "videoPlay" -> {
                val data = args.optString("video")
                Log.d("PaidMediaCallback", "PaidMediaCallback 这个类处理播放传递...")
            }
        }
    }

    override fun getName(): String {
        return "PaidMedia"
    }
}
