/*
 * Connects a bundled article web page to native code: it loads a local index.html into the
 * WebView, returns a ReadData payload when the page calls "init", and sends the page's other calls
 * (follow, purchase, subject links, scroll reports, ad clicks) to native helpers. Callers pass
 * article JSON to loadMessageJson, which stores the parsed map in readData and then, based on the
 * message type and URL, renders the article locally, opens another route, or loads the original
 * URL. A repeating timer started by startTimer checks whether the page ever called init.
 * reportReading stops that timer and reports reading duration and scroll depth.
 */
package com.qualeno.meepo.ui.article.compat

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.util.Pair
import android.webkit.WebView
import com.alibaba.fastjson.JSON
import com.qualeno.business.EventID
import com.qualeno.framework.app.AppOption
import com.qualeno.framework.app.AppProvider
import com.qualeno.framework.app.toast
import com.qualeno.framework.data.appFile
import com.qualeno.framework.data.parseObject
import com.qualeno.framework.data.toJson
import com.qualeno.framework.widget.webview.WSCNWebView
import com.qualeno.framework.widget.webview.WebViewCompat
import com.qualeno.framework.widget.webview.js.BridgeHelper
import com.qualeno.framework.widget.webview.js.JsCallback
import com.qualeno.meepo.base.MPDFActivity
import com.qualeno.meepo.base.ads.AppStatistics
import com.qualeno.meepo.base.business.BusinessPresenter
import com.qualeno.meepo.base.business.MessageFavEvent
import com.qualeno.meepo.base.purchase.PurchaseHelper
import com.qualeno.meepo.base.subscribeAllEvents
import com.qualeno.meepo.bean.coupon.ArticleCoupon
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.bean.message.ReadData
import com.qualeno.meepo.comment.bean.MessageCommentList
import com.qualeno.meepo.config.AppConfig
import com.qualeno.meepo.config.BusinessConfig
import com.qualeno.meepo.config.XGBTrack
import com.qualeno.meepo.growth.Growth
import com.qualeno.meepo.ui.article.ArticleCipher
import com.qualeno.meepo.ui.article.XGBArticleActivity
import com.qualeno.robin.Router
import com.qualeno.taotie.AdditionalMap
import com.qualeno.taotie.Taotie
import com.qualeno.track.TrackMultiple
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import org.json.JSONObject
import java.math.BigDecimal
import java.util.concurrent.TimeUnit

/**
 * Registers itself with the web view as the JS handler named by getName; the optional activity is
 * used only for the course and video redirect in showMessage.
 */
class XGBArticle constructor(private val webView: WSCNWebView, private val activity: Activity? = null) : JsCallback() {

    /**
     * Invoked on the three follow-related bus events, after a followSubject call from the page,
     * and by the timer when no message has arrived.
     */
    private var followCallback: (() -> Unit)? = null
    private var messageCallback: ((Message) -> Unit)? = null
    private var commentCallback: ((MessageCommentList) -> Unit)? = null
    private var redirectCallback: ((String) -> Unit)? = null
    private var messageListener: ((Message) -> Unit)? = null
    private var resetCallback: (() -> Unit)? = null
    private var prettyContentCallback: (() -> Unit)? = null
    /**
     * Holds the compat timer; it starts empty, so disposing it before startTimer has nothing to
     * stop.
     */
    private var disposable: Disposable = Disposables.empty()

    /**
     * Set when showMessage leaves for another in-app route; after that loadPage does nothing.
     */
    private var navigatingAway = false
    /**
     * True once the bundled page has been loaded; openOriginalUrl clears it, so the next loadPage
     * reloads the file and reportReading reports position -1.
     */
    private var loaded = false
    /**
     * Set only by the page's "init" call; the compat timer acts only while this is false.
     */
    private var initialized = false
    private var articleId = "0"
    private var subjectId = "0"
    private var readData = ReadData()
    /**
     * This same map instance is assigned to readData.article, so later edits to "pretty_content"
     * in showMessage reach the payload the page receives.
     */
    private var articleMap = mutableMapOf<String, Any>()
    private var message: Message? = null

    /**
     * Callback id from the page's init call, used to send the payload back.
     */
    private var callbackId2 = "0"
    /**
     * Zero means reading has not started; markStart sets it only once.
     */
    private var readStartTime = 0L

