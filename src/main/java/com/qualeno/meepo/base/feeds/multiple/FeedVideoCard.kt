/*
 * Shows a video message card that binds a Message or StarkArticle to a cover image, a size or
 * duration label and an unlock badge, then drives the shared WSCNPlayer through player_view when
 * asked to play. setData picks currentMedia and the playable flag, and startPlayback reads both,
 * checks PlayerStateManager for that URL, and either reuses the loaded player or loads the source
 * afresh. While attached or focused the card observes PlayerStateManager, and onPlayerStateChanged
 * updates the cover and label only for states whose path equals currentMedia.validUrl.
 */
package com.qualeno.meepo.base.feeds.multiple

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import com.qualeno.framework.data.formatSize
import com.qualeno.framework.image.buildThumbnailUrl
import com.qualeno.framework.image.loadImage
import com.qualeno.framework.media.TimeHelper
import com.qualeno.framework.media.WSCNPlayer
import com.qualeno.framework.media.manager.IPlayerStateObserver
import com.qualeno.framework.media.manager.PlayerInstanceState
import com.qualeno.framework.media.manager.PlayerStateManager
import com.qualeno.framework.media.view.WSCNPlayerView
import com.qualeno.library.widget.floatwindow.WSCNWindowManager
import com.qualeno.meepo.base.R
import com.qualeno.meepo.bean.kol.StarkArticle
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.bean.message.MessageMedia
import java.util.Observable
import kotlin.jvm.JvmOverloads
import kotlinx.android.synthetic.main.message_type_video.view.*

class FeedVideoCard @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IPlayerStateObserver {

    private var premiumMedia: MessageMedia? = null
    private var previewMedia: MessageMedia? = null
    // The media startPlayback will use; while null, startPlayback does nothing even when playable
    // is true.
    private var currentMedia: MessageMedia? = null
    // Gates startPlayback; only bindPremiumState can set it false, when content is refused.
    private var playable = false

    init {
        inflate(getContext(), R.layout.message_type_video, this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            player_view.transitionName = "player"
        }
        player_view.setResizeMode(1)
        // The frame takes its ratio from player_view.radio, so the container matches the player's
        // shape.
        frame_video.setAspectRatio(player_view.radio)
    }

    fun getShareElement(): View {
        return img_video_cover as View
    }

    // The cover is made visible on every Message bind; with a null image no load starts, so the
    // ImageView keeps its current drawable.
    private fun setArtWorker(data: Message) {
        img_video_cover.visibility=View.VISIBLE
        data.image?.let {
            img_video_cover.loadImage(it.buildThumbnailUrl(640,360))
        }
    }

