/*
 * Runs the app's start-up sequence from a single init() call that configures accounts, analytics
 * SDKs, HTTP endpoints and headers, tracking, sharing, routing, market data, polling, web bridges
 * and the media player in a fixed order. Most steps read shared state from AppProvider, AppOption
 * and AccountAdmin. initHttpConfig and restorePlayerConfig depend on the current access token, so
 * init subscribes to RxBus and runs both again on the login and logout events. The API error
 * callback closes that loop: on an auth failure it removes the account and posts the logout event
 * itself, which triggers the same rebuild.
 */
package com.qualeno.meepo.config

import android.content.Intent
import android.os.Build
import android.util.Log
import android.view.View
import android.webkit.WebView
import com.crashlytics.android.Crashlytics
import com.crashlytics.android.answers.Answers
import com.facebook.stetho.Stetho
import com.facebook.stetho.okhttp3.StethoInterceptor
import com.google.firebase.analytics.FirebaseAnalytics
import com.growingio.android.sdk.collection.Configuration
import com.growingio.android.sdk.collection.GrowingIO
import com.qualeno.business.EventID
import com.umeng.commonsdk.UMConfigure
import com.qualeno.business.net.ApiException
import com.qualeno.business.net.ApiExceptionFactory
import com.qualeno.business.net.ApiUrlManager
import com.qualeno.business.net.common.CompatErrCode
import com.qualeno.business.polling.PollingLifecycle
import com.qualeno.business.polling.PollingManagerImpl
import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.account.utils.IAccountRemove
import com.qualeno.framework.app.AppInternalConf
import com.qualeno.framework.app.AppOption
import com.qualeno.framework.app.AppProvider
import com.qualeno.framework.app.DeviceHelper
import com.qualeno.framework.app.LocalConfig
import com.qualeno.framework.data.parseList
import com.qualeno.framework.data.readStreamText
import com.qualeno.framework.media.Configurations
import com.qualeno.framework.network.HttpGlobal
import com.qualeno.framework.network.OkGo
import com.qualeno.framework.network.interceptors.Intercepetors
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.bindTo
import com.qualeno.framework.sns.core.ShareConfiguration
import com.qualeno.framework.sns.core.WSCNShare
import com.qualeno.framework.sns.util.SharePlatformConfigHelper
import com.qualeno.framework.utilities.AppRuntimeManager
import com.qualeno.framework.utilities.PackerNg
import com.qualeno.framework.widget.webview.WebviewConfig
import com.qualeno.framework.widget.webview.js.JsMethodManager
import com.qualeno.framework.widget.webview.js.NativeJsBridgeManager
import com.qualeno.meepo.R
import com.qualeno.meepo.base.kvconfig.KVConfig
import com.qualeno.meepo.base.share.ShareObserverCallback
import com.qualeno.meepo.comment.CommentModule
import com.qualeno.meepo.config.bridge.XGBNativeBridge
import com.qualeno.meepo.fiance.business.DingBoardPolling
import com.qualeno.meepo.fiance.business.NormalStockPolling
import com.qualeno.meepo.fiance.business.PlatePolling
import com.qualeno.meepo.fiance.business.StockPolling
import com.qualeno.meepo.fiance.business.ZXAbnormalPolling
import com.qualeno.meepo.fiance.business.ZXPlatePolling
import com.qualeno.meepo.fiance.business.ZXStockPolling
import com.qualeno.meepo.interceptor.ApiCompatInterceptor
import com.qualeno.meepo.interceptor.ApiEncryptInterceptor
import com.qualeno.meepo.interceptor.LHBRouterInterceptor
import com.qualeno.meepo.interceptor.PlayerInterceptor
import com.qualeno.meepo.interceptor.StethoPlusInterceptor
import com.qualeno.meepo.interceptor.TuoshuiRouterInterceptor
import com.qualeno.meepo.interceptor.WaPiaoRouterInterceptor
import com.qualeno.meepo.player.view.FloatManager
import com.qualeno.meepo.service.DownloadService
import com.qualeno.meepo.service.SplashService
import com.qualeno.meepo.sign.ModuleSign
import com.qualeno.meepo.transaction.TransContext
import com.qualeno.meepo.ui.article.ArticleCipher
import com.qualeno.meepo.ui.article.other.ArticleCommentCallback
import com.qualeno.meepo.ui.article.other.ArticleShareCallback
import com.qualeno.meepo.ui.article.other.ImageGalleryCallback
import com.qualeno.meepo.ui.article.other.ImageShowCallback
import com.qualeno.meepo.ui.article.other.PaidMediaCallback
import com.qualeno.meepo.ui.article.other.YutaDialogsCallback
import com.qualeno.robin.Router
import com.qualeno.robin.WhiteListManager
import com.qualeno.robin.interceptor.InterceptorChain
import com.qualeno.taotie.Taotie
import com.qualeno.taotie.strategy.FileStrategy
import com.qualeno.track.TrackMultiple
import com.qualeno.track.Tracker
import com.zaltenia.marketlibrary.MarketContext
import com.zaltenia.marketlibrary.config.MarketApiServiceConfig
import io.fabric.sdk.android.Fabric
import okhttp3.Protocol

