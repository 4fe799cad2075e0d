/*
 * Hosts a course page that pairs an article web view with a course player able to switch between
 * video and audio-only playback. initView wires the player, the play-type toggle and server
 * favourite events, then loadArticle has the article helper read the intent and fetch data. Each
 * loaded message is handed to the player, the comment bar and the favourite icon. The field type
 * is shared by the toggle and playMessage. Lifecycle hooks move the shared WSCNPlayer into and out
 * of background mode.
 */
package com.qualeno.meepo.ui.course

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Pair
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import com.qualeno.framework.app.activity.WSCNActivity
import com.qualeno.framework.media.WSCNPlayer
import com.qualeno.framework.media.view.WSCNPlayerView
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.utilities.UIUtil
import com.qualeno.framework.widget.text.CenteredImageSpan
import com.qualeno.meepo.R
import com.qualeno.meepo.base.observeServerEvents
import com.qualeno.meepo.base.business.MessageFavEvent
import com.qualeno.meepo.base.share.ShareEventBusiness
import com.qualeno.meepo.base.share.business.ShareParamsProvides
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.player.view.FloatManager
import com.qualeno.meepo.ui.article.XGBArticle
import com.qualeno.robin.Router
import com.qualeno.robin.annotation.RouterMap
import com.qualeno.track.TrackMultiple
import kotlinx.android.synthetic.main.activity_course_detail.*

@RouterMap("https://stockapp.example/course/:s{id}")
class CourseDetailActivity : WSCNActivity() {

    // Built lazily so webview is looked up on first use, after the layout is in place, not while
    // the activity is being constructed.
    private val xgbArticleLazy: Lazy<XGBArticle> = lazy { XGBArticle(webview) }
    private val xgbArticle: XGBArticle get() = xgbArticleLazy.value
    // Last message delivered by the article helper; its image is used as the cover when switching
    // to audio.
    private var currentMessage: Message? = null
    // Stays null until onCreateOptionsMenu runs, so favourite updates before then are dropped.
    private var favMenuItem: MenuItem? = null
    // 2 means video is playing and the label offers audio only; 1 means audio is playing and the
    // label offers video.
    private var type = 2

    companion object {

        @JvmField
        val EXTRA_ID = "id"

        @JvmField
        val EXTRA_SUBJECT_ID = "subjectId"

        @JvmField
        val EXTRA_TYPE = "type"

        /**
         * Always starts in mode 2 whatever the caller wants; a non-null bundle is passed as start
         * options.
         */
        fun start(context: Context, msgId: String, subId: String, bundle: Bundle?) {
            val intent = Intent(context, CourseDetailActivity::class.java)
            intent.putExtra("id", msgId)
            intent.putExtra("subjectId", subId)
            intent.putExtra("type", 2)
            if (bundle != null) {
                context.startActivity(intent, bundle)
            } else {
                context.startActivity(intent)
            }
        }
    }

    override fun initView() {
        super.initView()
        //hide player
        FloatManager.hide()
        //set status bar
        UIUtil.setStatusBarTheme(this, false, true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            webview.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            // Names the player for a shared-element transition that start options may request.
            course_player_view.setTransitionName("player")
        }

        observeServerEvents() {
            // Only events whose action equals 60002 are handled, and their params are cast to
            // MessageFavEvent.
            if (it.action == 60002) {
                val macarena = it.params as MessageFavEvent
                // Ignores favourite changes for other articles, so another page's toggle doesn't
                // flip this icon.
                if (xgbArticle.articleId != macarena.id) {
                    return@observeServerEvents
                }
                this@CourseDetailActivity.updateFavIcon(macarena.isFav)
            }
        }
        // Falls back to 2 when the extra is absent, matching what start always sends.
        type = intent.getIntExtra("type", 2)
        if (type == 2) {
            tv_playtype.text = Spanny(" ", CenteredImageSpan(this, R.mipmap.ic_audio_red))
                    .append("  只播音频")
        } else {
            tv_playtype.text = Spanny(" ", CenteredImageSpan(this, R.mipmap.ic_video_red))
                    .append(" 视频播放")
        }
        img_show_directory.setOnClickListener {
            course_player_view.reloadCourse()
        }
        tv_playtype.setOnClickListener {
            switchPlayType()
        }
        // Picking another course in the player reloads the article, which again feeds playMessage
        // through loadArticle's message action.
        course_player_view.setCourListener(object : CoursePlayerView.CourseListener {
            override fun onCourseChanged(id: String) {
                xgbArticle.openArticle(id)
            }
        })
        frame_video.setAspectRatio((course_player_view.findCachedView(R.id.player_view) as WSCNPlayerView).DEFAULT_RADIO)
        loadArticle()
    }