    // Exceptions are caught and printed, so a bad message leaves the card partly bound;
    // setArtWorker runs after the branch, so a throw there also skips the cover.
    fun setData(data: Message) {
        try {
            if (data.isPremiumMedia()){
                bindPremiumState(data)
            }else{
                bindNormalVideo(data)
            }
            setArtWorker(data)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // url and validUrl both come from video_uris, and no visibility is changed, so the cover,
    // controller and badge keep whatever the previous bind left.
    fun setData(data: StarkArticle) {
        try {
            currentMedia = MessageMedia().apply {
                id = data.id.toString()
                url = data.video_uris
                validUrl = data.video_uris
            }
            playable = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun bindPremiumState(message: Message) {
        // media type 2 is the full premium video, type 1 the preview
        premiumMedia = message.premiumMedias.associateBy { it.type }[2]
        previewMedia = message.premiumMedias.associateBy { it.type }[1]
        // Falls back to the preview; if neither type exists, currentMedia is null and playback
        // never starts.
        currentMedia = premiumMedia ?: previewMedia
        var size = premiumMedia?.size?.formatSize()
        // The label always uses premiumMedia's size, even when the preview is current; a size
        // formatting to "0" gives an empty label, and a null size gives null text.
        if (size== "0"){
            size =""
        }else{
            size=premiumMedia?.size?.formatSize()
        }
        txt_source_info.text =size
        if (!message.contentRefused) {
            play_controller_view.visibility = View.VISIBLE
            item_img_media_unlock.visibility = View.GONE
            playable=true
        }else{
            item_img_media_unlock.visibility = View.VISIBLE
            play_controller_view.visibility = View.GONE
            playable=false
        }
    }

    private fun bindNormalVideo(message: Message) {
        currentMedia = message.whenNormalVideo()
        play_controller_view.visibility = View.VISIBLE
        item_img_media_unlock.visibility = View.GONE
        playable=true
        Log.d("VideoCard",currentMedia?.url.toString())
    }

    fun startPlayback() {
        if (!playable)return
        // Does nothing while a type-one floating window is visible.
        if (WSCNWindowManager.hasVisibleTypeOneWindow()) return
        currentMedia?.let {
            val instanceInfo = PlayerStateManager.getState(it.validUrl)
            when (instanceInfo.state) {
                2, 3 -> {
                    // reuse the running player only when it already holds this media
                    val currentUri = WSCNPlayer.getCurrentUri()?.buildUpon()?.clearQuery().toString()
                    val validUri = Uri.parse(it.validUrl).buildUpon().clearQuery().toString()
                    if (currentUri == validUri) {
                        play_controller_view.setData(it)
                        resumePlayback()
                        // After 200 ms the cover, play icon and spinner are hidden only if the
                        // player reports playing; otherwise they stay visible.
                        postDelayed({
                            if (WSCNPlayer.isPlaying()) {
                                img_video_cover.visibility = View.GONE
                                play_controller_view.findViewById<ImageView>(R.id.img_video_play).visibility = View.GONE
                                play_controller_view.findViewById<ProgressBar>(R.id.loading_view).visibility = View.GONE
                            }
                        }, 200)
                    } else {
                        playMedia(it)
                    }
                }
                else -> playMedia(it)
            }
        }
    }

    private fun playMedia(source: MessageMedia) {
        // The cover is hidden and the controller stopped before the new source is handed to the
        // controller and the player.
        resetCover()
        play_controller_view.setData(source)
        player_view.setDataSource(Uri.parse(source.validUrl))
        resumePlayback()
    }

    private fun resumePlayback() {
        // The view is reset before playWhenReady is set; if getPlayer returns null, nothing
        // starts.
        player_view.reset()
        WSCNPlayer.getPlayer()?.playWhenReady = true
    }

    fun resetCover() {
        img_video_cover.visibility = View.GONE
        play_controller_view.stop()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        PlayerStateManager.addObserver(this)
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus) {
            PlayerStateManager.addObserver(this)
        } else {
            currentMedia?.let {
                // Same condition as on detach: in state 2, unless a type-one window is showing,
                // the controller is stopped before observation ends.
                if (PlayerStateManager.getState(it.validUrl).state == 2 &&
                    !WSCNWindowManager.hasVisibleTypeOneWindow()) {
                    resetCover()
                }
            }
            PlayerStateManager.removeObserver(this)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        currentMedia?.let {
            if (PlayerStateManager.getState(it.validUrl).state == 2 &&
                !WSCNWindowManager.hasVisibleTypeOneWindow()) {
                resetCover()
            }
        }
        PlayerStateManager.removeObserver(this)
    }

    override fun onPlayerStateChanged(observable: Observable?, state: PlayerInstanceState?) {
        // Matches the exact path, query included, unlike the stripped comparison in startPlayback.
        if (state?.path != currentMedia?.validUrl) return
        // Posted to the main looper so view changes run on the UI thread, whichever thread
        // notifies.
        Handler(Looper.getMainLooper()).post {
            when (state?.state) {
                2 -> {
                    img_video_cover.visibility = View.GONE
                    // duration is null without a player, and the label then reads "null"; with
                    // size "0" the label is only the duration, otherwise "duration | size", using
                    // currentMedia's size.
                    val duration=player_view.getPlayer()?.duration?.let { TimeHelper.formatTime(it) }
                    val size = currentMedia?.size?.formatSize()
                    txt_source_info.text =if ( size =="0"){
                        duration.toString()
                    }else {
                        "$duration | $size"
                    }
                }
                1 -> {
                    // State 1 only hides the cover and leaves the label unchanged.
                    img_video_cover.visibility = View.GONE
                }
            }
        }
    }
}
