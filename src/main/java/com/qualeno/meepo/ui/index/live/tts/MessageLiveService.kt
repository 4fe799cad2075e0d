/*
 * Polls a live-message API for the newest messages, shows the latest one in a floating window
 * while the app is in the background, and can read it aloud with text-to-speech. Callers use the
 * companion helpers, which send an intent with an action extra, and onStartCommand dispatches on
 * that extra. startPolling fetches once at once and then on a 60-second interval. updateViews
 * stores the first message in the shared message field and advances the headmark cursor. A
 * separate 2-second timer set up in onCreate redraws the float window from that stored message.
 * Settings come from LocalConfig, the API client is rebuilt on RxBus events 10000 and 10001, and
 * onDestroy disposes both polling subscriptions and calls RxDisposables.removeAll for this
 * service.
 */
package com.qualeno.meepo.ui.index.live.tts

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper

import androidx.core.content.ContextCompat

import com.growingio.android.sdk.autoburry.VdsAgent
import com.qualeno.business.EventID
import com.qualeno.framework.app.AppProvider
import com.qualeno.framework.app.LocalConfig
import com.qualeno.framework.app.floatwindow.isFloatPermissionGranted
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.RxBusEvent
import com.qualeno.framework.rx.addToDestroy
import com.qualeno.framework.rx.ioToMain
import com.qualeno.framework.utilities.AndroidUtil
import com.qualeno.framework.utilities.TimeRefreshUtil
import com.qualeno.library.widget.floatwindow.WSCNWindowManager
import com.qualeno.meepo.account.getUserInfo
import com.qualeno.meepo.base.startForegroundCompat
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.business.message.MessageApi
import com.qualeno.meepo.config.XGBTrack

import io.reactivex.Flowable
import io.reactivex.disposables.Disposables
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

import com.qualeno.framework.rx.Disposables as RxDisposables

/**
 * The fetch callback and the 2-second view timer both deliver on the main thread through ioToMain,
 * and they share message, headmark, pause and the open flags.
 */
class MessageLiveService : Service() {

    /**
     * The first fetch runs as soon as polling starts, so with 60 here fetches happen at 0, 60, 120
     * seconds and so on.
     */
    val REFRESH_DATA_TIME = 60//多少秒刷新一次数据
    val REFRESH_VIEW_TIME = 2//多少秒刷新一次界面
    /**
     * Sent as the page size on every request, though only the first returned message is shown or
     * spoken.
     */
    private val LIMIT = 25

    private var speechUtils: SpeechUtils? = null
    private var openTTS = false
    private var openFloating = false
    /**
     * Creating speechUtils needs both openTTS and ttsEnable, but speaking checks only openTTS and
     * a non-null speechUtils, and ACTION_INIT_TTS creates it regardless of either flag.
     */
    private var ttsEnable = false
    private var message: Message? = null
    private var floatingMessageLive: FloatMessageLive? = null
    private var api = ApiFactory.create(MessageApi::class.java)

    /**
     * "0" means no cursor yet; updateViews treats a "0" headmark plus a non-"0" next mark as the
     * first page, which only primes message and the cursor.
     */
    private var headmark = "0"
    private var typeids = ""

