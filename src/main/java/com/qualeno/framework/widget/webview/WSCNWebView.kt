/*
 * Extends WebView with fixed settings, a JsBridge for named JavaScript callbacks, and its own
 * WebViewClient and WebChromeClient, which send navigation, downloads, progress and file choosing
 * back through this view. All three constructors run the same setup. They end by installing
 * AppWebViewClient, AppWebChromeClient, a DefaultBusinessCallback and the user-agent prefix. Link
 * clicks flow from shouldOverrideUrlLoading into the business callback, Router or an external
 * Intent, while page lifecycle events reach the optional WebViewLoadListener. Pages hand values
 * back through putAttr into a map read by getAttrByName, and getWindowAttr asks for one after each
 * finished load.
 */
package com.qualeno.framework.widget.webview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaPlayer
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.DownloadListener
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.growingio.android.sdk.autoburry.VdsAgent
import com.qualeno.framework.data.readFileText
import com.qualeno.framework.data.readStreamText
import com.qualeno.framework.data.toJson
import com.qualeno.framework.network.HttpGlobal
import com.qualeno.framework.widget.webview.js.JsBridge
import com.qualeno.framework.widget.webview.js.JsCallback
import com.qualeno.robin.Router
import com.qualeno.robin.WhiteListManager
import java.io.File
import java.util.ArrayList
import java.util.LinkedHashMap

open class WSCNWebView : WebView, Controller {

    /**
     * Requires the view to be created with an Activity context; any other Context makes this cast
     * throw ClassCastException.
     */
    override val activity: Activity
        get() = context as Activity
    /**
     * Set to the URL of the last finished page in AppWebViewClient.onPageFinished;
     * shouldOverrideUrlLoading compares clicked links against it.
     */
    var mCurrentUrl: String? = null
    /**
     * Substrings registered by addPathFilter; filter matches a URL that contains any of them.
     */
    private val filterPaths = ArrayList<String>()
    /**
     * Invoked by loadFile before it falls back to the assets template when the given file does not
     * exist.
     */
    var emptyFileAction: (() -> Unit)? = null


    /**
     * Null clients are ignored, so passing null never clears the current client; a non-null client
     * is wrapped in WebViewClientWrapper, and that wrapper replaces the one held in
     * webViewClientWrapper.
     */
    override fun setWebViewClient(client: WebViewClient?) {
        if (null != client) {
            super.setWebViewClient(WebViewClientWrapper(this, client).apply { webViewClientWrapper = this })
        }
    }


    /**
     * 注入UA
     */
    fun xgbUserAgent(versionName: String) {
        // Prefixes whatever agent is already set, so repeated calls nest: with version 1.2 and
        // agent A the result is (XGB-1.2)(A), and a second call gives (XGB-1.2)((XGB-1.2)(A)).
        settings.userAgentString = "(XGB-$versionName)(${settings.userAgentString})"
    }

    /**
     * Turns on JavaScript and DOM storage, keeps universal access from file URLs off, and allows
     * pinch zoom without on-screen controls. Remote debugging is enabled only when WebViewCompat
     * reports the app as debuggable.
     */
    constructor(context: Context?) : super(context) {
        settings.run {
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            allowFileAccess = true
            allowUniversalAccessFromFileURLs = false
            setAppCacheEnabled(true)
            useWideViewPort = true
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = false
            loadWithOverviewMode = true
            cacheMode = WebSettings.LOAD_DEFAULT
            domStorageEnabled = true
        }
        WebView.setWebContentsDebuggingEnabled(WebViewCompat.isDebuggable(this.context))
        setLayerType(View.LAYER_TYPE_NONE, null)
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        // The value 0 is WebSettings.MIXED_CONTENT_ALWAYS_ALLOW, so HTTP subresources load inside
        // HTTPS pages; text zoom 100 ignores the system font scale.
        settings.mixedContentMode = 0
        settings.textZoom = 100
        // Must be created before any addMethod call, because addMethod does nothing while jsBridge
        // is null.
        jsBridge = JsBridge(this)
        // Goes through the overridden setWebViewClient, so AppWebViewClient ends up inside a
        // WebViewClientWrapper; constructing it also makes it the download listener.
        setWebViewClient(AppWebViewClient(this))
        val client = AppWebChromeClient(this)
        setWebChromeClient(client)
        // VdsAgent is told about every chrome client change, here as well as in reset and destroy.
        VdsAgent.setWebChromeClient(this, client)
        setBusinessCallback(DefaultBusinessCallback(this.context))
        // Runs after the settings so the prefix wraps the default agent string.
        xgbUserAgent(WebviewConfig.instance.getVersionName())
    }

