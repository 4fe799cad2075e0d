/*
 * Connects an article page shown in a WSCNWebView with the message, related-content, comment and
 * profile APIs. The host sets the ids through loadFromIntent or openArticle. loadArticleData then
 * combines three requests into a ReadData, and handleMessage decides whether to show the bundled
 * page, load the original URL or route elsewhere. The page script answers through onCall: its
 * "init" call receives the stored ReadData under the callbackId it sends, and other calls drive
 * following, purchases, subject navigation, scroll tracking and ad clicks. A polling timer retries
 * or reports failure until init arrives, and reportReadingStats or release stop it.
 */
package com.qualeno.meepo.ui.article

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.util.Pair
import android.webkit.WebView
import com.qualeno.business.net.WSCNSubscriber
import com.qualeno.business.net.common.ListRespResult
import com.qualeno.business.net.unwrap
import com.qualeno.framework.app.AppOption
import com.qualeno.framework.app.AppProvider
import com.qualeno.framework.app.toast
import com.qualeno.framework.data.appFile
import com.qualeno.framework.data.toJson
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.bindTo
import com.qualeno.framework.widget.webview.WSCNWebView
import com.qualeno.framework.widget.webview.WebViewCompat
import com.qualeno.framework.widget.webview.js.BridgeHelper
import com.qualeno.framework.widget.webview.js.JsCallback
import com.qualeno.meepo.base.MPDFActivity
import com.qualeno.meepo.base.ads.AppStatistics
import com.qualeno.meepo.base.business.BusinessPresenter
import com.qualeno.meepo.base.business.MessageFavEvent
import com.qualeno.meepo.base.purchase.PurchaseHelper
import com.qualeno.meepo.base.whenBusinessEvent
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.bean.message.ReadData
import com.qualeno.meepo.business.content.AIContentApi
import com.qualeno.meepo.business.message.MessageApi
import com.qualeno.meepo.business.profile.ProfileApi
import com.qualeno.meepo.comment.bean.MessageCommentList
import com.qualeno.meepo.comment.business.CommentApi
import com.qualeno.meepo.config.AppConfig
import com.qualeno.meepo.config.BusinessConfig
import com.qualeno.meepo.config.XGBTrack
import com.qualeno.meepo.growth.Growth
import com.qualeno.robin.Router
import com.qualeno.taotie.AdditionalMap
import com.qualeno.taotie.Taotie
import com.qualeno.track.TrackMultiple
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.functions.Function3
import java.math.BigDecimal
import java.util.concurrent.TimeUnit
import org.json.JSONObject

/**
 * Added to the web view as a JS callback in init. The optional activity is only used to finish
 * XGBArticleActivity after course or video messages are routed away.
 */
