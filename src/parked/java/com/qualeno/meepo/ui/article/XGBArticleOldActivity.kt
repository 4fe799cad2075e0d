/*
 * Shows an article inside a web view and connects the native widgets around it to the article's
 * data. initView sets up the toolbar and passes the intent to an XGBArticle wrapper built on the
 * web view. It then registers callbacks for message, comment, subject, menu and compat events and
 * starts loading. The flags on the loaded message decide whether the comment bar, subscribe panel
 * and floating subject are shown. The activity forwards its lifecycle callbacks to the wrapper and
 * listens to the web view for load progress and scroll direction, which slides the floating
 * subject out of view and back.
 */
package com.qualeno.meepo.ui.article

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.Bitmap
import android.os.Build
import android.support.v7.widget.Toolbar
import android.util.Pair
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.webkit.WebView

import com.qualeno.business.BusinessActivity
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.framework.app.toast
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.widget.webview.WSCNWebView
import com.qualeno.framework.widget.webview.scroll.ScrollCallback
import com.qualeno.framework.widget.webview.scroll.ScrollState
import com.qualeno.meepo.R
import com.qualeno.meepo.base.share.ShareEventBusiness
import com.qualeno.meepo.base.share.business.ShareParamsProvides
import com.qualeno.meepo.base.share.track.BusinessShareTrack
import com.qualeno.meepo.ui.article.compat.XGBArticle
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple

import kotlinx.android.synthetic.main.activity_article.*
import org.jetbrains.anko.dip

