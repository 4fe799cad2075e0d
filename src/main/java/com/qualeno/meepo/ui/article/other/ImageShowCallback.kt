package com.qualeno.meepo.ui.article.other

import android.annotation.SuppressLint
import android.util.Log
import com.bumptech.glide.Glide
import com.qualeno.framework.widget.webview.WSCNWebView
import com.qualeno.framework.widget.webview.WebViewCompat
import com.qualeno.framework.widget.webview.js.BridgeHelper
import com.qualeno.framework.widget.webview.js.Callback2Js
import com.qualeno.framework.widget.webview.js.JsCallback
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import org.json.JSONObject

class ImageShowCallback : JsCallback() {
    @SuppressLint("CheckResult")
    override fun onCallBack(view: WSCNWebView, function: String, args: JSONObject) {
        when (function) {
            "loadImage" -> {
                val isForced = args.optBoolean("isForced", false)
                val url = args.optString("image")
                Log.d("@@@@@", "article pic url: $url")
                // submit().get() blocks until Glide finishes, which is why the work is subscribed
                // on Schedulers.io(); a failed download throws inside create and reaches the
                // second Consumer instead of the first.
                Observable.create<File> { emitter ->
                    emitter.onNext(Glide.with(view).download(url).submit().get())
                    emitter.onComplete()
                }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer {
                            // If the file no longer exists by the time it reaches the main thread,
                            // the page receives no reply at all.
                            if (!it.exists()) return@Consumer
                            val path = "file://" + it.absolutePath
                            val result = BridgeHelper.buildResponse(success = true, data = path)
                            val callbackId = args.optString("callbackId")
                            WebViewCompat.executeJavascript(view, Callback2Js.buildCallbackScript(callbackId, result))
                        }, Consumer {

                        })
            }
        }
    }

    override fun getName(): String {
        return "Load"
    }

}