    init {
        webView.addMethod(this)
        webView.setBusinessCallback(object : WSCNWebView.BusinessCallback {
            override fun onPdfOpen(webView: WebView?, url: String?) {
                super.onPdfOpen(webView, url)
                MPDFActivity.start(webView?.context, url)
            }
        })
        // When the web view reports an empty file, the stored config version and article version
        // are both reset to 0.
        webView.emptyFileAction = {
            AppConfig.setConfVersion(0)
            AppOption.putInt("article_version" to 0)
        }
        webView.context.subscribeAllEvents { rxEvent ->
            when (rxEvent.action) {
                EventID.EVENT_10000, EventID.EVENT_88881, EventID.EVENT_88882 -> {
                    followCallback?.invoke()
                    Log.d("XGBArticle", "whenBusinessEvent 被调用")
                }
                // 收藏状态变化
                EventID.EVENT_60002 -> {
                    val event = rxEvent.params as MessageFavEvent
                    // Only the currently shown message is updated, so a later syncLike sends the
                    // new liked state.
                    if (getArticleId() == event.id) {
                        this.message?.let {
                            it.liked = event.isFav
                        }
                    }
                }
            }
        }
        // Tracking errors are caught and printed so route clicks are never interrupted.
        webView.setOnTrackUrlRouterObserver {
            try {
                TrackMultiple.trackEvent("Article_Route_Click", it)
            } catch (e:Exception) {
                e.printStackTrace()
            }
        }
        val commercial = BusinessConfig.getCommercial("html_footer")
        if (commercial != null) {
            readData.commercial = commercial
        }
        readData.cipher_hash = ArticleCipher.cipherHash()
    }

    fun setFollowCallback(callback: (() -> Unit)?) {
        this.followCallback = callback
    }

    fun getFollowCallback(): (() -> Unit)? {
        return followCallback
    }

    fun setMessageCallback(callback: ((Message) -> Unit)?) {
        this.messageCallback = callback
    }

    fun getMessageCallback(): ((Message) -> Unit)? {
        return messageCallback
    }

    fun setCommentCallback(callback: ((MessageCommentList) -> Unit)?) {
        this.commentCallback = callback
    }

    fun setMessageListener(action: (Message) -> Unit) {
        this.messageListener = action
    }

    fun setRedirectCallback(action: (String) -> Unit) {
        this.redirectCallback = action
    }

    fun setResetCallback(action: () -> Unit) {
        this.resetCallback = action
    }

    fun setPrettyContentCallback(action: () -> Unit) {
        this.prettyContentCallback = action
    }

    fun isLoaded(): Boolean {
        return loaded
    }

    /**
     * The first call loads the local dist/index.html; later calls run window.__YutaAppOnPrepare()
     * so the already loaded page can pick up changed readData. Each call also reports a footer ad
     * display if one is configured.
     */
    fun loadPage() {
        if (navigatingAway) {
            return
        }
        if (!loaded) {
            webView.loadFile(AppProvider.getApplication().appFile("article/dist", "index.html", AppProvider.isDebugDisabled()).absolutePath)
            loaded = true
        } else {
            WebViewCompat.executeJavascript(webView, "window.__YutaAppOnPrepare()")
        }
        val commercial = BusinessConfig.getCommercial("html_footer")
        if (commercial != null) {
            AppStatistics.reportCommercialDisplay(commercial.id)
        }
        webView.businessNeedOpenNewActivity = true
    }

    /**
     * Clears loaded so that a later loadPage reloads the bundled page instead of calling the
     * prepare hook on a third-party page. The new-activity flag is turned off even when there is
     * no message.
     */
    fun openOriginalUrl() {
        message?.let {
            Log.d("WSCNWebView", "3rdparty: ${message!!.originalUrl}");
            loaded = false
            redirectCallback?.invoke(it.originalUrl)
            webView.loadUrl(it.originalUrl)
        }
        webView.businessNeedOpenNewActivity = false
    }

    fun loadMessageJson(json: String) {
        // Runs first so readData already holds the article when showMessage triggers loadPage.
        applyArticleJson(json)
        showMessage(json.parseObject(Message::class.java))
    }

    /**
     * If the page is not loaded yet, the preview is picked up later, when the page requests init.
     */
    fun setPreview(preview: Map<String, Any>) {
        readData.preview_page = preview
        if (loaded) {
            loadPage()
        }
    }

