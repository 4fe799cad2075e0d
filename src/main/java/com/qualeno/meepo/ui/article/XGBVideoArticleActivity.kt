/*
 * Shows a video article: a full-width player with a code-built toolbar overlay above the article
 * content, and favorite and share actions in the options menu. updateMessage pushes each message's
 * title and media URL into the views and records the message and its subject in FloatManager,
 * which the floating window reads. From the toolbar's navigation button the video can move into a
 * floating window, after which the activity finishes. Rotation switches between a portrait layout
 * with a height taken from DEFAULT_RADIO and a landscape full-screen layout. WSCNPlayer is paused
 * and muted on pause unless a floating window is showing, and unmuted on resume.
 */
package com.qualeno.meepo.ui.article

import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.widget.Toolbar

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.qualeno.business.EventID
import com.qualeno.framework.app.floatwindow.hasFloatPermission
import com.qualeno.framework.app.floatwindow.requestFloatPermission
import com.qualeno.framework.media.WSCNPlayer
import com.qualeno.framework.media.view.WSCNPlayerView
import com.qualeno.framework.rx.RxBusEvent
import com.qualeno.framework.utilities.UIUtil
import com.qualeno.meepo.R
import com.qualeno.meepo.base.subscribeAllEvents
import com.qualeno.meepo.base.business.MessageFavEvent
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.player.view.FloatManager
import com.qualeno.meepo.ui.article.base.BaseArticleActivity
import com.qualeno.meepo.ui.article.course.CoursePlayerControllerView
import com.qualeno.meepo.ui.article.view.ArticleBottomUnlockView
import com.qualeno.meepo.ui.view.BaseArticleBottomView
import com.qualeno.robin.annotation.RouterMap

import org.jetbrains.anko.setBackgroundColorResource

import unnamed.getColor as colorOf
import unnamed.getScreenWidth

@RouterMap("https://news.example/article/video/:s{id}")
class XGBVideoArticleActivity : BaseArticleActivity() {
    override fun getUnlockView(): ArticleBottomUnlockView? {
        return null
    }

    override fun getContainerId(): Int {
        return R.id.container_article
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_video_article
    }

    override fun supportWindowAnimation(): Boolean {
        return false
    }

    override fun getBottomView(): BaseArticleBottomView? {
        return findViewById(R.id.layout_comment_put)
    }

    /**
     * The toolbar title is skipped while the toolbar field is still null, that is, before initView
     * has assigned it.
     */
    override fun updateMessage(message: Message) {
        super.updateMessage(message)
        toolbar?.title = message.title
        // FloatManager keeps the message and its subject, so a floating window opened later from
        // this screen has them.
        FloatManager.currentMessage = message
        FloatManager.currentSubject = message.fromSubject
        findViewById<WSCNPlayerView>(R.id.player_view).setDataSource(Uri.parse(message.mediaUrl))
    }

    override fun renderMessage(message: Message) {
        updateFavIcon(message.liked)
    }

