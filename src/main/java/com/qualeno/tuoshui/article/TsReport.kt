/*
 * Renders a report inside a WSCNWebView from a bundled HTML page and answers the page's bridge
 * calls. The fragment passes in messages and raw JSON. loadReportJson puts the parsed JSON into
 * bridgeParams next to cipher_hash, then loads the page once and calls its prepare hook. When the
 * page calls "init", handle replies with the whole bridgeParams map; "subscribeSubject" starts a
 * purchase. The constructor also sends PDF links to MPDFActivity and reports route clicks to
 * tracking.
 */
package com.qualeno.tuoshui.article

import android.app.Activity
import android.util.Log
import android.webkit.WebView
import com.alibaba.fastjson.JSON
import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.app.AppProvider
import com.qualeno.framework.app.toastIf
import com.qualeno.framework.data.appFile
import com.qualeno.framework.widget.webview.WSCNWebView
import com.qualeno.framework.widget.webview.WebViewCompat
import com.qualeno.framework.widget.webview.js.BridgeHelper
import com.qualeno.framework.widget.webview.js.JsCallback
import com.qualeno.meepo.base.MPDFActivity
import com.qualeno.meepo.base.purchase.PurchaseHelper
import com.qualeno.meepo.bean.tuoshui.TsReportMessage
import com.qualeno.track.TrackMultiple
import org.json.JSONObject

class TsReport(private val webView: WSCNWebView, private val activity: Activity? = null) : JsCallback() {
    var subReport = false
    /**
     * The file is chosen only on the first loadPage, so subReport must be set before that.
     */
    private fun getReportPage(): String {
        return if (subReport) {
            "subreport.html"
        } else {
            "report.html"
        }
    }

    private var reportMessage: TsReportMessage? = null
    private var subReportMessage: TsReportMessage.TsSubReportMessage? = null
    private var reportData: Map<String, Any>? = null

    /**
     * The single payload sent to the page on "init": cipher_hash from construction, plus "report"
     * after loadReportJson.
     */
    private val bridgeParams = mutableMapOf<String, Any>()

    init {

        // Registers this object as the web view's JS callback.
        webView.addMethod(this)
        webView.setBusinessCallback(object : WSCNWebView.BusinessCallback {
            override fun onRedirect(view: WebView?, url: String?) {
                super.onRedirect(view, url)
            }

            override fun onPdfOpen(view: WebView?, url: String?) {
                super.onPdfOpen(view, url)
                MPDFActivity.start(view?.context, url)
            }
        })
        webView.setOnTrackUrlRouterObserver {
            trackRouteClick(it)
        }
        webView.businessNeedOpenNewActivity = true

        // A missing cipher hash becomes an empty string, so the key is always present.
        var cipherHash = AccountAdmin.getUserData("cipher_hash")
        if (cipherHash == null) {
            cipherHash = ""
        }
        bridgeParams["cipher_hash"] = cipherHash
    }

    /**
     * After the first load, later loadPage calls skip loadFile and only re-run the prepare hook.
     */
    private var pageLoaded = false

    private fun loadPage() {

        if (!pageLoaded) {
            val articleRoot = AppProvider.get().appFile("article/dist", getReportPage(), AppProvider.isRelease())
            val path = articleRoot.absolutePath
            webView.loadFile(path, getReportPage())
            pageLoaded = true
        }
        // Runs on every call, so a reload with new JSON re-triggers the page without reloading the
        // file.
        WebViewCompat.executeJavascript(webView, ("window.__YutaAppOnPrepare()"))
    }

    private var sourceId = "0"


    override fun getName(): String {
        return "XgbArticle"
    }

    private var callbackId = "0"

    fun setReportMessage(report: TsReportMessage) {
        Log.d("setTsReport", JSON.toJSONString(report))
        this.reportMessage = report
    }

    fun setSubReportMessage(subReport: TsReportMessage.TsSubReportMessage) {
        subReportMessage = subReport
    }

    /**
     * Invalid JSON throws from fastjson. Only a non-null parse result replaces
     * bridgeParams["report"].
     */
    fun loadReportJson(jsonString: String) {
        reportData = JSON.parseObject(jsonString)
        reportData?.let {
            bridgeParams["report"] = it
        }

        loadPage()
    }

    /**
     * "init" stores the page's callbackId and answers with a success response carrying
     * bridgeParams. "subscribeSubject" buys only when the user is logged in. In non-release
     * builds, every call also toasts the function name.
     */
    override fun handle(view: WSCNWebView, function: String, args: JSONObject) {
        if (function == "init") {
            callbackId = args.optString("callbackId")
            bridgeParams?.let {
                view.loadJavaScript(callbackId, BridgeHelper.buildResponse(true, it))
            }

        }
        if (function == "subscribeSubject" && AccountAdmin.checkLogin(AppProvider.get())) {
            val id = args.optString("id")
            PurchaseHelper.purchase(id)
        }
        toastIf(function, !AppProvider.isRelease())


    }

    /**
     * Tracking errors are caught and printed, so a failure there cannot break route handling.
     */
    private fun trackRouteClick(url: String?) {
        try {
            TrackMultiple.trackEvent("Article_Route_Click", url)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


}