    // Switching keeps playback position: it reads the current position before changing the data
    // source, then seeks there. Example: switching at 90000 ms loads the other URL and seeks to
    // 90000 ms.
    private fun switchPlayType() {
        when (type) {
            1 -> {
                // Stays in audio mode with a toast when no video URL exists, leaving type
                // unchanged.
                if (course_player_view.videoUrl.isNullOrEmpty()) {
                    Toast.makeText(this, "暂无视频文件", Toast.LENGTH_SHORT).show()
                    return
                }

                tv_playtype.text = Spanny(" ", CenteredImageSpan(this, R.mipmap.ic_audio_red))
                        .append("  只播音频")
                type = 2
                course_player_view.setType(type)
                val videoPosition = WSCNPlayer.getPlayer()?.currentPosition ?: 0L
                (course_player_view.findCachedView(R.id.player_view) as WSCNPlayerView)
                        .setDataSource(Uri.parse(course_player_view.videoUrl))

                (course_player_view.findCachedView(R.id.player_view) as WSCNPlayerView).play()
                WSCNPlayer.seekTo(videoPosition)

            }
            2 -> {
                // Stays in video mode with a toast when no audio URL exists.
                if (course_player_view.audioUrl.isNullOrEmpty()) {
                    Toast.makeText(this, "暂无音频文件", Toast.LENGTH_SHORT).show()
                    return
                }

                tv_playtype.text = Spanny(" ", CenteredImageSpan(this, R.mipmap.ic_video_red))
                        .append(" 视频播放")
                type = 1
                course_player_view.setType(type)
                val audioPosition = WSCNPlayer.getPlayer()?.currentPosition ?: 0L
                (course_player_view.findCachedView(R.id.player_view) as WSCNPlayerView)
                        .setDataSource(Uri.parse(course_player_view.audioUrl))

                // With audio only there is no picture, so the message image fills the player area.
                course_player_view.showCover(currentMessage?.image)
                WSCNPlayer.seekTo(audioPosition)

            }
        }
    }

    private fun updateFavIcon(isFav: Boolean) {
        // Does nothing while favMenuItem is null.
        favMenuItem?.setIcon(getDrawable(if (isFav) R.mipmap.ic_action_liked else R.mipmap.ic_action_like))
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_video_article, menu)
        favMenuItem = menu?.findItem(R.id.action_fav)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.action_fav -> {
                // The icon is not changed here; it changes when a matching favourite event arrives
                // through observeServerEvents.
                xgbArticle.syncLikedState()
            }

            R.id.action_share -> {
                // Sharing is refused while the player is full screen.
                if ((course_player_view.findCachedView(R.id.controller_view) as CoursePlayerControllerView).isFullScreen()) {
                    Toast.makeText(this,"只有竖屏状态下才能分享",Toast.LENGTH_SHORT).show()
                }else {
                    val params = ShareParamsProvides.getMessageProvider(xgbArticle.getMessage())
                    RxBus.post(ShareEventBusiness(params))
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun getLayoutId(): Int = R.layout.activity_course_detail

    override fun canBeSlideBack(): Boolean = false

    override fun supportSlideBack(): Boolean = false

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Portrait puts the player back into frame_video and shows the article; any other
        // orientation hides the article below the player.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            course_player_view.changeScreen(true, frame_video)
            layout_content.visibility = View.VISIBLE
        } else {
            course_player_view.changeScreen(false, frame_video)
            layout_content.visibility = View.GONE
        }
    }

    private fun loadArticle() {
        xgbArticle.loadFromIntent(intent)
        // Runs for each message the helper delivers: it starts playback in the current mode, sets
        // up or hides the comment bar and syncs the favourite icon.
        xgbArticle.setMessageAction { message ->
            course_player_view.playMessage(message, type)
            // Refused content hides the comment bar, so no comment callbacks are set for that
            // message.
            if (message.contentRefused) {
                layout_comment_put.visibility = View.GONE
            } else {
                layout_comment_put.visibility = View.VISIBLE
                layout_comment_put.setData(message)
                layout_comment_put.setCallBack { _ ->
                    Router.open(context, "https://stockapp.example/comments/" + message.id)
                }
                layout_comment_put.setTrackCallback {
                    TrackMultiple.track("Comment_Input_Click", Pair("value", "文章页"))
                }
            }
            // Saved so a later switch to audio can use this message's image.
            currentMessage = message
            updateFavIcon(message.liked)
        }
        xgbArticle.loadArticleData()
        // Keeps the comment bar's count in step with the total the helper reports.
        xgbArticle.setCommentsCallback({

            layout_comment_put.setCommentCount(it.totalCount)
        })
    }

    override fun onStart() {
        // Called before super.onStart, so the conversion starts before the base class does its own
        // start work.
        xgbArticle.convertToSimplified()
        super.onStart()
    }

    override fun onResume() {
        WSCNPlayer.setBackgroundMode(false)
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        xgbArticle.reportReadingStats()
        // When the floating player is showing, playback is left running; otherwise it pauses and
        // is marked as background.
        if (!FloatManager.isShowing()) {
            WSCNPlayer.pause()
            WSCNPlayer.setBackgroundMode(true)

        }
    }

    override fun onDestroy() {
        xgbArticle.release()
        super.onDestroy()
    }

    // A full-screen player is first returned to normal size; only a second press closes the page.
    // finish() is called in place of super.onBackPressed.
    override fun onBackPressed() {
        if (course_player_view != null) {
            (course_player_view.findCachedView(R.id.controller_view) as CoursePlayerControllerView?)?.let {
                if (it.isFullScreen()) {
                    it.onFullScreenChanged(false)
                    return
                }
            }
        }
        finish()
    }
}
