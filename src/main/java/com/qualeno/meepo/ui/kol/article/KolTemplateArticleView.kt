/*
 * Shows an article inside a local web page and hands the article data to that page over a
 * JavaScript bridge. The view inflates a layout that holds the web view. It passes each article to
 * a nested bridge object, which stores the article and loads the bundled HTML page only once. It
 * then runs the page's prepare script. The page later sends an "init" call back, and the bridge
 * answers with whatever article it holds at that moment. On creation the bridge also sends PDF
 * opens to MPDFActivity and reports route clicks to tracking.
 */
package com.qualeno.meepo.ui.kol.article

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import com.alibaba.fastjson.JSON
import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.app.AppProvider
import com.qualeno.framework.data.appFile
import com.qualeno.framework.widget.webview.WSCNWebView
import com.qualeno.framework.widget.webview.WebViewCompat
import com.qualeno.framework.widget.webview.js.BridgeHelper
import com.qualeno.framework.widget.webview.js.JsCallback
import com.qualeno.meepo.R
import com.qualeno.meepo.base.MPDFActivity
import com.qualeno.meepo.bean.kol.StarkArticle
import com.qualeno.meepo.ui.article.compat.XGBArticle
import com.qualeno.track.TrackMultiple
import org.json.JSONObject

class KolTemplateArticleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Lazy so that findViewById runs only after init has inflated the layout; the first setData
     * builds the bridge and registers it on the web view.
     */
    private val mTemplate by lazy {
        KolTemplateArticle(findViewById<WSCNWebView>(R.id.webView))
    }

    private val mTest by lazy {
        XGBArticle(findViewById<WSCNWebView>(R.id.webView), context as? Activity)
    }


    init {
        View.inflate(context, R.layout.view_kol_template_article, this)
    }

    /**
     * Can be called again; each call replaces the article that the page gets on its next init
     * request.
     */
    fun setData(data: StarkArticle) {
        mTemplate.setArticle(data)
    }

    class KolTemplateArticle(private val webView: WSCNWebView) : JsCallback() {

        private val cipherParams = mutableMapOf<String, Any>()

        init {
            webView.addMethod(this)
            webView.setBusinessCallback(object : WSCNWebView.BusinessCallback {
                override fun onPdfOpen(webView: WebView?, url: String?) {
                    super.onPdfOpen(webView, url)
                    MPDFActivity.start(webView?.context, url)
                }
            })
            // Any exception from tracking is caught and printed, so a tracking failure does not
            // escape this route observer.
            webView.setOnTrackUrlRouterObserver { url ->
                try {
                    TrackMultiple.trackEvent("Article_Route_Click", url)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            webView.businessNeedOpenNewActivity = true

            val cipherHash = AccountAdmin.getUserData("cipher_hash")
            cipherParams["cipher_hash"] = cipherHash ?: ""
        }

        /**
         * Set after the first loadFile so later setArticle calls skip reloading the page and only
         * rerun the prepare script.
         */
        private var loaded = false

        private fun prepareWebView() {
            if (!loaded) {
                val filePath = AppProvider.application.appFile("article/dist", pageName, AppProvider.isDebugDisabled).absolutePath
                webView.loadFile(filePath, pageName)
                loaded = true
            }
            // Runs on every call, including right after the first loadFile, so the page is told to
            // prepare again each time a new article arrives.
            WebViewCompat.executeJavascript(webView, "window.__YutaAppOnPrepare()")
        }

        private var article: StarkArticle? = null

        private val pageName: String
            get() = "shortmessage.html"

        fun setArticle(article: StarkArticle) {
            // Logs the whole article as fastjson output under the tag "setArticle".
            Log.d("setArticle", JSON.toJSONString(article))
            this.article = article
            prepareWebView()
        }

        private var extras: MutableMap<String, Any>? = null

        private var callbackId4 = "0"


        override fun getName(): String {
            return "XgbArticle"
        }


        /**
         * If "init" arrives before any setArticle, article is still null and that null goes into
         * the response.
         */
        override fun onCallBack(wsWebView: WSCNWebView, function: String, args: JSONObject) {
            // the page asks for the article data once it has loaded
            if (function == "init") {
                // The callback id from this call is kept and used as the target of the
                // loadJavaScript response, so the reply goes to the page's pending request.
                callbackId4 = getCallbackId()
                wsWebView.loadJavaScript(callbackId4, BridgeHelper.buildResponse(true, article))
            }
        }
    }

}
