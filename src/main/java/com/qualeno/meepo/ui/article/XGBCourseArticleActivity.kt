/*
 * Shows a course article whose media plays in a course player view and can switch between video
 * and audio sources while keeping the playback position. The base article activity supplies the
 * message through updateMessage and renderMessage: the first hands it to the player, and the
 * second, together with a favourite event subscription, drives the favourite menu icon. playType
 * holds the current mode; initView reads it from the launching intent, performSwitchPlayMode flips
 * it, and the type label always offers the other mode. Orientation changes toggle between inline
 * and full-screen layout, and pause and resume mute or unmute the shared player.
 */
package com.qualeno.meepo.ui.article

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import com.qualeno.business.EventID
import com.qualeno.framework.media.WSCNPlayer
import com.qualeno.framework.media.view.WSCNPlayerView
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.utilities.UIUtil
import com.qualeno.framework.widget.text.CenteredImageSpan
import com.qualeno.meepo.R
import com.qualeno.meepo.base.business.MessageFavEvent
import com.qualeno.meepo.base.subscribeAllEvents
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.player.view.FloatManager
import com.qualeno.meepo.ui.article.base.BaseArticleActivity
import com.qualeno.meepo.ui.article.course.CoursePlayerControllerView
import com.qualeno.meepo.ui.article.course.CoursePlayerView
import com.qualeno.meepo.ui.article.view.ArticleBottomUnlockView
import com.qualeno.meepo.ui.view.BaseArticleBottomView
import com.qualeno.robin.annotation.RouterMap
import kotlinx.android.synthetic.main.activity_course_detail.*