    /**
     * A null coupon, or one with both fields null, changes nothing and does not reload.
     */
    fun applyCoupon(coupon: ArticleCoupon?) {
        coupon?.let {
            if (it.message_coupon != null) {
                readData.messageCoupon = it.message_coupon
            }
            if (it.subject_coupon != null) {
                readData.subjectCoupon = it.subject_coupon
            }
            if (it.message_coupon != null || it.subject_coupon != null) {
                loadPage()
            }
        }
    }

    /**
     * Replaces the whole article map and refreshes the cipher hash and footer ad for the new
     * article.
     */
    private fun applyArticleJson(json: String) {
        articleMap.clear()
        articleMap.putAll(JSON.parseObject(json))
        readData.article = articleMap
        readData.cipher_hash = ArticleCipher.cipherHash()

        // 更新广告
        val commercial = BusinessConfig.getCommercial("html_footer")
        if (commercial != null) {
            readData.commercial = commercial
        }
        if (!AppProvider.isDebugDisabled()) {
            Log.d("XGB-Article", readData.toJson())
        }
    }

    /**
     * Checks run in a fixed order: course or video redirect, VIP, flash-news or style 1/2,
     * own-host URL, then the prettyContent check. Example: a course message whose fromSubject is
     * null opens course/<id>?fromSubjectId=0 and finishes the activity after 500 ms, without ever
     * setting message.
     */
    private fun showMessage(message: Message?) {
        message?.let {
            val subjectId = it.fromSubject?.subjectId ?: "0"
            if (activity != null && activity is XGBArticleActivity && (it.isCourseMessage() || it.isVideo())) {
                Router.open(if(it.isCourseMessage()) "https://newsapp.example/course/${it.id}?fromSubjectId=$subjectId" else "https://newsapp.example/article/video/${it.id}?fromSubjectId=$subjectId")
                Handler(Looper.getMainLooper()).postDelayed({
                    activity.finish()
                }, 500)
                return
            }

            // Stored before the branches below, so bridge calls and the timer see this message in
            // every local rendering path.
            setCurrentMessage(message)
            messageListener?.invoke(message)
            // VIP and short-form messages are rendered locally with pretty_content blanked.
            if (message.isVipMessage()) {
                articleMap["pretty_content"] = ""
                loadPage()
                return
            }

            if (message.isKuaiXun() || message.style == 1 || message.style == 2) {
                articleMap["pretty_content"] = ""
                loadPage()
                return;
            }
            // An own-host link containing "/article/" still renders locally after a toast. Any
            // other own-host link opens that route and finishes the web view's activity.
            if (isOwnHost(message.originalUrl)) {
                if (message.originalUrl.contains("/article/")) {
                    toast(webView.context, "消息类型为第三方，但使用了本地路由地址，请小编及时修正！")
                    loadPage()
                } else {
                    navigatingAway = true
                    Router.open(message.originalUrl)
                    (webView.context as Activity).finish()
                }
            } else {
                // 判断是否有 prettyContent
                if (TextUtils.isEmpty(message.prettyContent) || articleMap["pretty_content"] == null) {
                    openOriginalUrl()
                } else {
                    prettyContentCallback?.invoke()
                    loadPage()
                }
            }
        }
    }

    private fun isOwnHost(url:String):Boolean {
        val uri = Uri.parse(url.trim())
        // Substring match on the host; a URL without a host yields false.
        return uri.host?.contains("newsapp.example") == true
    }

    /**
     * Fires every 2600 ms on the Rx computation scheduler until it is disposed. postRenderingError
     * hops to the main thread before touching callbacks.
     */
    private fun startCompatTimer() {
        disposable.dispose()
        disposable = Flowable.interval(2600, TimeUnit.MILLISECONDS).subscribe({
            if (!initialized) {
                if (message != null) {
                    // 有消息，直接展示
                    postRenderingError()
                } else {
                    XGBTrack.trackAnswers("Article_Network_TimeOut_Reload", null)
                    followCallback?.invoke()
                }
            }
        }, {})
    }

    private fun setCurrentMessage(message: Message?) {
        this.message = message
    }

    fun getArticleId(): String? {
        return message?.id
    }

    fun getCurrentMessage(): Message? {
        return message
    }

    fun readIntentExtras(intent: Intent) {
        try {
            articleId = intent.getStringExtra("id") ?: "0"
            // fromSubjectId takes precedence over subjectId, and "0" is the fallback.
            subjectId = intent.getStringExtra("fromSubjectId") ?: intent.getStringExtra("subjectId") ?: "0"
        } catch (e: Exception) {

        }
    }

