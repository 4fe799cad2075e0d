/*
 * Video overlay for a feed item that follows the shared player's state for one media item. setData
 * stores the media, and PlayerStateManager callbacks are matched against its validUrl. Matching
 * state and progress updates are posted to the main looper, where they switch the play icon, the
 * loading view and a progress bar scaled to 1000. Observer registration follows attach, detach and
 * window focus, and each attach restores the idle look.
 */
package com.qualeno.meepo.base.feeds.multiple

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import com.google.android.exoplayer2.ExoPlaybackException
import com.qualeno.framework.media.WSCNPlayer
import com.qualeno.framework.media.manager.IPlayerStateObserver
import com.qualeno.framework.media.manager.PlayerInstanceState
import com.qualeno.framework.media.manager.PlayerStateManager
import com.qualeno.framework.media.view.ControllerView
import com.qualeno.meepo.base.R
import com.qualeno.meepo.bean.message.MessageMedia
import kotlinx.android.synthetic.main.message_type_video_controller.view.*
import java.util.Observable

class FeedVideoControllerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ControllerView(context, attrs, defStyleAttr), IPlayerStateObserver {
    /**
     * Set through setData. While it is null, onProgress ignores every update.
     */
    private var media: MessageMedia? = null

    init {
        View.inflate(context, R.layout.message_type_video_controller, this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Each attach resets the overlay to its idle look.
        PlayerStateManager.addObserver(this)
        // A fixed scale lets onProgress write per-mille values whatever the video length.
        progress_duration.max = 1000
        showIdle()
    }

    /**
     * The idle look: bar hidden and empty, play icon shown, loading hidden.
     */
    private fun showIdle() {
        progress_duration.visibility = View.GONE
        progress_duration.progress = 0
        progress_duration.secondaryProgress = 0
        img_video_play.visibility = View.VISIBLE
        loading_view.visibility = View.GONE
        img_video_play.setImageResource(R.mipmap.ic_detail_video_play)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        PlayerStateManager.removeObserver(this)
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        // Losing focus unregisters without detaching, so no updates arrive until focus returns.
        // Regaining focus does not reapply the idle look.
        if (hasWindowFocus) {
            PlayerStateManager.addObserver(this)
        } else {
            PlayerStateManager.removeObserver(this)
        }
    }

    fun setData(source: MessageMedia?) {
        try {
            this.media = source
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onBufferChanged(percent: Int) {
    }

    override fun onError(e: ExoPlaybackException?) {
    }

    override fun onProgress(position: Long, buffered: Long) {
        val video = media ?: return
        // Progress is gated on the state stored for this media's URL, because the callback itself
        // carries no URL.
        val path = PlayerStateManager.getState(video.validUrl)
        val state = path.state
        // progress is only shown while playing
        if (state != 2) {
            return
        }
        // Posting to the main looper makes the view changes run on the UI thread, whichever thread
        // delivered the callback.
        Handler(Looper.getMainLooper()).post {
            progress_duration.visibility = View.VISIBLE
            var pos = position
            // Duration is read from the global player when the post runs. If there is no player,
            // the bar is made visible but its values are not changed.
            val duration = WSCNPlayer.getPlayer()?.duration
            if (duration == null) {
                return@post
            }
            if (pos > duration) {
                pos = duration
            }
            if (pos < 0) {
                pos = 0
            }
            // Checked after clamping so a zero or negative duration never reaches the division
            // below.
            if (duration <= 0L) {
                return@post
            }
            // Example: position 30000, buffered 60000 and duration 120000 give progress 250 and
            // secondary progress 500 out of 1000.
            progress_duration.progress = (1000L * pos / duration).toInt()
            progress_duration.secondaryProgress = (1000L * buffered / duration).toInt()
        }
    }

    override fun onPlayerStateChanged(observable: Observable?, state: PlayerInstanceState?) {
        // Only state changes for the URL of the bound media are applied.
        if (state?.path != media?.validUrl) {
            return
        }
        Handler(Looper.getMainLooper()).post {
            // Any state other than 1, 2 or 3, including null, falls back to the idle look.
            when (state?.state) {
                // playing
                2 -> {
                    img_video_play.visibility = View.GONE
                    loading_view.visibility = View.GONE
                    img_video_play.setImageResource(R.mipmap.ic_detail_video_pause)
                }
                // paused
                3 -> {
                    img_video_play.visibility = View.VISIBLE
                    loading_view.visibility = View.GONE
                    img_video_play.setImageResource(R.mipmap.ic_detail_video_play)
                }
                // loading
                1 -> {
                    // Loading clears the primary progress but leaves the bar's visibility and its
                    // secondary progress as they were.
                    progress_duration.progress = 0
                    img_video_play.visibility = View.GONE
                    loading_view.visibility = View.VISIBLE
                }
                else -> showIdle()
            }
        }
    }

    override fun onStateChanged(state: Int) {
    }
}