    override fun onCreate() {
        super.onCreate()
        // Called on every creation and start, before any early return in onStartCommand.
        startForegroundCompat()
        //监听全局事件，重建消息接口
        RxBus.toObservable().subscribe(Consumer<RxBusEvent> {
            when (it.action) {
                EventID.EVENT_10000,
                EventID.EVENT_10001 -> {
                    // updateViews reads api at call time, so the next fetch uses the rebuilt
                    // client while a request already in flight keeps the old one.
                    api = ApiFactory.create(MessageApi::class.java)
                }
            }
        }).addToDestroy(this)
        ttsEnable = LocalConfig.getBoolean("tts_enable")
        openTTS = LocalConfig.getBoolean("open_tts")
        openFloating = LocalConfig.getBoolean("show_live_floating")
        // The setting is also written back as false, so a later ACTION_REFRESH_STATUS reads false
        // too.
        if (!isFloatPermissionGranted()) {
            openFloating = false
            LocalConfig.putBoolean("show_live_floating", false)
        }
        if (openFloating && floatingMessageLive == null) {
            floatingMessageLive = FloatMessageLive(this)
        }
        if (openTTS && ttsEnable && speechUtils == null) {
            speechUtils = SpeechUtils.getsSpeechUtils(this)
        }
        // Every 2 seconds the last fetched message is shown in the float window while the app is
        // in the background, and the window is closed once the app is in the foreground. This
        // subscription is disposed in onDestroy.
        Flowable.interval(REFRESH_VIEW_TIME.toLong(), TimeUnit.SECONDS).ioToMain().subscribe {
            // message stays null until the first fetch returns, so the timer does nothing before
            // then.
            message?.let {
                if (!AndroidUtil.isApplicationForeground(AppProvider.application)) {
                    // pause is true for 3 seconds after ACTION_HIDE, which keeps this timer from
                    // reopening the window just closed.
                    if (!WSCNWindowManager.hasVisibleTypeOneWindow() && openFloating && !pause) {
                        floatingMessageLive?.messageLiveFloatView?.setData(it)
                        floatingMessageLive?.show()
                    }
                } else if (floatingMessageLive?.isWindowShow() == true) {
                    floatingMessageLive?.close()
                }
            }
        }.addToDestroy(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        VdsAgent.onServiceStartCommand(this, intent, flags, startId)
        startForegroundCompat()
        // A null intent carries no action to dispatch, so nothing below runs.
        if (intent == null) {
            return Service.START_NOT_STICKY
        }
        // Intents with another action skip both the dispatch and the creation guards at the end.
        if (intent.action != ACTION_MESSAGE_LIVE_SERVICE) {
            return super.onStartCommand(intent, flags, startId)
        }
        when (intent.getStringExtra(EXTRA_ACTION)) {
            ACTION_START -> {
                // Missing extras reset to an empty filter and headmark "0", which puts updateViews
                // back into first-page mode.
                typeids = intent.getStringExtra(EXTRA_TYPEIDS) ?: ""
                headmark = intent.getStringExtra(EXTRA_HEADMARK) ?: "0"
                startPolling()
            }
            // Only the interval is disposed; a request already in flight can still update message,
            // and the 2-second timer keeps showing it.
            ACTION_PAUSE -> stopPolling()
            // The float window is released here; stopSelf leads to onDestroy, which disposes the
            // timers.
            ACTION_RELEASE -> {//释放资源
                floatingMessageLive?.close()
                floatingMessageLive = null
                stopSelf()
            }
            ACTION_INIT_TTS -> {
                speechUtils = SpeechUtils.getsSpeechUtils(this)
            }
            ACTION_REFRESH_STATUS -> {
                openTTS = LocalConfig.getBoolean("open_tts")
                openFloating = LocalConfig.getBoolean("show_live_floating")
            }
            ACTION_HIDE -> {
                if (floatingMessageLive?.isWindowShow() == true) {
                    floatingMessageLive?.close()
                }
                pause = true
                Handler(Looper.getMainLooper()).postDelayed({
                    pause = false
                }, 3000)
            }
            ACTION_SHOW -> {
                // Skipped while WSCNWindowManager reports a visible type-one window, matching the
                // checks in the timers.
                if (!WSCNWindowManager.hasVisibleTypeOneWindow()) {
                    floatingMessageLive?.show()
                }
            }
        }
        // Runs after every dispatched action, so turning the float setting on and sending
        // ACTION_REFRESH_STATUS creates the window here.
        if (openFloating && floatingMessageLive == null) {
            floatingMessageLive = FloatMessageLive(this)
        }
        if (openTTS && ttsEnable && speechUtils == null) {
            speechUtils = SpeechUtils.getsSpeechUtils(this)
        }
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Holds the polling interval; it is replaced on each ACTION_START.
     */
    private var disposable = Disposables.empty()

    private fun startPolling() {
        //立即请求一条数据
        updateViews()
        // Disposing first keeps repeated ACTION_START intents from stacking several intervals.
        disposable.dispose()
        disposable = Flowable.interval(REFRESH_DATA_TIME.toLong(), TimeUnit.SECONDS).subscribe {
            updateViews()
        }
        // Removes the foreground state and its notification once polling is running.
        stopForeground(true)
    }


    private fun stopPolling() {
        disposable.dispose()
    }

    /**
     * Holds the current request; disposing it before each new request drops any pending response.
     */
    private var dataDisposables = Disposables.empty()
    private var pause = false

    /**
     * Example trace: headmark "0" and next mark "A" stores the message and sets headmark to "A".
     * Then next mark "A" again only refreshes the window. Then next mark "B" sets headmark to "B",
     * speaks the first title or posts EVENT_60003.
     */
    private fun updateViews() {
        dataDisposables.dispose()
        dataDisposables = api.getLiveMessagesByHeadmark(headmark, typeids, LIMIT).ioToMain()
            .subscribe {
                val result = it.data
                if (result != null) {
                    // First-page branch: the window is not touched, nothing is spoken and no event
                    // is posted.
                    if (headmark == "0" && "0" != result.next_head_mark) {
                        if (result.messages.isNotEmpty()) {
                            message = result.messages[0]
                        }
                        headmark = result.next_head_mark
                    } else {
                        if (result.messages.isNotEmpty()) {
                            message = result.messages[0]
                        }
                        if (!AndroidUtil.isApplicationForeground(
                                    AppProvider.application
                                )
                        ) {
                            if (!WSCNWindowManager
                                    .hasVisibleTypeOneWindow() && openFloating && !pause
                            ) {
                                floatingMessageLive?.messageLiveFloatView?.setData(message)
                                floatingMessageLive?.show()
                            }
                        } else if (floatingMessageLive?.isWindowShow() == true) {
                            floatingMessageLive?.close()
                        }
                        // A change of cursor marks new messages. A "0" next mark is not stored,
                        // yet speech and the event still happen for that response.
                        if (headmark != result.next_head_mark) {
                            if ("0" != result.next_head_mark) {
                                headmark = result.next_head_mark
                            }
                            // Speech also needs at least one message, no visible type-one window,
                            // and TimeRefreshUtil.messageLiveSpeakService() returning true.
                            if (openTTS && result.messages.isNotEmpty() && !WSCNWindowManager
                                    .hasVisibleTypeOneWindow() && TimeRefreshUtil.messageLiveSpeakService()
                            ) {
                                // When speechUtils is null this block is skipped and the event
                                // below is still posted.
                                speechUtils?.let { utils ->
                                    try {
                                        // The flag is saved after the first report, so the
                                        // tracking call is made once per stored config. Any
                                        // exception is swallowed so that speaking still goes
                                        // ahead.
                                        if (LocalConfig.getBoolean("who_use_speakservice").not()) {
                                            val params = mutableMapOf<String, String>()
                                            params["userName"] =
                                                getUserInfo()?.nickname
                                                    ?: "Guest"
                                            params["userId"] =
                                                getUserInfo()?.id ?: "0"
                                            params["mobile"] =
                                                getUserInfo()?.mobile ?: "0"
                                            XGBTrack.trackWithParams(
                                                "Message_Live_SpeakService_Who_Use",
                                                params
                                            )
                                            LocalConfig.putBoolean("who_use_speakservice", true)
                                        }
                                    } catch (e: Exception) {
                                    }
                                    // 只播报第一条，播报后不再发送事件
                                    for (news in result.messages) {
                                        utils.speak(news.title)
                                        return@subscribe
                                    }
                                }
                            }
                            // Reached only when the cursor changed and nothing was spoken.
                            RxBus.post(EventID.EVENT_60003, result)
                        }
                    }
                }
            }
    }

    /**
     * The service is only started through intents; binding returns no binder.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the polling interval and any pending request, which addToDestroy does not cover.
        disposable.dispose()
        dataDisposables.dispose()
        RxDisposables.removeAll(this)
    }

    companion object {

        const val EXTRA_ACTION = "com.qualeno.meepo.index.live.polling:Live_Action"
        const val ACTION_START = "com.qualeno.meepo.index.live.polling:Action_Start"//开始轮询,开始提供文字内容
        const val ACTION_PAUSE = "com.qualeno.meepo.index.live.polling:Action_Pause"//暂停轮询,暂停提供文字内容
        const val ACTION_RELEASE = "com.qualeno.meepo.index.live.polling:Action_Release"//关闭浮窗并停止服务
        const val ACTION_INIT_TTS = "com.qualeno.meepo.index.live.polling:Action_InitTTS"//初始化tts
        const val ACTION_REFRESH_STATUS = "com.qualeno.meepo.index.live.polling:Action_RefreshStatus"//刷新tts或者浮窗状态
        const val ACTION_HIDE = "com.qualeno.meepo.index.live.polling:Action_Hide"// 隐藏消息直播间浮窗 3s
        const val ACTION_SHOW = "com.qualeno.meepo.index.live.polling:Action_Show"//显示消息直播间浮窗

        const val ACTION_MESSAGE_LIVE_SERVICE = "com.qualeno.meepo.index.live.polling.MessageLiveService"

        const val EXTRA_HEADMARK = "com.qualeno.meepo.index.live.polling:Extra_headmark"
        const val EXTRA_TYPEIDS = "com.qualeno.meepo.index.live.polling:Extra_typeids"

        /**
         * Uses the overload that carries the headmark and typeids extras read by ACTION_START.
         */
        fun start(context: Context,headmark:String,typeids:String) {
            startWithAction(context, ACTION_START,headmark,typeids)
        }

        fun hide(context: Context) {
            startWithAction(context, ACTION_HIDE)
        }

        fun refreshStatus(context: Context) {
            startWithAction(context, ACTION_REFRESH_STATUS)
        }

        fun initTTS(context: Context) {
            startWithAction(context, ACTION_INIT_TTS)
        }

        /**
         * When no activity is on the stack the app is in the background, where Android restricts
         * plain startService, so startForegroundService is used and an inForeground extra is
         * added.
         */
        private fun startWithAction(context: Context, action: String) {
            val intent = Intent(context, MessageLiveService::class.java).setAction(ACTION_MESSAGE_LIVE_SERVICE)
                .putExtra(EXTRA_ACTION, action)
            if (AppProvider.hasActivityOnStack()) {
                context.startService(intent)
            } else {
                intent.putExtra("inForeground", true)
                ContextCompat.startForegroundService(context, intent)
            }
        }
        /**
         * Same as the overload above, with the headmark and typeids extras added.
         */
        private fun startWithAction(context: Context, action: String,headmark:String,typeids:String) {
            val intent = Intent(context, MessageLiveService::class.java).setAction(ACTION_MESSAGE_LIVE_SERVICE)
                .putExtra(EXTRA_ACTION, action)
                .putExtra(EXTRA_HEADMARK, headmark)
                .putExtra(EXTRA_TYPEIDS, typeids)
            if (AppProvider.hasActivityOnStack()) {
                context.startService(intent)
            } else {
                intent.putExtra("inForeground", true)
                ContextCompat.startForegroundService(context, intent)
            }
        }
    }
}