@RouterMap(value = ["https://app.example/course/:s{id}"])
class XGBCourseArticleActivity : BaseArticleActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_course_detail
    }

    private var favMenuItem: MenuItem? = null
    private var playType: Int = 2  //1：音频，2：视频
    // Keeps the last message passed to updateMessage; it is read only for the cover image shown
    // when switching to audio.
    private var message2: Message? = null

    companion object {
        const val EXTRA_SUBJECT_ID = "subjectId"
        const val EXTRA_ID = "id"
        const val EXTRA_TYPE = "type"
        /**
         * Always puts 2 under EXTRA_TYPE, so screens opened this way start in video mode; the
         * options bundle is forwarded only when it is non-null.
         */
        fun start(context: Context, msgId: String, subId: String, options: Bundle?) {
            val currentIntent = Intent(context, XGBCourseArticleActivity::class.java)
            currentIntent.putExtra(EXTRA_ID, msgId)
            currentIntent.putExtra(EXTRA_SUBJECT_ID, subId)
            currentIntent.putExtra(EXTRA_TYPE, 2)
            if (null != options) {
                context.startActivity(currentIntent, options)
            } else {
                context.startActivity(currentIntent)
            }
        }
    }

    override fun getBottomView(): BaseArticleBottomView? {
        return layout_comment_put
    }

    override fun getUnlockView(): ArticleBottomUnlockView? {
        return null
    }

    override fun getContainerId(): Int {
        return R.id.player_view
    }

    override fun renderMessage(message: Message) {
        updateFavIcon(message.liked)
    }

    override fun initView() {
        super.initView()
        FloatManager.closeAll()
        UIUtil.setStatusBarStyle(this, false, true)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            course_player_view.transitionName = "player"
        }
        // Events whose action is EventID.EVENT_60002 carry a MessageFavEvent, and only those whose
        // id matches the current message update the icon.
        subscribeAllEvents {
            if (it.action == EventID.EVENT_60002) {
                val event = it.params as MessageFavEvent
                if (message?.id != event.id) {
                    return@subscribeAllEvents
                }
                updateFavIcon(event.isFav)
            }
        }

        // Launches without the extra, such as through the route, fall back to 2; with 2 the label
        // offers the audio icon and text, otherwise the video ones.
        playType = intent.getIntExtra(EXTRA_TYPE, 2)
        if (playType == 2) {
            tv_playtype.text = (Spanny(" ", CenteredImageSpan(this, R.mipmap.ic_audio_red)).append("  只播音频"))
        } else {
            tv_playtype.text = (Spanny(" ", CenteredImageSpan(this, R.mipmap.ic_video_red)).append(" 视频播放"))
        }
        img_show_directory.setOnClickListener {
            course_player_view. refreshCurrentCourse()
        }
        tv_playtype.setOnClickListener {
            performSwitchPlayMode()
        }
        // Picking another course in the player reloads the whole article under that id.
        course_player_view.setCourListener(object : CoursePlayerView.CourseListener {
            override fun onCourseSelected(id: String) {
                setArticleIdAndReload(id)
            }
        })
        // The inline frame takes its aspect ratio from the player view's DEFAULT_RADIO, so the
        // container matches the player.
        val ratio = (course_player_view.findViewById<WSCNPlayerView>(R.id.player_view)).DEFAULT_RADIO
        frame_video.setAspectRatio(ratio)
    }

    // Each branch checks that the target URL exists before touching any state. A null or empty URL
    // shows a toast and leaves the mode, the label and the source unchanged.
    private fun performSwitchPlayMode() {
        when (playType) {
            1 -> {
                val videoUrl = course_player_view.videoUrl
                if(videoUrl.isNullOrEmpty()){
                    Toast.makeText(this,"暂无视频文件",Toast.LENGTH_SHORT).show()
                    return
                }
                tv_playtype.text = (Spanny(" ", CenteredImageSpan(this, R.mipmap.ic_audio_red)).append("  只播音频"))
                playType = 2
                course_player_view.type = 2
                // The position is read before the data source is replaced and passed to seekTo
                // afterwards. At 42000 ms into the video, the audio resumes at 42000 ms; with no
                // player it seeks to 0.
                val currentMs: Long = WSCNPlayer.getPlayer()?.currentPosition ?: 0L
                (course_player_view.findViewById<WSCNPlayerView>(R.id.player_view)).setDataSource(Uri.parse(videoUrl))
                (course_player_view.findViewById<WSCNPlayerView>(R.id.player_view)).hideImageOverlay()
                WSCNPlayer.seekTo(currentMs)
            }
            2 -> {

                val audioUrl = course_player_view.audioUrl
                if(audioUrl.isNullOrEmpty()){
                    Toast.makeText(this,"暂无音频文件",Toast.LENGTH_SHORT).show()
                    return
                }
                tv_playtype.text = (Spanny(" ", CenteredImageSpan(this, R.mipmap.ic_video_red)).append(" 视频播放"))
                playType = 1
                course_player_view.type = 1
                val currentMs: Long = WSCNPlayer.getPlayer()?.currentPosition ?: 0L
                (course_player_view.findViewById<WSCNPlayerView>(R.id.player_view)).setDataSource(Uri.parse(audioUrl))
                // Audio mode shows the stored message image as a cover, while video mode hides the
                // image overlay.
                course_player_view.showCoverImage(message2?.image)
                WSCNPlayer.seekTo(currentMs)
            }
        }
    }

    private fun updateFavIcon(isFav: Boolean) {
        // favMenuItem stays null until the options menu is created, so updates arriving earlier
        // change nothing.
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
            com.qualeno.meepo.sign.R.id.action_share -> {
                val playerView:CoursePlayerControllerView = course_player_view.findViewById<CoursePlayerControllerView>(R.id.controller_view)
                // Sharing is refused with a toast while the controller reports full screen, and
                // allowed only in portrait.
                if(playerView.isFullScreenActive()){
                    Toast.makeText(this,"只有竖屏状态下才能分享",Toast.LENGTH_SHORT).show()
                }else{
                    onShareClick()
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Portrait returns the player to frame_video and shows the article content. Any other
        // orientation switches the player to full screen and hides the content.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            course_player_view.changeScreen(true, frame_video)

            layout_content.visibility = View.VISIBLE
        } else {
            course_player_view.changeScreen(false, frame_video)
            layout_content.visibility = View.GONE
        }
    }


    override fun updateMessage(message: Message) {
        super.updateMessage(message)
        message2 = message
        // The player gets the current playType, so a course reloaded after a mode switch opens in
        // the mode the user chose.
        course_player_view.loadMessage(message, playType)
    }

    override fun onBackPressed() {
        val playerView = course_player_view
        if (null != playerView) {
            val controllerView = playerView.findViewById<CoursePlayerControllerView>(R.id.controller_view)
            if (null != controllerView) {
                // In full screen, back calls setPlayWhenReady(false) on the controller and
                // consumes the press; otherwise the activity finishes without calling super.
                if (controllerView.isFullScreenActive()) {
                    controllerView.setPlayWhenReady(false)
                    return
                }
            }
        }

        finish()
    }

    override fun onResume() {
        // Unmuting happens before super.onResume, reversing the mute applied in onPause.
        WSCNPlayer.setAudioMuted(false)
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        // While a floating player is showing, the shared player keeps running unmuted after this
        // screen pauses.
        if (!FloatManager.isFloatShowing()) {
            WSCNPlayer.pause()
            WSCNPlayer.setAudioMuted(true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