    override fun initView() {
        super.initView()
        // Any open floating player windows are closed before the in-page player is set up.
        FloatManager.closeAll()
        UIUtil.setupSystemBars(this, false, true)
        // Only favorite events whose id matches the shown message update the icon. While message
        // is null, the ids differ unless the event id is also null, so the event is ignored.
        subscribeAllEvents { rxEvent: RxBusEvent ->
            // favorite state of a message changed
            if (rxEvent.action == EventID.EVENT_60002) {
                val favEvent: MessageFavEvent = rxEvent.params as MessageFavEvent
                if (message?.id != favEvent.id) {
                    return@subscribeAllEvents
                }
                updateFavIcon(favEvent.isFav)
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            findViewById<WSCNPlayerView>(R.id.player_view).transitionName = "player"
        }
        // The toolbar is built in code and added as a child of the controller view, so it is laid
        // out over the video inside that view.
        val toolbar = Toolbar(this).apply {
            this.setTitleTextAppearance(context, R.style.Toolbar_TitleText)
            this.setContentInsetsRelative(0, 0)
            this.setContentInsetStartWithNavigation(0)
            this.setTitleMargin(0, 0, 0, 0)
            // Making it the support action bar is what puts the menu_video_article items
            // (favorite, share) on it.
            setSupportActionBar(this)
            setTitleTextColor(colorOf(this.context, R.color.white))
            // The title stays blank until updateMessage sets the message title.
            title = ""
            // Views inside the toolbar cannot take focus.
            descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            setBackgroundColorResource(R.color.colorTransparent)
            setNavigationIcon(R.mipmap.ic_course_float)
            setNavigationOnClickListener {
                // In full screen the button only calls setPlayWhenReady(false) on the controller.
                // In portrait it opens the floating window, after asking for the overlay
                // permission if it is missing.
                if (this@XGBVideoArticleActivity.findViewById<CoursePlayerControllerView>(R.id.controller_view).isFullScreenActive()) {
                    this@XGBVideoArticleActivity.findViewById<CoursePlayerControllerView>(R.id.controller_view).setPlayWhenReady(false)
                } else {
                    if (!hasFloatPermission(this@XGBVideoArticleActivity)) {
                        requestFloatPermission(this@XGBVideoArticleActivity, "悬浮窗")
                    } else {
                        // The player's radio is copied before the window is shown. Because onPause
                        // skips pausing while a floating window is showing, finishing here leaves
                        // playback alone if showWindow has put one up.
                        FloatManager.radio = this@XGBVideoArticleActivity.findViewById<WSCNPlayerView>(R.id.player_view).radio
                        FloatManager.showWindow(2)
                        finish()
                    }
                }
            }
        }
        this.toolbar = toolbar
        findViewById<CoursePlayerControllerView>(R.id.controller_view).addView(
                toolbar,
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
        findViewById<CoursePlayerControllerView>(R.id.controller_view).hideSkipButtons()
        findViewById<CoursePlayerControllerView>(R.id.controller_view).setAutoProgressBar(findViewById(R.id.auto_progress))
        // The frame starts at the player's default ratio until a configuration change resizes it.
        findViewById<AspectRatioFrameLayout>(R.id.frame_video).setAspectRatio(findViewById<WSCNPlayerView>(R.id.player_view).DEFAULT_RADIO)
        findViewById<WSCNPlayerView>(R.id.player_view).setOnClickListener {
            findViewById<CoursePlayerControllerView>(R.id.controller_view).toggleVisibility()
        }
        findViewById<WSCNPlayerView>(R.id.player_view).reset()
    }

    /**
     * Stays null until onCreateOptionsMenu runs, so updateFavIcon does nothing before the menu
     * exists.
     */
    private var favMenuItem: MenuItem? = null
    private fun updateFavIcon(isFav: Boolean) {
        favMenuItem?.setIcon(getDrawable(if (isFav) R.mipmap.ic_action_favored else R.mipmap.ic_action_favor))
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_video_article, menu)
        favMenuItem = menu?.findItem(R.id.action_fav)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.action_fav -> {
                onLikeClick()
            }
            // The share id comes from another module's R class. In full screen a toast is shown
            // instead of sharing.
            com.qualeno.meepo.sign.R.id.action_share -> {
                if (findViewById<CoursePlayerControllerView>(R.id.controller_view).isFullScreenActive()) {
                    Toast.makeText(this, "只有竖屏状态下才能分享", Toast.LENGTH_SHORT).apply { show() }
                } else {
                    onShareClick()
                }
            }
        }
        // The super result is returned for every item, handled or not.
        return super.onOptionsItemSelected(item)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Height is screen width divided by the default ratio, truncated. For example, a width
            // of 1080 and a ratio of 1.5 give 720.
            val height = (getScreenWidth(this) / findViewById<WSCNPlayerView>(R.id.player_view).DEFAULT_RADIO).toInt()
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height)
            findViewById<AspectRatioFrameLayout>(R.id.frame_video).setLayoutParams(params)
            findViewById<AspectRatioFrameLayout>(R.id.frame_video).setAspectRatio(findViewById<WSCNPlayerView>(R.id.player_view).DEFAULT_RADIO)
            UIUtil.exitFullScreen(this)
            // The article container is hidden in landscape, so it is made visible again here.
            findViewById<FrameLayout>(R.id.container_article).setVisibility(View.VISIBLE)
        } else {
            UIUtil.enterFullScreen(this)
            findViewById<FrameLayout>(R.id.container_article).setVisibility(View.GONE)
            // In landscape the frame fills the parent and the video is fitted inside it at the
            // default ratio.
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
            findViewById<AspectRatioFrameLayout>(R.id.frame_video).setLayoutParams(params)
            findViewById<AspectRatioFrameLayout>(R.id.frame_video).setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT)
            findViewById<AspectRatioFrameLayout>(R.id.frame_video).setAspectRatio(findViewById<WSCNPlayerView>(R.id.player_view).DEFAULT_RADIO)
            // Playback resumes 500 ms after the landscape layout is applied. The portrait branch
            // does not resume playback.
            Handler(Looper.getMainLooper()).postDelayed({
                WSCNPlayer.resume()
            }, 500)
        }
    }

    override fun onResume() {
        // Audio is unmuted before super.onResume, undoing the mute from onPause.
        WSCNPlayer.setAudioMuted(false)
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        // While a floating window is showing, the shared player keeps playing with sound after
        // this screen pauses.
        if (!FloatManager.isFloatShowing()) {
            WSCNPlayer.pause()
            WSCNPlayer.setAudioMuted(true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Back while in full screen calls setPlayWhenReady(false) on the controller. Otherwise it
        // finishes the activity directly, without calling super.onBackPressed.
        if (findViewById<CoursePlayerControllerView>(R.id.controller_view)?.isFullScreenActive() == true) {
            findViewById<CoursePlayerControllerView>(R.id.controller_view)?.setPlayWhenReady(false)
        } else {
            finish()
        }
    }

    private var toolbar: Toolbar? = null
}