@Deprecated("V4.1.6后弃用")
class XGBArticleOldActivity : BusinessActivity<IPresenterLifecycle>(), WSCNWebView.WebViewLoadListener,
        ScrollCallback {

    /**
     * Set to true while the floating subject slide animation runs, and to false when it ends.
     */
    private var animating: Boolean = false
    /**
     * Built on first access instead of at construction, because the synthetic webview lookup needs
     * the activity's content view.
     */
    private val xgbArticle: XGBArticle by lazy { XGBArticle(webview, this) }
    override fun getLayoutId(): Int {
        return R.layout.activity_article
    }

    override fun initView() {
        super.initView()
        // The navigation icon is chosen by darkTheme so that the back arrow matches the current
        // theme.
        wscn_toolbar.apply {
            (wscn_toolbar.findViewById(R.id.internel_toolbar) as Toolbar).title = ""
            setTitleStyle(R.style.Toolbar_TitleText)
            (wscn_toolbar.findViewById(R.id.internel_toolbar) as Toolbar).setNavigationIcon(if (darkTheme)
                R.mipmap.ic_back_theme_dark
            else
                R.mipmap.ic_back_theme_light)
        }
        // The inner Toolbar becomes the support action bar, not the wscn_toolbar wrapper, so
        // home-as-up shows the back arrow on it.
        setSupportActionBar(wscn_toolbar.findViewById(R.id.internel_toolbar) as Toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Passes the launching intent to the wrapper before any listener is registered and before
        // load() is called.
        xgbArticle.init(intent)

        // Runs when the message arrives. It hides the loading bar, fills the menu and floating
        // subject, then picks which widgets to show from the message flags.
        xgbArticle.onMessageLoaded {
            progress_bar.visibility = View.GONE
            article_menu.setData(it)
            float_subject.init(it.fromSubject.subjectId)
            // VIP or refused content gets no comment bar. Otherwise, tapping the bar opens the
            // comment page for this message id, and taps on the input are tracked.
            if (it.isVipMessage || it.contentRefused) {
                layout_comment_put.visibility = View.GONE
            } else {
                layout_comment_put.visibility = View.VISIBLE
                layout_comment_put.setData(it)
                layout_comment_put.setCallBack { _ ->
                    Router.open(context, "https://stockapp.example/comments/" + it.id)
                }
                layout_comment_put.setTrackCallback {
                    TrackMultiple.track("Comment_Input_Click", Pair("value", "文章页"))
                }
            }
            // Refused content shows the subscribe panel.
            if (it.contentRefused) {
                article_subscribe.visibility = View.VISIBLE
                article_subscribe.setData(it)
            } else {
                article_subscribe.visibility = View.GONE
            }
            // Premium and VIP content blocks long-press selection and screenshots
            if (it.isPremium||it.isVipMessage) {
                // Returning true consumes the long press, so the web view never starts text
                // selection. Returning false lets the press through.
                webview.setOnLongClickListener {
                    true
                }
                // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
                window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
            } else {
                webview.setOnLongClickListener {
                    false
                }
                window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, 0)
            }
        }
        // load() is called after onMessageLoaded is registered. The remaining listeners are
        // registered after it.
        xgbArticle.load()
        xgbArticle.onCommentsLoaded {
            layout_comment_put.setCommentCount(it.totalCount)
        }
        xgbArticle.onSubjectLoaded {
            float_subject.visibility = View.VISIBLE
        }
        xgbArticle.onMenuChanged {
            article_menu.refresh()
        }
        // Opens the compat article route with the message's url, id and subject id. A null message
        // is ignored.
        xgbArticle.onOpenCompat {
            it?.let {
                Router.build("https://stockapp.example/articleCompat/")
                        .with("url", it.url)
                        .with("id", it.id)
                        .with("subjectId", it.fromSubject.subjectId)
                        .navigate()
            }
        }
        // This activity receives both the scroll direction events and the load progress events.
        webview.setScrollCallbacks(this)
        webview.setWebViewLoadListener(this)


        article_menu.setOnMenuClickListener {
            when (it.id) {
                // Toggles the mark, then tracks the resulting value only if markValue is non-null.
                R.id.action_like -> {
                    xgbArticle.toggleMark()
                    xgbArticle.markValue()?.let {
                        TrackMultiple.track("Article_Top_Mark_Click", Pair("value", it))
                    }
                }
                R.id.action_lock -> {
                    updateArticleState()
                }
                // VIP messages cannot be shared and show a toast instead. Other messages are
                // tracked, and a share event carrying the message params is posted on RxBus.
                com.qualeno.meepo.sign.R.id.action_share -> {
                    val message = xgbArticle.currentMessage()
                    message?.let {
                        if (it.isVipMessage) {
                            toast("该消息无法分享，请分享话题")
                        } else {
                            BusinessShareTrack.track("Article_Top_Share_Click", Pair("messageId", it.id))
                            RxBus.post(ShareEventBusiness(ShareParamsProvides.MessageParams(it)))
                        }
                    }
                }
            }
        }
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        // The animated setProgress overload exists only from API 24, so older versions assign
        // progress directly.
        if (Build.VERSION.SDK_INT >= 24) {
            progress_bar_2.setProgress(newProgress, true)
        } else {
            progress_bar_2.progress = newProgress
        }
        // Hides the bar once progress goes above 98, for example at 99 or 100.
        if (newProgress > 98) {
            progress_bar_2.hide()
        }
    }

    override fun onRetry() {
    }

    override fun onPageFinished(view: WebView?, url: String?) {
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
    }

    /**
     * Shows the progress bar, then flips the lock state. Unlocking shows the floating subject and
     * locking hides it, and the menu is updated to match.
     */
    private fun updateArticleState() {
        progress_bar_2.visibility = View.VISIBLE
        if (xgbArticle.isLocked()) {
            xgbArticle.unlock()
            article_menu.setUnlocked(true)
            float_subject.visibility = View.VISIBLE
        } else {
            float_subject.visibility = View.GONE
            xgbArticle.lock()
            article_menu.setUnlocked(false)
        }
    }

    override fun onScrollChanged(offset: Int, userScroll: Boolean, firstScroll: Boolean) {
    }

    /**
     * In each lifecycle callback here, the wrapper is notified before the superclass.
     */
    override fun onResume() {
        xgbArticle.onResume()
        super.onResume()
    }

    override fun onPause() {
        xgbArticle.onPause()
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, 0)
        super.onPause()
    }

    override fun onDestroy() {
        xgbArticle.onDestroy()
        super.onDestroy()
    }

    override fun onStart() {
        xgbArticle.onStart()
        super.onStart()
    }

    /**
     * A null state, or any state other than UP and DOWN, falls through the when with no action.
     */
    override fun onScrollStateChanged(scrollState: ScrollState?) {
        when (scrollState) {
            ScrollState.UP -> animateFloatSubject(show = false)
            ScrollState.DOWN -> animateFloatSubject(show = true)
        }
    }

    private fun animateFloatSubject(show: Boolean) {
        // The hidden position moves the view down by its own height plus 12 dp. For a 48 px view
        // at density 2, that is 48 + 24 = 72 px. Showing it sets translationY back to 0.
        val offset = float_subject.height + dip(12)
        float_subject.animate()
                .setInterpolator(AccelerateDecelerateInterpolator())
                .setDuration(270L)
                .translationY((if (show) 0 else offset).toFloat())
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        super.onAnimationStart(animation)
                        animating = true
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        animating = false
                    }
                })
    }

}