/**
 * Application start-up: SDKs, networking, routing, sharing and web bridges.
 */
object XGBInit {

    /**
     * Steps run in this order. initChannel comes before initAnalytics and initHttpConfig, which
     * read a channel from AppOption.getInfo(). initAccount comes before every step that reads
     * USER_ID or the access token from AccountAdmin.
     */
    fun init() {
        // setDebug(false) returns the object whose appId is assigned, so the app id is set from
        // the string resource in the same statement.
        AppProvider.setDebug(false).appId = AppProvider.get().getString(R.string.xgb_local_key)
        initChannel()
        initAccount()
        initAnalytics()
        initHttpConfig()
        initTrack()
        initShare()
        initRouter()
        initMarketService()
        // Seven polling implementations are registered with the shared manager. PollingLifecycle,
        // registered just below, is given activity lifecycle events.
        PollingManagerImpl.getInstance().register(
                StockPolling(), PlatePolling(),
                ZXStockPolling(), ZXPlatePolling(),
                ZXAbnormalPolling(), DingBoardPolling(), NormalStockPolling())
        // Android invokes lifecycle callbacks in registration order, so these four run in the
        // order listed for every activity event.
        AppProvider.get().registerActivityLifecycleCallbacks(PollingLifecycle())
        AppProvider.get().registerActivityLifecycleCallbacks(ShareObserverCallback())
        AppProvider.get().registerActivityLifecycleCallbacks(XGBLifecycle())
        AppProvider.get().registerActivityLifecycleCallbacks(AppRuntimeManager())
        TransContext.init(AppProvider.get())
        RxBus.toObservable()
                .subscribe {
                    // login / logout: rebuild headers and player client for the new user
                    when (it.action) {
                        // Both events are handled the same way. EVENT_10001 is also posted by the
                        // API error callback in initHttpConfig after a forced logout, so that path
                        // reaches this rebuild too.
                        EventID.EVENT_10000, EventID.EVENT_10001 -> {
                            // A missing USER_ID maps to uid 0. A stored value that is not a number
                            // makes String.toLong throw NumberFormatException inside the
                            // subscriber.
                            Taotie.setUid(AccountAdmin.getUserData("USER_ID")?.toLong() ?: 0L)
                            initHttpConfig()
                            restorePlayerConfig()
                        }
                    }
                }.bindTo(this)

        // This version literal equals the one embedded in the X-Ivanka-App header built in
        // initHttpConfig, so a change to one should be made in both.
        WebviewConfig.setVersionName("4.6.0")
        // This static Android WebView switch takes effect only if it runs before any WebView is
        // created, which is why it sits in start-up code.
        WebView.enableSlowWholeDocumentDraw()
        // The native bridge class is registered before initJsBridge adds the article callbacks.
        NativeJsBridgeManager.register(XGBNativeBridge::class.java)
        initJsBridge()
        restorePlayerConfig()
        initTtsVoice()
        CommentModule.initHints()
        initKVConfig()
    }

