/*
 * Turns share events posted on RxBus into share dialogs, direct shares or the screenshot share
 * screen on the most recently resumed activity, and opens that screen when the system reports a
 * screenshot. As activity lifecycle callbacks, it records the resumed activity in a weak reference
 * and starts screenshot watching on resume, then stops watching on pause. The constructor wires
 * both sources. Screenshot callbacks are posted to the main thread. Bus events go through
 * handleEvent, which picks a branch by the event's action id and casts params to the type that
 * branch expects.
 */
package com.qualeno.meepo.base.share

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.qualeno.business.EventID
import com.tencent.mm.opensdk.utils.Log
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.sns.core.SocializeMedia
import com.qualeno.framework.sns.core.shareparam.ShareParamFile
import com.qualeno.framework.sns.core.shareparam.ShareParamImage
import com.qualeno.framework.sns.core.shareparam.ShareParamsEmoji
import com.qualeno.framework.sns.core.shareparam.ShareParamsMiniProgram
import com.qualeno.meepo.base.share.business.IBusinessShareParamsProvider
import com.qualeno.meepo.base.share.params.ShareParamsProvides
import com.qualeno.meepo.base.share.screen.ScreenshotShareFragment
import com.qualeno.meepo.base.share.view.BusinessShareDialog
import com.qualeno.screen.ScreenshotObserver
import com.qualeno.screen.capture.IScreenCapture
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import java.lang.ref.WeakReference

/**
 * 监听分享事件
 */
@SuppressLint("CheckResult")
class ShareObserverCallback : Application.ActivityLifecycleCallbacks {
    /**
     * Held weakly so this long-lived callback does not keep a finished activity alive; it is
     * replaced on every resume and is not cleared on pause.
     */
    private var activityRef: WeakReference<Activity>? = null
    private val screenshotObserver: ScreenshotObserver = ScreenshotObserver()

    init {
        screenshotObserver.setListener(object : ScreenshotObserver.OnScreenshotChangeListener {
            override fun onScreenshot(imgPath: String?, time: Long) {
                Log.d("ShareObserverCallback", Thread.currentThread().toString())
                // Does nothing if no activity has been resumed yet or the referenced one has been
                // collected.
                activity?.apply {
                    // Posted to the main looper so the fragment is shown on the UI thread,
                    // whatever thread delivers the callback.
                    Handler(Looper.getMainLooper()).post {
                        ScreenshotShareFragment.showScreenshotFromPaths(this as AppCompatActivity, imgPath, "")
                    }
                }
            }
        })
        // Subscribes once for the lifetime of this instance; exceptions from handling are caught
        // so one bad event does not end the subscription, while stream errors and completion are
        // only logged.
        RxBus.toObservable(IShareEvent::class.java)
            .subscribe({ event ->
                try {
                    Log.d("ShareObserverCallback", Thread.currentThread().toString())
                    // Events that arrive while the last activity is gone, or is not a
                    // FragmentActivity, are dropped.
                    if (activity != null && activity is FragmentActivity) {
                        handleEvent(event)
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }, ErrorLogger, CompleteLogger)
    }

    private val activity: Activity?
        get() = activityRef?.get()

    /**
     * 处理事件
     */
    private fun handleEvent(event: IShareEvent) {
        // Unknown action ids have no effect; each branch assumes params has the type it casts to,
        // and a mismatch throws ClassCastException, which the subscriber catches.
        when (event.action) {
            EventID.EVENT_70001 -> {
                // 分享文件
                ShareHelper.Builder.from(activity as FragmentActivity).setShareParam(event.params as ShareParamFile).build().show()
            }
            // 分享图片
            EventID.EVENT_70002 -> ShareHelper.Builder.from(activity as FragmentActivity).setShareParam(event.params as ShareParamImage)
                .build()
                .show()
            EventID.EVENT_70003 -> {
                Log.d("ShareObserverCallback", "收到分享业务类型的事件")
                val target = event.params
                val activity = activity as FragmentActivity
                // A MessageParams that already names a media shares straight to it; otherwise any
                // of the three provider kinds opens the business share dialog, and all other
                // params are ignored.
                if (target is ShareParamsProvides.MessageParams && target.getMedia() != null) {
                    target.share(activity, target.getMedia()!!, target as IBusinessShareParamsProvider)
                } else if (target is ShareParamsProvides.MessageParams || target is ShareParamsProvides.SubjectParams || target is IBusinessShareParamsProvider) {
                    BusinessShareDialog.show(activity, target as IBusinessShareParamsProvider)
                }
            }
            EventID.EVENT_70004 -> {
                // 分享截图
                ScreenshotShareFragment.showScreenshot(activity as AppCompatActivity, event.params as IScreenCapture)
            }
            EventID.EVENT_70005 -> {
                // 微信表情
                ShareHelper.Builder.from(activity as FragmentActivity).build().shareWithParam(SocializeMedia.WEIXIN, event.params as ShareParamsEmoji)
            }
            EventID.EVENT_70006 -> {
                // 微信小程序
                ShareHelper.Builder.from(activity as FragmentActivity).build()
                .shareWithParam(SocializeMedia.WEIXIN, event.params as ShareParamsMiniProgram)
            }
            EventID.EVENT_70007 -> {
                // 标题、内容、链接分享
                (event.params as IBaseShareParamsProvider).apply {
                    // The provider's fields are read inside apply and fill the builder before the
                    // dialog is shown.
                    ShareHelper.Builder.from(activity as FragmentActivity)
                        .setTitle(title)
                        .setContent(content)
                        .setImageUrl(url)
                        .setUrl(imageUrl)
                        .setShareType(2)
                        .build()
                        .show()
                }
            }
        }
    }

    override fun onActivityPaused(activity: Activity?) {
        // Stops screenshot watching when the activity leaves the foreground, so screenshots are
        // only watched for the resumed activity.
        screenshotObserver.unregister(activity)
    }

    override fun onActivityResumed(activity: Activity?) {
        activityRef = WeakReference<Activity>(activity)
        screenshotObserver.register(activity)
    }

    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity?) {
    }

    override fun onActivityDestroyed(activity: Activity?) {
    }

    override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
    }

    override fun onActivityStopped(activity: Activity?) {
    }

    /**
     * Logs only the error message; after an error the stream terminates, so no later share events
     * reach this callback.
     */
    private object ErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            logError(t)
        }

        private fun logError(e: Throwable) {
            Log.d("ShareObserverCallback", "${e.message}")
        }
    }

    /**
     * Logs when the bus stream completes, after which no further events are handled.
     */
    private object CompleteLogger : Action {
        override fun run() {
            Log.d("ShareObserverCallback", "onComplete")
        }
    }
}
