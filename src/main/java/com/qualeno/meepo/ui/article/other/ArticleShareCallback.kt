/*
 * Turns share requests from article page script into native shares. The "web" call posts a
 * ShareEventPager on RxBus built from the page's fields. The "webShareTo" call builds a
 * ShareHelper and shares straight away to one platform. The "shareTo" call parses a Message,
 * tracks the click and posts a ShareEventBusiness, then reports success to the page's callback.
 * Platform strings are mapped to SocializeMedia by a private extension that falls back to WeChat
 * for any unknown or empty value.
 */
package com.qualeno.meepo.ui.article.other

import android.util.Log
import android.util.Pair
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSON
import com.qualeno.framework.app.toast
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.sns.core.SocializeMedia
import com.qualeno.framework.widget.webview.WSCNWebView
import com.qualeno.framework.widget.webview.js.BridgeHelper
import com.qualeno.framework.widget.webview.js.JsCallback
import com.qualeno.meepo.base.share.IBaseShareParamsProvider
import com.qualeno.meepo.base.share.ShareEventBusiness
import com.qualeno.meepo.base.share.ShareEventPager
import com.qualeno.meepo.base.share.ShareHelper
import com.qualeno.meepo.base.share.params.ShareParamsProvides
import com.qualeno.meepo.bean.message.Message
import com.qualeno.track.TrackMultiple
import org.json.JSONObject

class ArticleShareCallback : JsCallback() {

    private val tag = "ArticleShareCallback"

    override fun onCallBack(view: WSCNWebView, function: String, args: JSONObject) {
        when (function) {
            "web" -> {
                // Each getter reads args when it is called, not when the event is posted, so
                // whoever handles the event sees the JSON object's values at that moment.
                RxBus.post(ShareEventPager(object : IBaseShareParamsProvider {
                    override fun getContent(): String {
                        return args.optString("content")
                    }

                    // The share reads getUrl as the picture and getImageUrl as the page link.
                    override fun getImageUrl(): String {
                        return args.optString("url")
                    }

                    override fun getTitle(): String {
                        return args.optString("title")
                    }

                    override fun getUrl(): String {
                        return args.optString("image")
                    }

                }))
            }
            "webShareTo" -> {
                // The cast requires the web view's context to be a FragmentActivity; any other
                // context throws ClassCastException here, before anything is shared.
                ShareHelper.Builder.from(view.context as FragmentActivity)
                        .setTitle(args.optString("title"))
                        .setUrl(args.optString("url"))
                        .setContent(args.optString("content"))
                        .setImageUrl(args.optString("image"))
                        .setShareType(2)
                        .build()
                        .shareVia(args.optString("platform").toSocializeMedia())
            }
            "shareTo" -> {
                Log.d("ArticleShareCallBack", args.toString())
                // Only a null parse result is treated as an unsupported share and shows a toast;
                // any non-null Message is tracked and posted for sharing.
                val share: Message? = JSON.parseObject(args.optString("message"), Message::class.java)
                if (share == null) {
                    toast("不支持的分享类型")
                } else {
                    val media = args.optString("platform").toSocializeMedia()
                    val params = ShareParamsProvides.MessageParams(share, media)
                    TrackMultiple.trackEventPairs("Article_End_Share_Click", Pair("value", media.toString()))
                    RxBus.post(ShareEventBusiness(params))
                }
                // This runs after both branches, so the page is told success even when the message
                // could not be parsed and nothing was shared.
                val callbackId = args.optString("callbackId")
                view.loadJavaScript(callbackId, BridgeHelper.buildResponse(success = true, data = null))
            }
        }
    }


    /**
     * Maps the page's platform names to SocializeMedia. For example, "weibo" gives SINA, while ""
     * or "facebook" fall to the else branch and give WEIXIN.
     */
    private fun String.toSocializeMedia(): SocializeMedia {
        return when (this) {
            "wechat" -> {
                SocializeMedia.WEIXIN
            }
            "wechat_moment" -> {
                SocializeMedia.WEIXIN_MOMENT
            }
            "qq" -> {
                SocializeMedia.QQ
            }
            "weibo" -> {
                SocializeMedia.SINA
            }
            else -> {
                SocializeMedia.WEIXIN
            }
        }
    }

    override fun getName(): String {
        return "Share"
    }
}