    /**
     * Six keys are registered with KVConfig. Each is a plain string identifier, and any key read
     * elsewhere through KVConfig is listed here.
     */
    private fun initKVConfig() {
        KVConfig.initKey("shareplatform")
        KVConfig.initKey("signconfig")
        KVConfig.initKey("apptabbarconfig")
        KVConfig.initKey("articlesharepopuplike")
        KVConfig.initKey("specialsubjectids")
        KVConfig.initKey("marketdragontigertab")
    }

    private fun initChannel() {
        // "zhuzhan" is passed to PackerNg together with the context, and the resulting channel is
        // recorded through AppOption.recordLaunch.
        val channel = PackerNg.getChannel(AppProvider.get(), "zhuzhan")
        AppOption.recordLaunch(channel)
    }

    private fun initMarketService() {
        MarketApiServiceConfig.WsRealUrl = "wss://realtime.stocks.example/market/real/notify"
        MarketApiServiceConfig.DDCBaseUrl = "https://api.stocks.example"
        // newBuilder copies the shared OkGo client's settings into a new OkHttpClient, so adding
        // the Stetho network interceptor leaves the shared client unchanged.
        val m = OkGo.getClient().newBuilder().addNetworkInterceptor(StethoInterceptor()).build()
        MarketContext.getInstance().okHttpClient(m).init(AppProvider.get())
    }

    /**
     * Router gets its URL router, a host and scheme whitelist, and an interceptor chain. All of
     * these are set at start-up before any route is built, including the login route in the API
     * error callback.
     */
    private fun initRouter() {
        Router.init(AppProvider.get())
        Router.setRouter(DefaultURLRouter(AppProvider.get()))
        Router.setWhiteList(object : WhiteListManager.WhiteList {
            // A new list is built on each call. Five hosts are returned, including localhost.
            override fun getHosts(): List<String> {
                val ss = ArrayList<String>()
                ss.add("stocks.example")
                ss.add("news.example")
                ss.add("newsapp.example")
                ss.add("localhost")
                ss.add("stocksapp.example")
                return ss
            }

            // Four schemes are returned: the two web schemes and two custom app schemes.
            override fun getSchemes(): List<String> {
                val ss = ArrayList<String>()
                ss.add("http")
                ss.add("https")
                ss.add("wscn")
                ss.add("baoer")
                return ss
            }
        })
        // The three route interceptors are added in this order, which is the order they appear in
        // the chain.
        val chain = InterceptorChain()
        chain.addInterceptor(WaPiaoRouterInterceptor());
        chain.addInterceptor(TuoshuiRouterInterceptor());
        chain.addInterceptor(LHBRouterInterceptor());
        Router.setInterceptorChain(chain);
    }

    /**
     * AccountAdmin is initialised first, because the dispatch below and later steps read the user
     * id, USER_ID and the access token from it.
     */
    private fun initAccount() {
        AccountAdmin.init(AppProvider.get(), "com.qualeno")
        SplashService.preload()
        // AssetManager.open throws IOException when the asset is absent, and nothing here catches
        // it, so that failure stops init.
        val inputStream = AppProvider.get().assets.open(
                "internal_debug_conf.json")
        // The asset text is parsed into a list of AppInternalConf entries, which AppProvider then
        // dispatches together with the current user id.
        val list = parseList(readStreamText(inputStream), AppInternalConf::class.java)
        //设置不同环境参数
        AppProvider.dispatchConf(list, AccountAdmin.getUserId())
        ModuleSign.initOneKeyLogin()

    }

