/*
 * Shows a message's video as a card. setData binds either premium or normal media, picks the media
 * to play, records whether playback is unlocked, then shows the cover image. play() either resumes
 * the shared WSCNPlayer when it already holds this media's URL in state 2 or 3, or points
 * player_view at the URL and starts over. While attached and focused, the card observes
 * PlayerStateManager, and update() hides the cover and fills in duration and size text for
 * matching state changes. Losing focus or detaching first hides the cover when the media is in
 * state 2 and no floating window is playing, then unregisters the card.
 */
package com.qualeno.meepo.base.message.multiple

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
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.qualeno.framework.data.formatSize
import com.qualeno.framework.image.setImage
import com.qualeno.framework.image.imageUrl
import com.qualeno.framework.media.TimeHelper
import com.qualeno.framework.media.WSCNPlayer
import com.qualeno.framework.media.manager.IPlayerStateObserver
import com.qualeno.framework.media.manager.PlayerInstanceState
import com.qualeno.framework.media.manager.PlayerStateManager
import com.qualeno.library.widget.floatwindow.WSCNWindowManager
import com.qualeno.meepo.base.R
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.bean.message.MessageMedia
import kotlinx.android.synthetic.main.message_type_video.view.*
import java.util.Observable

class MessageVideoCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IPlayerStateObserver {

    /**
     * The media that play() and update() work with. It stays null until setData finds one, and
     * while it is null play() does nothing.
     */
    private var currentMedia: MessageMedia? = null

    private var message: Message? = null
    /**
     * play() checks this first. It is false only after premium content comes back with
     * contentRefused set.
     */
    private var unlocked: Boolean = false

    private var highMedia: MessageMedia? = null
    private var lowMedia: MessageMedia? = null

    init {
        inflate(context, R.layout.message_type_video, this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            player_view.transitionName = "player"
        }
        player_view.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH)
        // Gives the outer frame the player view's radio value as its aspect ratio, which the
        // fixed-width resize mode relies on.
        frame_video.setAspectRatio(player_view.radio)
    }

    fun getShareElement(): View = img_video_cover

    private fun setArtWorker(data: Message) {
        img_video_cover.visibility = View.VISIBLE
        data.image?.let {
            img_video_cover.setImage(it.imageUrl(640, 360))
        }
    }

    fun setData(data: Message) {
        message = data
        // Any exception from binding is printed and swallowed. Because setArtWorker sits inside
        // the try, a failed bind also leaves the cover image unset.
        try {
            if (data.isPremiumMedia()) {
                bindPremiumMedia(data)
            } else {
                bindNormalVideo(data)
            }
            setArtWorker(data)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun bindPremiumMedia(message: Message) {
        // Media of type 2 is preferred, type 1 is the fallback
        highMedia = message.premiumMedias.associateBy({ it.type }, { it })[2]
        // associateBy keeps the last entry for each type, so if several media share a type, only
        // the final one is used.
        lowMedia = message.premiumMedias.associateBy({ it.type }, { it })[1]
        currentMedia = highMedia ?: lowMedia
        val size = highMedia?.size?.formatSize()
        // The label always describes highMedia, even when currentMedia fell back to lowMedia. A
        // formatted size of "0" blanks the label, and a missing type 2 media sets it to null.
        txt_source_info.text = if (size == "0") "" else highMedia?.size?.formatSize()
        if (!message.contentRefused) {
            play_controller_view.visibility = View.VISIBLE
            item_img_media_unlock.visibility = View.GONE
            unlocked = true
        } else {
            item_img_media_unlock.visibility = View.VISIBLE
            play_controller_view.visibility = View.GONE
            unlocked = false
        }
    }

    private fun bindNormalVideo(message: Message) {
        currentMedia = message.whenNormalVideo()
        play_controller_view.visibility = View.VISIBLE
        item_img_media_unlock.visibility = View.GONE
        unlocked = true
        Log.d("VideoCard", currentMedia?.url.toString())
    }

    fun play() {
        if (!unlocked) {
            return
        }
        // Nothing starts while WSCNWindowManager reports that it is playing.
        if (WSCNWindowManager.isPlaying) {
            return
        }
        val media = currentMedia ?: return
        val playerInstance = PlayerStateManager.getInstanceState(media.validUrl)
        if (playerInstance.state == 2 || playerInstance.state == 3) {
            // Both URLs are compared without their query strings, so "v.mp4?t=1" and "v.mp4?t=2"
            // count as the same media and the running player is reused.
            val playerUrl = WSCNPlayer.validUrl()?.buildUpon()?.clearQuery().toString()
            if (playerUrl == Uri.parse(media.validUrl).buildUpon().clearQuery().toString()) {
                play_controller_view.setData(media)
                startPlayer()
                // After 200 ms, the cover and the play and loading controls are hidden only if the
                // player is really playing. Otherwise they stay as they are.
                postDelayed({
                    if (WSCNPlayer.isPlaying) {
                        img_video_cover.visibility = View.GONE
                        play_controller_view.findViewById<ImageView>(R.id.img_video_play).visibility =
                            View.GONE
                        play_controller_view.findViewById<ProgressBar>(R.id.loading_view).visibility =
                            View.GONE
                    }
                }, 200)
            } else {
                startPlayback(media)
            }
        } else {
            startPlayback(media)
        }
    }

    /**
     * Starts from scratch: hides the cover, resets the controls, sets the data source, and only
     * then attaches and plays.
     */
    private fun startPlayback(media: MessageMedia) {
        hideCover()
        play_controller_view.setData(media)

        player_view.setDataSource(Uri.parse(media.validUrl))

        startPlayer()
    }

    private fun startPlayer() {
        // The player has to be attached to this view before play(true) so that its output shows
        // here.
        player_view.autoAttachPlayer()
        WSCNPlayer.play(true)
    }

    fun hideCover() {
        img_video_cover.visibility = View.GONE
        play_controller_view.reset()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        PlayerStateManager.registerSeekStateObserver(this)
    }

    /**
     * Losing focus is handled like detaching: the same cover check runs and the observer is
     * removed. Regaining focus registers the card again.
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus) {
            PlayerStateManager.registerSeekStateObserver(this)
        } else {
            currentMedia?.run {
                if (PlayerStateManager.getInstanceState(validUrl).state == 2 && !WSCNWindowManager.isPlaying) {
                    hideCover()
                }
            }
            PlayerStateManager.unRegisterSeekStateObserver(this)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        currentMedia?.run {
            if (PlayerStateManager.getInstanceState(validUrl).state == 2 && !WSCNWindowManager.isPlaying) {
                hideCover()
            }
        }
        PlayerStateManager.unRegisterSeekStateObserver(this)
    }

    /**
     * Events for other paths are dropped. View changes are posted to the main looper, so they run
     * on the UI thread whatever thread sends the event.
     */
    override fun update(o: Observable?, state: PlayerInstanceState?) {
        if (state?.path != currentMedia?.validUrl) {
            return
        }
        Handler(Looper.getMainLooper()).post {
            when (state?.state) {
                2 -> {
                    img_video_cover.visibility = View.GONE
                    val time = player_view.player?.let { TimeHelper.getAudioTime(it.duration) }
                    val size = currentMedia?.size?.formatSize()
                    // With a size of "0" only the duration shows; otherwise both appear, for
                    // example "01:20 | 3.2MB".
                    txt_source_info.text = if (size == "0") time.toString() else "$time | $size"
                }
                1 -> {
                    img_video_cover.visibility = View.GONE
                }
            }
        }
    }
}