    /**
     * Same setup as the single-argument constructor, used when inflating from XML attributes.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        settings.run {
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            allowFileAccess = true
            allowUniversalAccessFromFileURLs = false
            setAppCacheEnabled(true)
            useWideViewPort = true
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = false
            loadWithOverviewMode = true
            cacheMode = WebSettings.LOAD_DEFAULT
            domStorageEnabled = true
        }
        WebView.setWebContentsDebuggingEnabled(WebViewCompat.isDebuggable(this.context))
        setLayerType(View.LAYER_TYPE_NONE, null)
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        settings.mixedContentMode = 0
        settings.textZoom = 100
        jsBridge = JsBridge(this)
        setWebViewClient(AppWebViewClient(this))
        val client = AppWebChromeClient(this)
        setWebChromeClient(client)
        VdsAgent.setWebChromeClient(this, client)
        setBusinessCallback(DefaultBusinessCallback(this.context))
        xgbUserAgent(WebviewConfig.instance.getVersionName())
    }

    /**
     * Same setup again, with a default style attribute.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        settings.run {
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            allowFileAccess = true
            allowUniversalAccessFromFileURLs = false
            setAppCacheEnabled(true)
            useWideViewPort = true
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = false
            loadWithOverviewMode = true
            cacheMode = WebSettings.LOAD_DEFAULT
            domStorageEnabled = true
        }
        WebView.setWebContentsDebuggingEnabled(WebViewCompat.isDebuggable(this.context))
        setLayerType(View.LAYER_TYPE_NONE, null)
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        settings.mixedContentMode = 0
        settings.textZoom = 100
        jsBridge = JsBridge(this)
        setWebViewClient(AppWebViewClient(this))
        val client = AppWebChromeClient(this)
        setWebChromeClient(client)
        VdsAgent.setWebChromeClient(this, client)
        setBusinessCallback(DefaultBusinessCallback(this.context))
        xgbUserAgent(WebviewConfig.instance.getVersionName())
    }

    /**
     * Appends without removing duplicates; paths stay registered for the life of the view.
     */
    fun addPathFilter(vararg paths: String) {
        paths.forEach {
            filterPaths.add(it)
        }
    }

    /**
     * Returns true at the first registered substring found in the URL, and false for a null URL or
     * when nothing is registered.
     */
    private fun filter(url: String?): Boolean {
        if (null == url) {
            return false
        }
        filterPaths.forEach {
            if (url.contains(it)) {
                return true
            }
        }
        return false
    }

    /**
     * Holds the wrapper created by the most recent non-null setWebViewClient call.
     */
    private var webViewClientWrapper: WebViewClientWrapper? = null

    /**
     * 接口
     */
    fun addMethod(callBack: JsCallback) {
        // Keyed by callBack.getName(); nothing is registered while jsBridge is null.
        jsBridge?.register(callBack.getName(), callBack)
    }

    fun addMethod(vararg callBacks: JsCallback) {
        callBacks.forEach {
            addMethod(it)
        }
    }

    private var jsBridge: JsBridge? = null
    /**
     * Receives PDF and redirect events from AppWebViewClient; starts as a DefaultBusinessCallback,
     * whose methods do nothing.
     */
    private var callback: BusinessCallback? = null

