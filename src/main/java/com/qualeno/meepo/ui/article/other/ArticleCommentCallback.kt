/*
 * Handles the "like" call from article page script by sending a like or unlike request for a
 * comment through CommentApi. Errors are only logged. Nothing is answered back to the page, so the
 * request is fired and its result is dropped.
 */
package com.qualeno.meepo.ui.article.other

import android.util.Log
import com.qualeno.business.net.subscribeWithView
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.app.AppProvider
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.widget.webview.WSCNWebView
import com.qualeno.framework.widget.webview.js.JsCallback
import com.qualeno.meepo.comment.business.api.CommentApi
import org.json.JSONObject

class ArticleCommentCallback : JsCallback() {
    override fun onCallBack(view: WSCNWebView, function: String, args: JSONObject) {
        when (function) {
            "like" -> {
                // optString gives an empty id or type when the key is missing, but getBoolean
                // throws if "liked" is absent or not a boolean, which ends this call before any
                // request is built.
                val commentId = args.optString("id")
                val isLike = args.getBoolean("liked")
                val commentType = args.optString("commentType")
                subscribeWithView(ApiFactory.create(CommentApi::class.java)
                        .let { if (isLike) it.like(commentId, commentType) else it.unlike(commentId, commentType) }
                        // only pass the response on when the user is logged in
                        .filter { AccountAdmin.checkLogin(AppProvider.get()) }
                        .toWscnResponse(), null, onError = { Log.d("ArticleCommentCallback", it) })
            }
        }
    }

    override fun getName(): String {
        return "XgbComment"
    }
}