    fun setIds(id:String, subjectId:String) {
        try {
            this.articleId = id
            this.subjectId = subjectId
        } catch (e: Exception) {

        }
    }

    /**
     * Each name is tested in turn, and unknown names are ignored.
     */
    override fun handle(webView: WSCNWebView, name: String, js: JSONObject) {
        if (name == "init") {
            initialized = true
            callbackId2 = js.optString("callbackId")
            val dataWrapper = readData
            if (!AppProvider.isDebugDisabled()) {
                Log.d("xgbxgbxgb", BridgeHelper.buildResponse(true, dataWrapper))
            }
            // Returns readData to the page's callback id as a success response.
            webView.loadJavaScript(callbackId2, BridgeHelper.buildResponse(true, dataWrapper))
        }
        if (name == "followSubject") {
            message?.let {
                val subject = it.fromSubject
                subject?.let {
                    TrackMultiple.trackEventPairs("Article_Subject_Follow_Click", Pair("value", it.subjectId))
                    val id = it.subjectId
                    // Passes the subject's current following flag along with its id.
                    BusinessPresenter.followSubject(id, it.following)
                    followCallback?.invoke()
                }
            }

        }
        if (name == "purchase") {
            message?.let {
                // A VIP message is bought through its subject, while other messages are bought on
                // their own.
                if (it.isVipMessage()) {
                    val id = it.fromSubject!!.subjectId
                    PurchaseHelper.purchaseSubject(id)
                } else {
                    PurchaseHelper.purchaseMessage(it)
                }
                // The event name depends on whether the user holds the single-article privilege.
                TrackMultiple.trackEvent(if (Growth.hasSinglePrivilege()) "Privilege_Article_Unclock_Click" else "Article_End_Pay_Click", it.id)
            }
        }
        if (name == "subscribeSubject") {
            val id = js.optString("id")
            PurchaseHelper.purchaseSubject(id)
        }
        if (name == "goToSubject") {
            val id = js.optString("id")
            Router.openFrom(webView.context, "https://newsapp.example/subject/$id")
        }
        if (name == "sendScrollRatio") {
            val ratio = js.optDouble("ratio")
            // Keeps the maximum ratio seen: 0.4 followed by 0.3 stays 0.4. A missing "ratio" gives
            // NaN, which fails the comparison and changes nothing.
            if (this.scrollRatio < ratio) {
                this.scrollRatio = ratio
            }
            Log.d("XGBArticle", "scrollPercent: ${this.scrollRatio}")
        }
        if (name == "clickAd") {
            val commercial = BusinessConfig.getCommercial("html_footer")
            if (commercial != null) {
                Router.open(commercial.ticketUrl())
                AppStatistics.reportCommercialClick(commercial.id)
            }
        }
    }

    fun syncLike() {
        message?.let {
            BusinessPresenter.likeMessage(it.id, it.liked)
        }
    }

    private var scrollRatio = 0.0

    fun markStart() {
        if (readStartTime == 0L) {
            readStartTime = System.currentTimeMillis()
        }
    }

    fun startTimer() {
        startCompatTimer()
    }

    fun reportReading() {
        // Stops the compat timer before reporting.
        disposable.dispose()
        message?.let {
            // Scroll depth as a percentage rounded half-up to two decimals. Example: a ratio of
            // 0.4567 reports 45.67, and an unloaded page reports -1.
            val position = if (loaded) BigDecimal(scrollRatio * 100).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble() else -1
            // Duration is measured from the first markStart call.
            Taotie.onEvent("ReadingStatsEvent", AdditionalMap().entityUrn("", it.id).putParam("duration", System.currentTimeMillis() - readStartTime).putParam("position", position))
        }
    }

    fun destroy() {
        com.qualeno.framework.rx.Disposables.disposeAll(this)
        webView.destroy()
    }

    /**
     * Posts to the main thread because it is called from the timer thread. The timer is stopped
     * only when a message exists, and messageCallback runs only in article mode.
     */
    private fun postRenderingError() {
        Handler(Looper.getMainLooper()).post {
            message?.let {
                if (message!!.articleMode()) {
                    messageCallback?.invoke(message!!)
                }
                disposable.dispose()
            }
        }
    }

    /**
     * The bridge name under which the page's calls reach handle.
     */
    override fun getName(): String {
        return "XgbArticle"
    }
}