    fun setWebViewFontSize(fontSize: Int) {
        settings.defaultFontSize = fontSize
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    /**
     * 是否要重新打开 Activity
     */
    var businessNeedOpenNewActivity: Boolean = false

    /**
     * Releases the bridge and detaches from the parent before tearing down. Any exception in these
     * steps is swallowed, so super.destroy always runs.
     */
    override fun destroy() {
        try {
            jsBridge?.release()
            if (parent != null) (parent as ViewGroup).removeView(this)
            stopLoading()
            settings.javaScriptEnabled = false
            settings.builtInZoomControls = true
            settings.javaScriptEnabled = false
            clearCache(false)
            clearHistory()
            clearView()
            removeAllViews()
            // setWebChromeClient returns Unit, so apply only orders the VdsAgent notification
            // after the call.
            setWebChromeClient(null).apply {
                VdsAgent.setWebChromeClient(this@WSCNWebView, null)
            }
            setWebViewClient(null)
        } catch (e: Exception) {
        }
        super.destroy()
    }

    /**
     * 加载 js
     */
    fun loadJavaScript(callbackId: String, json: String) {
        // Delegates to JsBridge.evaluate with the page callback id and JSON payload; does nothing
        // while jsBridge is null.
        jsBridge?.evaluate(callbackId, json)
    }

    /**
     * 加载 js,不删除回调列表
     */
    @Deprecated("")
    fun loadJavaScriptWithoutDelete(callbackId: String, json: String) {
        // Same delegation, through the bridge's keep-callback variant.
        jsBridge?.evaluateKeepCallback(callbackId, json)
    }

    /**
     * 加载本地 index.html 页面，如果不存在从 assets 目录加载
     */

    fun loadFile(filePath: String, fileName: String = "index.html") {
        // Forces JavaScript on before loading, whatever earlier code set it to.
        settings.javaScriptEnabled = true
        val file = File(filePath)
        if (file.exists()) {
            Log.d("WSCNWebView", "loadFile: 本地模板取出...file://${file.parent}/")
            val baseUrl = "file://${file.parent}/"
            val html = file.readFileText()
            loadDataWithBaseURL(baseUrl, html, "text/html", "utf-8", null)
            VdsAgent.loadDataWithBaseURL(
                    this@WSCNWebView,
                    baseUrl,
                    html,
                    "text/html",
                    "utf-8",
                    null
            )
        } else {
            // The fallback always reads fileName from the articleNode assets folder; filePath
            // plays no further part.
            emptyFileAction?.invoke()
            Log.e("WSCNWebView", "loadFile: 本地模板未找到...")
            loadHtml("articleNode", fileName)
        }
    }

    /**
     * 从 assets 目录加载本地模板页面
     */
    fun loadHtml(assetFileFolder: String, fileName: String) {
        context.assets.open("$assetFileFolder${File.separator}$fileName")
            ?.run {
                post {
                    Log.d("WSCNWebView", "loadHtml: 本地模板取出...")
                    val baseUrl = "file:///android_asset/$assetFileFolder/"
                    val html = this.readStreamText()
                    loadDataWithBaseURL(
                            baseUrl,
                            html,
                            "text/html",
                            "utf-8",
                            null
                    )
                    VdsAgent.loadDataWithBaseURL(
                            this@WSCNWebView,
                            baseUrl,
                            html,
                            "text/html",
                            "utf-8",
                            null
                    )
                }
            } ?: Log.e("WSCNWebView", "loadHtml: 本地模板未找到...")
    }

    private var onTrackUrlRouterObserver: ((url: String) -> Unit)? = null

    /**
     * Compares the lowercased host with one exact name, its subdomains, or one fixed suffix; a URL
     * with no host returns false.
     */
    private fun isHeaderHost(url: String): Boolean {
        val host = Uri.parse(url).host?.toLowerCase() ?: return false
        return host == "xuangubao.cn" || host.endsWith(".xuangubao.cn") || host.endsWith("bao.qualeno.com")
    }

    override fun loadUrl(url: String?) {
        if (null!=url){
            // Only matching hosts get a copy of HttpGlobal.headers as extra request headers. Other
            // URLs go straight to super.loadUrl, including the javascript: URLs from
            // getWindowAttr, which have no host. Null URLs are dropped.
            if (url.isNotEmpty() && isHeaderHost(url)) {
                val headers = LinkedHashMap<String, String>()
                headers.putAll(HttpGlobal.headers)
                // 只输出请求头的名称，不输出其值
                Log.d("WSCNWebView", headers.keys.toJson())
                loadUrl(url, headers).apply { VdsAgent.loadUrl(this@WSCNWebView, url, headers) }
            } else {
                super.loadUrl(url).apply { VdsAgent.loadUrl(this@WSCNWebView,url) }
            }
        }
    }

    /**
     * Because the overridden setWebViewClient ignores null, only the chrome client is really
     * cleared before fresh clients are installed.
     */
    fun reset() {
        setWebViewClient(null)
        setWebChromeClient(null).apply {
            VdsAgent.setWebChromeClient(this@WSCNWebView, null)
        }
        //重新指定
        setWebViewClient(AppWebViewClient(this))
        val client = AppWebChromeClient(this)
        setWebChromeClient(client)
        VdsAgent.setWebChromeClient(this@WSCNWebView, client)
    }

    fun setOnTrackUrlRouterObserver(ob: ((url: String) -> Unit)?) {
        this.onTrackUrlRouterObserver = ob
    }

    /**
     * When true, links go to Router.openUri and fall back to onRedirect if it returns false; when
     * false they go through the whitelist check and Router.open.
     */
    private fun businessNeedOpenNewActivity(): Boolean = businessNeedOpenNewActivity

    fun setBusinessCallback(callback: BusinessCallback) {
        this.callback = callback
    }


    private var loadListener: WebViewLoadListener? = null

    fun setWebViewLoadListener(loadListener: WebViewLoadListener) {
        this.loadListener = loadListener
    }

    /**
     * Relies on the interface's default no-op methods, so PDF links and unresolved redirects are
     * ignored until another callback is set.
     */
    class DefaultBusinessCallback(val context2: Context?) : BusinessCallback {
    }

    /**
     * Each method is called only after the matching base client method has run.
     */
    interface WebViewLoadListener {
        fun onPageStarted2(view: WebView?, url: String?, favicon: Bitmap?)
        fun onPageFinished2(view: WebView?, url: String?)
        fun onProgress(view: WebView?, newProgress: Int)
    }

    interface BusinessCallback {
        /**
         * open pdf
         */
        fun onPdfOpen(view: WebView?, url: String?) {

        }

        /**
         * 重定向
         */
        fun onRedirect(view: WebView?, url: String?) {

        }
    }


    /**
     * Its init block makes it the view's download listener, so each new AppWebViewClient also
     * takes over downloads.
     */
    class AppWebViewClient(private val webView: WSCNWebView?) : WebViewClient(), DownloadListener {

        init {
            webView?.setDownloadListener(this)
        }

        /**
         * A URL containing pdf anywhere, in any case, goes to onPdfOpen. Every other download
         * opens through an ACTION_VIEW Intent and is left to whichever app resolves it.
         */
        override fun onDownloadStart(url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long) {
            val context: Context? = webView?.context
            url?.run {
                if (toLowerCase()
                        .contains("pdf")
                ) {
                    webView?.callback?.onPdfOpen(webView, url)
                    return
                }
            }
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            context?.startActivity(intent)
        }


        /**
         * Always returns true, so the WebView never loads a clicked link itself. Checks run in
         * order: a repeat of the current page, then .pdf links, then the weixin scheme, then
         * routing.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            Log.d("@@@@@@",url.toString())
            webView?.apply {
                // A link equal to the last finished URL calls goBack instead of loading it again.
                if (this.mCurrentUrl != null && url!=null && url == this.mCurrentUrl) {
                    goBack()
                    return true
                }

                url?.run {
                    if (this.toLowerCase().contains(".pdf")) {
                        Log.d("WSCNWebView", "redirect url $url , callback status ${webView.callback != null} , open pdf file ")
                        webView.callback?.onPdfOpen(webView, url)
                        return true
                    }
                }

                val uri = Uri.parse(url)
                if (uri.scheme == "weixin") {
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    context.startActivity(intent)
                    return true
                } else {
                    if (businessNeedOpenNewActivity()) {
                        if (url?.let { Router.openUri(webView.context, it) }!!.not())
                            webView.callback?.onRedirect(webView, url)
                    } else {
                        try {
                            // The observer fires only for whitelisted hosts. An exception from the
                            // check or the observer is printed and does not stop Router.open.
                            if (WhiteListManager.instance.checkWhiteList(uri.host)) {
                                onTrackUrlRouterObserver?.invoke(url as String)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        Router.open(webView.context, url as String)

                    }

                }
            }
            return true
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            webView?.loadListener?.onPageStarted2(view, url, favicon)
        }

        /**
         * Stores mCurrentUrl before notifying the listener, turns automatic image loading back on
         * if it was off, then asks the page to report ShareUrl into attr.
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            webView?.run {
                mCurrentUrl = url
                loadListener?.onPageFinished2(view, url)

                contentHeight
                val settings: WebSettings? = settings
                if (!settings!!.loadsImagesAutomatically) {
                    settings.loadsImagesAutomatically = true
                }

                getWindowAttr("ShareUrl")
            }

        }

    }

    /**
     * Holds the concrete view so progress events reach its loadListener and the upload handler can
     * use it.
     */
    class AppWebChromeClient(private val webView: WSCNWebView) : WebChromeClient(), MediaPlayer.OnCompletionListener {

        /**
         * Stops the player first if it is still playing, then resets and releases it.
         */
        override fun onCompletion(mp: MediaPlayer?) {
            mp?.run {
                if (isPlaying) {
                    stop()
                }
                reset()
                release()
            }
        }


        override fun onProgressChanged(view: WebView, newProgress: Int) {
            VdsAgent.onProgressChangedStart(view,newProgress)
            super.onProgressChanged(view, newProgress)
            webView.loadListener?.onProgress(view, newProgress)
            VdsAgent.onProgressChangedEnd(view,newProgress)
        }

        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
        }


        /**
         * Returning true claims the request, so WSCNUploadHandler is left to answer
         * filePathCallback.
         */
        override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams?): Boolean {
            WSCNUploadHandler(this@AppWebChromeClient.webView).handleFileChooser(filePathCallback, fileChooserParams)
            return true
        }
    }


    companion object {

        /**
         * 通用加载URL
         */
        fun loadUrls(webView: WebView, vararg js: String) {
            js.forEach {
                webView.loadUrl(it).apply { VdsAgent.loadUrl(webView, it) }
            }
        }
    }


    /**
     * Filled by putAttr and read by getAttrByName; a later put under the same key overwrites the
     * earlier value.
     */
    private val attr: MutableMap<String, String> = LinkedHashMap()

    /**
     * Annotated so page JavaScript can call it once the object is exposed to the page; WebView
     * runs such calls on a background thread, not the UI thread.
     */
    @JavascriptInterface
    fun putAttr(key: String, value: String) {

        attr[key] = value

    }

    fun getAttrByName(key: String): String? {
        return attr[key]
    }

    /**
     * The key is spliced in twice, once quoted as the attribute name and once bare as the
     * argument. For ShareUrl the page runs putAttr("ShareUrl", ShareUrl), which reads a global
     * JavaScript variable of that name.
     */
    fun getWindowAttr(key: String) {

        loadUrl("javascript:(function(key){window.nativeInterface.putAttr(\"$key\", key)}($key))")
    }

}
