/*
 * Shows a diagnostic panel when an article opens slowly or fails, then sends the user to a
 * compatibility-mode article page. showError builds the report from the message, the device build,
 * the stored article template version and a WebView user agent. It then makes the view visible and
 * starts a countdown. Either the countdown finishing or a tap on the compat button calls
 * jumpToCompatMode. That method stops the timer, routes with the message's url, id and subject id,
 * and finishes the hosting activity. The button also copies the report to the clipboard first.
 */
package com.qualeno.meepo.ui.article.view

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.app.AppOption
import com.qualeno.framework.app.toast
import com.qualeno.framework.rx.applySchedulers
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.widget.webview.WSCNWebView
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.config.XGBTrack
import com.qualeno.robin.Router
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import java.util.concurrent.TimeUnit
import unnamed.getColor

class ArticleErrorView @JvmOverloads constructor(context: Context, attrs: AttributeSet?=null, defStyleAttr:Int = 0):FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Holds the countdown subscription and starts empty, so dispose has nothing to stop before
     * showError runs.
     */
    private var disposable: Disposable = Disposables.empty()
    private var message: Message? = null

    init {
        View.inflate(context, R.layout.view_article_error, this)

        findViewById<TextView>(R.id.tv_error_info).text = ""

        findViewById<TextView>(R.id.tv_error_compat).setOnClickListener {
            // The timer is stopped before jumping so that it cannot trigger a second navigation.
            disposable.dispose()
            XGBTrack.trackAnswers("Article_CompatModel_Click", null)
            val cm =  context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cm.text = findViewById<TextView>(R.id.tv_error_info).text
            this@ArticleErrorView.context.toast("以上信息已复制到到剪切板")

            jumpToCompatMode()
        }

        visibility = View.GONE
        disposable = Disposables.empty()
    }

    fun showError(msg: Message?) {
        message = msg

        // A null message leaves the view hidden and starts no countdown.
        message?.let {
            try {
                // This WebView is created only to read its user agent string for the report.
                val wv = WSCNWebView(context)
                findViewById<TextView>(R.id.tv_error_info).text = Spanny().append("检测到您的文章打开缓慢或异常", ForegroundColorSpan(getColor(context, R.color.xgb_stock_up))).append("\n")
                        .append("文章ID: " + it.id).append("\n")
                        .append("所属话题: " + it.fromSubject.title).append("\n")
                        .append("用户ID: " + (AccountAdmin.getUserId() ?: "未登录")).append("\n")
                        .append("手机&系统: ${Build.MANUFACTURER} - ${Build.MODEL} - ${Build.VERSION.RELEASE}").append("\n")
                        .append("文章模板: V${AppOption.getInt("article_version")}").append("\n")
                        .append("WebKit: ${wv.settings.userAgentString}").append("\n")
                        .append("App版本: 4.6.0-(121)-c70168976")

            } catch (e: Exception) {
                // Report-building failures are only logged, and the countdown and panel still
                // start.
                Log.d("ArticleErrorView", e.message)
            }

            startCountdown()

            visibility = View.VISIBLE
        }
    }

    private fun startCountdown() {
        // jumps to the compat mode once three seconds have passed
        disposable = Flowable.interval(1, TimeUnit.SECONDS).applySchedulers().subscribe({
            findViewById<TextView>(R.id.tv_countdown_open).text = "${3 - it}秒后自动跳转到兼容模式"

            if (it == 3L) jumpToCompatMode()
        }, {
            // On a timer error the subscription is disposed and no automatic jump happens.
            disposable.dispose()
        })
    }

    private fun jumpToCompatMode() {
        disposable.dispose()
        // Without a message nothing is routed, but the activity is still finished.
        message?.let {
            Router.build("https://app.example/articleCompat/")
                    .with("url", it.url)
                    .with("id", it.id)
                    .with("subjectId", it.fromSubject.subjectId)
                    .navigate()
        }

        (context as Activity).finish()
    }
}