class XGBArticle(
        private val webView: WSCNWebView,
        private val activity: Activity? = null) : JsCallback() {

    override fun name(): String = "XgbArticle"

    /**
     * Set by getArticle and handleMessage and null until an article arrives; most bridge methods
     * do nothing while it is null.
     */
    var currentMessage: Message? = null
        private set
    var messageCallback: ((message: Message) -> Unit)? = null
    /**
     * While false, loadPage loads the bundled index.html; once true, loadPage only calls the
     * page's prepare hook. loadThirdPartyUrl and fetchArticle set it back to false.
     */
    var pageLoaded = false
        private set
    var commentsCallback: ((MessageCommentList) -> Unit)? = null
    private var messageAction: ((Message) -> Unit)? = null
    private var urlAction: ((String) -> Unit)? = null
    private var emptyAction: (() -> Unit)? = null
    private var unlockAction: (() -> Unit)? = null

    /**
     * Replaced by the id the page sends with init and used to return ReadData to that page
     * callback.
     */
    private var callbackId = "0"
    /**
     * Both ids stay "0" when the intent lacks them; subscribeSubject may later fill subjectId from
     * the current message.
     */
    private var articleId = "0"
    private var subjectId = "0"

    private var readData: ReadData? = null
    /**
     * Starts empty, so dispose calls made before startReloadTimer do nothing.
     */
    private var timer: Disposable = Disposables.empty()
    /**
     * Only the page's init call sets this; the reload timer keeps acting while it is false.
     */
    private var initialized = false

    /**
     * openTime stays 0 until recordOpenTime runs, and scrollRatio only grows, keeping the furthest
     * position the page reports.
     */
    private var openTime:Long = 0
    private var scrollRatio = 0.0

    init {
        webView.addMethod(this)
        webView.setBusinessCallback(object : WSCNWebView.BusinessCallback {
            override fun handlePdf(webView: WebView?, path: String?) {
                super.handlePdf(webView, path)
                // PDF links open in a separate activity with the path the web view passes in.
                MPDFActivity.start(webView?.context, path)
            }

            override fun handleUrl(webView: WebView?, url: String?) {
                super.handleUrl(webView, url)
            }
        })

        // When the bundled article file is missing, the stored article version is reset to 0 in
        // both AppConfig and AppOption.
        webView.setEmptyFileAction {
            AppConfig.setArticleVersion(0)
            AppOption.put("article_version" to 0)
        }

        // Three action codes each reload all article data. For 60002 the params are cast to
        // MessageFavEvent, and the favourite state is applied only when its id matches the current
        // message.
        webView.context.whenBusinessEvent {
            when (it.action) {
                10000 -> {
                    loadArticleData()
                    Log.d("XGBArticle", "whenBusinessEvent 被调用")
                }
                88881 -> {
                    loadArticleData()
                    Log.d("XGBArticle", "whenBusinessEvent 被调用")
                }
                88882 -> {
                    loadArticleData()
                    Log.d("XGBArticle", "whenBusinessEvent 被调用")
                }
                60002 -> {
                    val event = it.params as MessageFavEvent
                    if (currentMessageId() == event.id) {
                        currentMessage?.liked = event.isFav()
                    }
                }
            }
        }

        webView.setOnTrackUrlRouterObserver {
            // Tracking failures are printed and swallowed, so route clicks in the page still go
            // ahead.
            try {
                TrackMultiple.track("Article_Route_Click", it)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        // This ReadData holds only the footer ad and cipher hash, so an init call that arrives
        // before any network data still gets a payload.
        readData = ReadData()
        BusinessConfig.getCommercial("html_footer")?.let { readData?.commercial = it }
        readData?.cipher_hash = ArticleCipher.cipherHash()
        callbackId = "0"
        timer = Disposables.empty()
    }

    fun setMessageAction(action: (message: Message) -> Unit) {
        messageAction = action
    }

    fun setUrlAction(action: (url: String) -> Unit) {
        urlAction = action
    }

    fun setEmptyAction(action: () -> Unit) {
        emptyAction = action
    }

    fun setUnlockAction(action: () -> Unit) {
        unlockAction = action
    }

    fun loadPage() {
        if (!pageLoaded) {
            Log.d("aaaaaaa","load dist")
            val file = AppProvider.get().appFile("article/dist", "index.html", AppProvider.isRelease())
            webView.loadFile(file.absolutePath)
            pageLoaded = true
        } else {
            WebViewCompat.evaluateJavascript(webView, "window.__YutaAppOnPrepare()")
        }
        // Footer ad exposure is tracked on every call, whichever branch ran, and links are set to
        // open in a new activity.
        BusinessConfig.getCommercial("html_footer")?.let { AppStatistics.trackExposure(it.id) }
        webView.setBusinessNeedOpenNewActivity(true)
    }

    /**
     * Shows the message's original URL instead of the bundled page. pageLoaded becomes false so a
     * later loadPage reloads the bundle, and links stay inside this web view.
     */
    fun loadThirdPartyUrl() {
        currentMessage?.let {
            Log.d("WSCNWebView", "3rdparty: ${it.originalUrl}")
            pageLoaded = false
            urlAction?.invoke(it.originalUrl)
            webView.loadUrl(it.originalUrl)
        }
        webView.setBusinessNeedOpenNewActivity(false)
    }

    fun loadArticleData() {
        // Errors become an empty list, so a failed related-articles request does not fail the zip
        // below.
        fun getRelatedArticles() =
                ApiFactory.create(AIContentApi::class.java).getRelated(articleId)
                        .unwrap()
                        .onErrorReturn { ListRespResult<Message>() }

        // Of the three requests, only this one has no error fallback. It stores the article in
        // currentMessage before the results are combined.
        fun getArticle() = ApiFactory.create(MessageApi::class.java)
                .getMessage(articleId, subjectId).unwrap()
                .flatMap {
                    currentMessage = it
                    return@flatMap Flowable.just(it)
                }

        fun getComments() = ApiFactory.create(CommentApi::class.java).getComments(articleId)
                .unwrap()
                .onErrorReturn { MessageCommentList() }

        // zip emits once all three sources have emitted. An article, an empty related list after
        // an error and the comments still give one ReadData for onReadDataLoaded.
        Flowable.zip(getArticle(), getRelatedArticles(), getComments() ,
                 Function3<Message,ListRespResult<Message>,MessageCommentList,ReadData>{
                    t1, t2, t3 ->buildReadData(t1, t2.items,t3)
                 })
                .subscribeWith(object : WSCNSubscriber<ReadData>(null) {
                    override fun onNext(data: ReadData?) {
                        onReadDataLoaded(data)
                    }

                    override fun onError(t: Throwable?) {
                        Log.e("@@@@yu", "获取文章失败")
                        toast("服务端接口数据异常 ${t?.message}")
                        super.onError(t)
                    }
                }).bindTo(this)
    }

    /**
     * Builds a new ReadData instead of reusing the placeholder. The article's commentCount is
     * overwritten with the comments total, or 0 without comments; totalCount 12 gives commentCount
     * 12.
     */
    private fun buildReadData(article: Message?, related: List<Message>?,comments :MessageCommentList?): ReadData {
        val data = ReadData()
        article?.commentCount = comments?.totalCount?:0
        data.article = article

        data.cipher_hash = ArticleCipher.cipherHash()
        val footer = BusinessConfig.getCommercial("html_footer")
        if (footer != null) {
            data.commercial = footer
        }
        data.related = related
        data.comments = comments
        // 数据含 cipher_hash，仅在非正式包输出
        if (!AppProvider.isRelease()) {
            Log.d("XGB-Article", data.toJson())
        }
        return data
    }
    /**
     * Used by the reload timer. It fetches only the article, without related items or comments,
     * stores it in the existing readData and hands it to handleMessage; pageLoaded false forces
     * the bundled page to load again.
     */
    private fun fetchArticle() {
        ApiFactory.create(MessageApi::class.java)
                .getMessage(articleId, subjectId).unwrap()
                .subscribe({
                    toast("文章获取成功")
                    pageLoaded = false
                    readData?.article = it
                    handleMessage(it)
                }, {
                    Log.e("@@@@yu", "获取文章失败")
                    toast("文章获取失败 ${it.message}")
                }).bindTo(this)
    }

    /**
     * 先加载空白页面
     * 加载ReadData数据，调用init 方法
     */
    private fun onReadDataLoaded(data: ReadData?) {
        // Replaces the placeholder, so the next init call sends the loaded article, related items
        // and comments.
        readData = data
        readData?.let { handleMessage(it.article) }
    }

    private fun handleMessage(message: Message?) {
        message?.let {
            // Local value that shadows the subjectId field; it falls back to "0" when the message
            // has no subject.
            val subjectId = it?.fromSubject?.subjectId ?: "0"
            // Course and video messages are routed to their own pages only when hosted by
            // XGBArticleActivity. That activity is finished 500 ms later on the main thread.
            if (activity is XGBArticleActivity && (it.isCourseMessage() || it.isVideo())) {
                val courseUrl = if (it.isCourseMessage()) "https://stockpicker.example/course/${it.id}?fromSubjectId=$subjectId"
                else "https://stockpicker.example/article/video/${it.id}?fromSubjectId=$subjectId"
                Router.open(courseUrl)
                Handler(Looper.getMainLooper()).postDelayed({
                    activity.finish()
                }, 500)
            } else {
                currentMessage = it
                messageAction?.invoke(it)
                // Branches are tried in order. VIP and isKuaiXun or style 1 or 2 messages clear
                // prettyContent and use the bundled page. An empty prettyContent falls back to the
                // original URL. Otherwise unlockAction runs before the page loads.
                when {
                    it.isVipMessage() -> {
                        it.prettyContent = ""
                        loadPage()
                    }
                    it.isKuaiXun() || it.style == 1 || it.style == 2 -> {
                        it.prettyContent = ""
                        loadPage()
                    }
                    // An internal originalUrl containing "/article/" is shown locally with a
                    // toast; any other internal URL is opened by the router and the hosting
                    // activity is finished.
                    it.originalUrl.isInternalUrl() -> if (it.originalUrl.contains("/article/")) {
                        it.toast("消息类型为第三方，但使用了本地路由地址，请小编及时修正！")
                        loadPage()
                    } else {
                        Router.open(it.originalUrl)
                        (webView.context as Activity).finish()
                    }
                    TextUtils.isEmpty(it.prettyContent) -> loadThirdPartyUrl()
                    else -> {
                        unlockAction?.invoke()
                        loadPage()
                    }
                }
            }
        }
    }

    // 判断链接是否指向本站
    private fun String.isInternalUrl(): Boolean {
        // The string is trimmed before parsing. A string with no host, such as a relative path,
        // counts as external.
        val uri = Uri.parse(this.trim())
        val host: String = uri.host ?: return false
        return host.contains("stockpicker.example")
    }

    /**
     * Earlier timers are disposed first, so only one runs. Every 2600 ms before init, it reports a
     * rendering error if a message is known; otherwise it logs a timeout and fetches the article
     * again.
     */
    private fun startReloadTimer() {
        timer.dispose()
        timer = Flowable.interval(2600, TimeUnit.MILLISECONDS)
                .subscribe({
                    if (!initialized) {
                        if (currentMessage != null) onRenderingError()
                        else {
                            XGBTrack.logEvent("Article_Network_TimeOut_Reload", null)
                            fetchArticle()
                        }
                    }
                }, {})
    }

    override fun onCall(webView: WSCNWebView, method: String, data: JSONObject) {
        when (method) {
            "init" -> {
                initialized = true
                // Later calls back to the page use this callbackId; optString returns an empty
                // string when the field is missing.
                callbackId = data.optString("callbackId")
                readData?.let {
                    if (!AppProvider.isRelease()) {
                        Log.d("xgbxgbxgb",BridgeHelper.buildResult(true, it))
                    }
                    // Sends readData wrapped as a success result; nothing is sent while readData
                    // is null.
                    webView.loadJavaScript(callbackId, BridgeHelper.buildResult(true, it))
                }
            }
            "followSubject" -> currentMessage?.let { it.fromSubject?.let {
                TrackMultiple.trackWithParam("Article_Subject_Follow_Click", Pair("value", it.subjectId))
                BusinessPresenter.updateFollow(it.subjectId, it.following)
                loadArticleData()
            } }
            "purchase" -> currentMessage?.let {
                // VIP messages buy the whole subject and others buy the single message. The
                // tracked event name depends on Growth.hasSinglePrivilege.
                if (it.isVipMessage()) PurchaseHelper.purchaseSubject(it.fromSubject.subjectId)
                else PurchaseHelper.purchaseMessage(it)
                TrackMultiple.track(if (Growth.hasSinglePrivilege()) "Privilege_Article_Unclock_Click" else "Article_End_Pay_Click", this.currentMessage?.id)
            }
            "subscribeSubject" -> {
                // Keeps the intent's subject id unless it is "0"; then it uses the current
                // message's subject and stores it for later calls.
                if (subjectId == "0") currentMessage?.let { it.fromSubject?.let { subjectId = it.subjectId } }
                PurchaseHelper.purchaseSubject(subjectId)
            }
            "goToSubject" -> data.optString("id").let {
                Router.openFrom(webView.context, "https://stockpicker.example/subject/$it")
            }
            "sendScrollRatio" -> {
                // optDouble returns NaN when ratio is missing, and a comparison with NaN is false,
                // so scrollRatio stays unchanged.
                data.optDouble("ratio").let {
                    if (scrollRatio < it) scrollRatio = it
                }
                Log.d("XGBArticle","scrollPercent: $scrollRatio")
            }
            "clickAd" ->{
                // Opens the ticketUrl of the footer ad and counts the click; nothing happens when
                // no footer ad is configured.
                BusinessConfig.getCommercial("html_footer")?.let {
                    Router.open(it.ticketUrl())
                    AppStatistics.trackClick(it.id)
                }
            }
        }
    }

    fun loadFromIntent(intent: Intent) {
        try {
            articleId = intent.getStringExtra("id") ?: "0"
            // fromSubjectId is preferred over subjectId, and "0" is used when neither is present.
            subjectId = intent.getStringExtra("fromSubjectId") ?: intent.getStringExtra("subjectId") ?: "0"
            // Marks the article as read as soon as the ids are known; exceptions in this block are
            // swallowed.
            markArticleRead(articleId)
        } catch (e: Exception) {
        }
    }

    private fun markArticleRead(id: String) {
        // The result is only logged, and errors are ignored.
        ApiFactory.create(ProfileApi::class.java)
                .markRead(id)
                .unwrap()
                .subscribe({
                    Log.d("@@@@", "ArticleReaded")
                }, { }).bindTo(this)
    }

    fun openArticle(id: String) {
        // Only articleId changes; subjectId keeps its earlier value for the getMessage request.
        articleId = id
        loadArticleData()
    }

    fun currentMessageId() = currentMessage?.id

    /**
     * Pushes the current message's liked flag to BusinessPresenter; returns null when there is no
     * message.
     */
    fun syncLikedState() = currentMessage?.let { BusinessPresenter.updateLike(it.id,it.liked) }

    fun recordOpenTime(){
        // Only the first call records a time, so later calls keep the earliest open time.
        if (openTime == 0L) openTime = System.currentTimeMillis()
    }

    fun scheduleReload() = startReloadTimer()

    fun reportReadingStats(){
        // Stops the reload timer before reporting.
        timer.dispose()
        currentMessage?.let {
            // The furthest scroll position becomes a percentage rounded half-up to two places; a
            // ratio of 0.4567 gives 45.67. It is -1 when the bundled page is not loaded, such as
            // for third-party URLs.
            val percent = if (pageLoaded) BigDecimal(scrollRatio*100).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble() else -1
            Taotie.onEvent("ReadingStatsEvent", AdditionalMap().entityUrn("article",it.id).putParam("duration",System.currentTimeMillis() - openTime).putParam("position",percent))
        }
    }

    fun release(){
        // Disposes every subscription bound through bindTo(this), then the timer, then destroys
        // the web view.
        com.qualeno.framework.rx.Disposables.disposeAll(this)
        timer.dispose()
        webView.destroy()
    }

    /**
     * Runs on the main thread. articleMode messages go to messageCallback, and the timer stops
     * whenever a message exists.
     */
    private fun onRenderingError() =
            Handler(Looper.getMainLooper()).post {
                currentMessage?.let {
                    if (it.articleMode()) messageCallback?.invoke(it)
                    timer.dispose()
                }
            }
}
