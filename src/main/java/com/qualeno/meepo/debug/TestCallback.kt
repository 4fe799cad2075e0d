/*
 * Answers web page bridge calls sent under the name XgbArticle. For the init function it fetches
 * one message detail by a fixed id and sends it back to the page's callback as JSON. Other
 * function names are logged and get no reply.
 */
package com.qualeno.meepo.debug

import android.util.Log

import com.qualeno.business.net.WSCNSubscriber
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.data.toJson
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.widget.webview.WSCNWebView
import com.qualeno.framework.widget.webview.js.BridgeHelper
import com.qualeno.framework.widget.webview.js.JsCallback
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.business.message.MessageApi

import org.json.JSONObject

class TestCallback : JsCallback() {
    override fun getName(): String = "XgbArticle"

    override fun handle(view: WSCNWebView, function: String, args: JSONObject) {
        Log.d("WSCNWebView", "function: " + function)
        when (function) {
            "init" -> {
                ApiFactory.create(MessageApi::class.java).getMessageDetail("261199")
                        .toWscnResponse().subscribeWith(object : WSCNSubscriber<Message>(null) {
                            override fun onNext(message: Message?) {

                                notifyJsCallback(message)

                            }

                            private fun notifyJsCallback(message: Message?) {
                                // The message is serialized to JSON and wrapped as a successful
                                // bridge response. The callbackId from the page's args tells the
                                // page which pending call this answers, and optString returns an
                                // empty string when it is absent.
                                val response = BridgeHelper.buildResponse(true, JSONObject(message.toJson()))
                                view.loadJavaScript(args.optString("callbackId"), response)
                            }
                        })
            }
        }
    }
}