    private fun initAnalytics() {
        val channel = AppOption.getInfo().channel
        // The Umeng SDK is initialised with the app key, the recorded channel, the phone device
        // type and the message key from resources.
        UMConfigure.init(
                AppProvider.get(),
                AppProvider.get().getString(R.string.umeng_key),
                channel,
                UMConfigure.DEVICE_TYPE_PHONE, AppProvider.get().getString(R.string.umeng_message_key));
        // Umeng logging and Fabric's debuggable flag both follow the inverse of
        // AppProvider.isDebugDisabled().
        UMConfigure.setLogEnabled(!AppProvider.isDebugDisabled())

        // 初始化 fabric
        Fabric.with(Fabric.Builder(AppProvider.get())
                .kits(Crashlytics(), Answers()).debuggable(!AppProvider.isDebugDisabled()).build())
        //init tracker
        Taotie.netWorkInterceptor(StethoPlusInterceptor())
        // The network interceptor is handed to Taotie before with(...).init() runs. The uid uses
        // the same parse as the RxBus handler, so it is 0 when no user is stored.
        Taotie.with(AppProvider.get())
                .uid(AccountAdmin.getUserData("USER_ID")?.toLong() ?: 0L)
                .appId("com.qualeno.meepo")
                .productName("baoer")
                .channel(channel)
                .environment("prod")
                .debugger(false)
                .strategy(FileStrategy())
                .setBundleRouteKey("key_and_activity_router_url")
                .init()
        //GrowingIO
        val configuration = Configuration()
                .trackAllFragments()
                .setDebugMode(false)
                .setChannel(channel)
        // GrowingIO tracks all fragments under the recorded channel. A user id is attached only
        // when USER_ID is present, so logged-out launches stay anonymous here.
        GrowingIO.startWithConfiguration(AppProvider.get(), configuration);
        AccountAdmin.getUserData("USER_ID")?.let { GrowingIO.getInstance().setUserId(it) };
        FirebaseAnalytics.getInstance(AppProvider.get()).setAnalyticsCollectionEnabled(true)
    }

    /**
     * The listener forwards the three kinds of track events to XGBTrack. Each override returns
     * without tracking when its key argument (view, value or event name) is null.
     */
    private fun initTrack() {
        Tracker.getOrCreate(object : Tracker.OnTrackListener {
            override fun onViewTrack(v: View?) {
                v?.run { XGBTrack.trackViewClick(this) }
            }

            override fun onViewTrackValue(v: View?, value: String?) {
                // v may still be null here. Only value is checked before
                // TrackMultiple.getTrackPairs(v) builds the parameter pairs.
                value?.run { XGBTrack.trackWithParams(value, TrackMultiple.getTrackPairs(v)) }
            }

            override fun onEventTrack(event: String?, params: Map<String, String>?) {
                event?.run { XGBTrack.trackWithParams(event, params) }
            }
        })
    }

    /**
     * Runs at start-up and again on each login or logout event. It sets the base URL and API URL
     * slots, installs the token and header interceptors, and registers the API error callback.
     */
    private fun initHttpConfig() {
        // Each branch fills HttpGlobal's base URL and ApiUrlManager slots 1 to 8 from string
        // resources and sets TransContext's test flag. The debug_environment values 2 and 1 are
        // read from AppOption.
        if ("release" == "release" || AppOption.getInt("debug_environment") == 2) {
            HttpGlobal.setBaseUrl(AppProvider.get().getString(R.string.url_release_xgb))
            ApiUrlManager.setUrl(1, AppProvider.get().getString(R.string.url_release_wows))
            ApiUrlManager.setUrl(2, AppProvider.get().getString(R.string.url_release_market))
            ApiUrlManager.setUrl(3, AppProvider.get().getString(R.string.url_market_f10_release))
            ApiUrlManager.setUrl(4, AppProvider.get().getString(R.string.url_release_wscn))
            ApiUrlManager.setUrl(5, AppProvider.get().getString(R.string.url_streamer_api_release))
            ApiUrlManager.setUrl(6, AppProvider.get().getString(R.string.url_streamer_ws_release))
            ApiUrlManager.setUrl(7, AppProvider.get().getString(R.string.url_flash_release))
            ApiUrlManager.setUrl(8, AppProvider.get().getString(R.string.url_ddc_release))
            TransContext.setTest(false)

        } else if ("release" == "preview" || AppOption.getInt("debug_environment") == 1) {
            // This set differs from the first branch only in the base URL and slot 4, which use
            // the preview resources.
            HttpGlobal.setBaseUrl(AppProvider.get().getString(R.string.url_preview_xgb))
            ApiUrlManager.setUrl(1, AppProvider.get().getString(R.string.url_release_wows))
            ApiUrlManager.setUrl(2, AppProvider.get().getString(R.string.url_release_market))
            ApiUrlManager.setUrl(3, AppProvider.get().getString(R.string.url_market_f10_release))
            ApiUrlManager.setUrl(4, AppProvider.get().getString(R.string.url_preview_wscn))
            ApiUrlManager.setUrl(5, AppProvider.get().getString(R.string.url_streamer_api_release))
            ApiUrlManager.setUrl(6, AppProvider.get().getString(R.string.url_streamer_ws_release))
            ApiUrlManager.setUrl(7, AppProvider.get().getString(R.string.url_flash_release))
            ApiUrlManager.setUrl(8, AppProvider.get().getString(R.string.url_ddc_release))
            TransContext.setTest(false)

        } else {
            // Slot 1 keeps the release resource here as well. TransContext's test flag is true
            // only in this branch.
            HttpGlobal.setBaseUrl(AppProvider.get().getString(R.string.url_debug_xgb))
            ApiUrlManager.setUrl(1, AppProvider.get().getString(R.string.url_release_wows))
            ApiUrlManager.setUrl(2, AppProvider.get().getString(R.string.url_debug_market))
            ApiUrlManager.setUrl(3, AppProvider.get().getString(R.string.url_market_f10_debug))
            ApiUrlManager.setUrl(4, AppProvider.get().getString(R.string.url_debug_wscn))
            ApiUrlManager.setUrl(5, AppProvider.get().getString(R.string.url_streamer_api_debug))
            ApiUrlManager.setUrl(6, AppProvider.get().getString(R.string.url_streamer_ws_debug))
            ApiUrlManager.setUrl(7, AppProvider.get().getString(R.string.url_flash_debug))
            ApiUrlManager.setUrl(8, AppProvider.get().getString(R.string.url_ddc_debug))
            TransContext.setTest(true)
        }
        // 根据当前用户信息 配置header
        HttpGlobal.setToken(AccountAdmin.getAccessToken())

        // Only whether a token exists is logged, so the token value never reaches logcat.
        Log.d("init token", if (AccountAdmin.getAccessToken().isNullOrEmpty()) "empty" else "present")
        val appgo = HttpGlobal.fastCreate(
                "X-Appgo-Platform",
                "device=android;channel=${AppOption.getInfo().channel}")
        val deviceId = HttpGlobal.fastCreate(
                "X-Device-Id",
                AppOption.getInfo().deviceId)
        val l = HttpGlobal.fastCreate("X-JSON-Naming-Strategy", "LowerCaseWithUnderscores")
        // The IMEI comes from DeviceHelper. X-Ivanka-App joins product, platform, version, OS
        // release, channel and package with "|"; for example, Android 10 on channel c gives
        // "baoer|Android|4.6.0|10|c|com.qualeno.meepo".
        val ivanka = HttpGlobal.fastCreate(
                "X-Device-Imei" to DeviceHelper.getIMEI(),
                "X-Ivanka-Platform" to "baoer-platform",
                "X-Client-Type" to "Android",
                "X-Ivanka-App" to "baoer|Android|4.6.0|${Build.VERSION.RELEASE}|${AppOption.getInfo().channel}|com.qualeno.meepo"
        )
        // The header interceptors are passed first, then ApiCompatInterceptor,
        // ApiEncryptInterceptor and finally a header interceptor built from Taotie.mapHeader().
        Intercepetors.setSecondaryInterceptors(l, appgo, deviceId, ivanka, ApiCompatInterceptor(), ApiEncryptInterceptor(), HttpGlobal.fastCreate(Taotie.mapHeader()))

        // Stetho inspection is enabled when debug is not disabled or the god view is active. The
        // listed path fragments are given to the interceptor as excludedUrlPatterns.
        if (!AppProvider.isDebugDisabled() || AppProvider.isGodViewActive) {
            Stetho.initializeWithDefaults(AppProvider.get())
            var stetho = StethoPlusInterceptor()
            stetho.excludedUrlPatterns = arrayOf("messages/live", "plates/summary/field", "plate/data", "sheet/market_temperature", "v3/pandora/snapshot/pcr")
            Intercepetors.addTertiaryInterceptors(stetho)
        }
        // The callback logs every error code but only acts on the five auth-related codes. It
        // returns false for every code, including those it handled.
        ApiExceptionFactory.registerErrorCallback(object : ApiExceptionFactory.ApiErrorCallback {
            override fun handleApiError(errorCode: Int, exception: ApiException): Boolean {
                Log.d("ApiExceptionFactory", errorCode.toString())
                when (errorCode) {
                    CompatErrCode.ECodeUnauthorized, CompatErrCode.ECodeBaned, CompatErrCode.E_WSCN_CODE_ILLEGAL_TOKEN,
                    CompatErrCode.E_WSCN_CODE_OTHER_SIGN, CompatErrCode.E_WSCN_CODE_EXPIRED_TOKEN -> {
                        // The follow-up runs only after the account is removed. The token header
                        // is cleared, EVENT_10001 is posted so the init subscriber rebuilds
                        // headers and the player client, and the login route opens with CLEAR_TOP
                        // and the error passed as an extra.
                        AccountAdmin.removeAccountWithCallback(object : IAccountRemove {
                            override fun onRemoved() {
                                HttpGlobal.setToken("")
                                RxBus.post(EventID.EVENT_10001, true);
                                Router.build("https://stocks.example/login")
                                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                        .putExtra("extra_unauthorized", CompatErrCode.get(errorCode))
                                        .start()
                            }
                        })
                    }
                }
                return false
            }
        })
    }

    private fun restorePlayerConfig() {
        // This client captures AccountAdmin.getAccessToken() when it is built, so it must be rebuilt
        // whenever the user changes. That is why restorePlayerConfig runs both at start-up and on
        // actions 10000 and 10001. It is limited to HTTP/1.1.
        val client = OkGo.getClient()
                .newBuilder()
                .addNetworkInterceptor(StethoInterceptor())
                .protocols(listOf(Protocol.HTTP_1_1))
                .addInterceptor(HttpGlobal.fastCreate(
                        "X-Appgo-Token" to AccountAdmin.getAccessToken(),
                        "X-Ivanka-Token" to AccountAdmin.getAccessToken()))
                .addInterceptor(PlayerInterceptor())
                .build()
        // The player client is built with the token header interceptor ahead of PlayerInterceptor,
        // so PlayerInterceptor sees requests that already carry both token headers.
        Configurations.initialize(AppProvider.get(), client)
        FloatManager.init(AppProvider.get())
    }

    /**
     * App ids and keys for QQ, Sina and WeChat come from string resources. WSCNShare then gets an
     * auth callback and a comma-separated scope list, which is built by concatenating two string
     * literals.
     */
    private fun initShare() {
        val resources = AppProvider.get().resources
        SharePlatformConfigHelper.configureQq(resources.getString(R.string.qq_app_id), resources.getString(R.string.qq_app_key))
        SharePlatformConfigHelper.configureSina(resources.getString(R.string.sina_app_key))
        SharePlatformConfigHelper.configureWechat(resources.getString(R.string.wechat_app_id), resources.getString(R.string.wechat_app_secret), resources.getString(R.string.wechat_app_mini_program))
        WSCNShare.setConfiguration(ShareConfiguration.Builder(AppProvider.get())
                .setAuth("http://sns.whalecloud.com/sina2/callback", "email,direct_messages_read,direct_messages_write,friendships_groups_read," + "friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write")
                .build())
    }

    /**
     * The article cipher is initialised before the callbacks are registered. register returns
     * JsMethodManager, which lets all six callbacks be chained.
     */
    private fun initJsBridge() {
        ArticleCipher().init()
        JsMethodManager
                .register(ImageShowCallback())
                .register(ImageGalleryCallback())
                .register(PaidMediaCallback())
                .register(ArticleShareCallback())
                .register(ArticleCommentCallback())
                .register(YutaDialogsCallback())
    }

    /**
     * The method returns early when the tts_enable setting is true. Otherwise it starts the voice
     * package download on every launch, sending it to the "voice" target.
     */
    private fun initTtsVoice() {
        val hasTts = LocalConfig.settings.getBoolean("tts_enable")
        if (hasTts) return
        DownloadService.startDownload(AppProvider.get(), "https://download.stocks.example/baidu_tts.zip", "voice")
    }
}
