/*
 * Playback overlay for the shared WSCNPlayer that registers itself as a controller while attached
 * to a window and redraws from the player's state, progress and error callbacks. It updates a seek
 * bar, a time label, play and replay icons, a loading indicator and status text. User actions
 * (seeking, the play toggle, replay and fullscreen) act directly on the shared player. The seek
 * bar uses a 0..1000 scale measured against the player's duration. An optional IController gets
 * state and error callbacks forwarded to it, and most UI changes are posted to the main looper.
 */
package com.qualeno.meepo.ui.kol

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.SeekBar

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.qualeno.framework.media.IController
import com.qualeno.framework.media.TimeHelper
import com.qualeno.framework.media.WSCNPlayer
import com.qualeno.framework.media.view.ControllerView
import com.qualeno.framework.utilities.Spanny
import com.qualeno.meepo.R

import kotlinx.android.synthetic.main.view_kol_video_controller.view.*

import unnamed.getResColor

class KolVideoControllerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ControllerView(context, attrs, defStyleAttr) {

    /**
     * Callbacks for the hosting screen; of these, this class only invokes onRetry, from the replay
     * button when the player is idle.
     */
    interface KOLVideoListener {
        fun onPlay()
        fun onPause()
        fun onComplete()
        fun onRetry()
        fun onFullScreen()
    }

    /**
     * State changes and errors are forwarded here before this view updates itself.
     */
    private var statusListener: IController? = null
    var fullScreen = false

    init {
        View.inflate(context, R.layout.view_kol_video_controller, this)
        // Progress is counted in thousandths of the duration, so bar positions map linearly onto
        // the media length.
        seek_progress.max = 1000
        seek_progress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Updates set by onProgress arrive with fromUser false and are ignored here, so
                // only user drags seek the player.
                if (!fromUser) return
                val duration = WSCNPlayer.getPlayer()?.duration ?: 0L
                // Example: progress 250 with a duration of 120000 ms gives a position of 30000 ms;
                // a missing player yields duration 0 and position 0.
                val position = progress * duration / 1000
                WSCNPlayer.seekTo(position)
                // Skips the buffered-fraction update while the duration is unknown, avoiding a
                // division by zero.
                if (duration > 0) {
                    seek_progress.secondaryProgress =
                        ((WSCNPlayer.getPlayer()?.bufferedPosition ?: 0L) * 1000 / duration).toInt()
                }
                // Shows the same coloured "position/duration" format that onProgress uses.
                tv_time.text = Spanny(TimeHelper.formatTime(position), ForegroundColorSpan(context.getResColor(R.color.xgb_stock_up)))
                    .append("/" + TimeHelper.formatTime(duration), ForegroundColorSpan(context.getResColor(R.color.black_main_45)))
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}

        })
        img_play.setOnClickListener {

            // The toggle and icon refresh are posted to the main looper; the icons read playWhenReady again
            // after the toggle, so they reflect the new play state.
            Handler(Looper.getMainLooper()).post {
                ended = false

                tv_status.visibility = View.INVISIBLE
                img_replay.visibility = View.INVISIBLE
                WSCNPlayer.getPlayer()?.let { player ->
                    player.playWhenReady = !player.playWhenReady
                }
                img_play.setImageResource(if (WSCNPlayer.getPlayer()?.playWhenReady == true) R.mipmap.ic_kol_video_pause else R.mipmap.ic_kol_video_play)
                img_replay.setImageResource(if (WSCNPlayer.getPlayer()?.playWhenReady == true) R.mipmap.ic_kol_replay_big else R.mipmap.ic_kol_play_big)
                img_replay.visibility = if (WSCNPlayer.getPlayer()?.playWhenReady == true) View.GONE else View.VISIBLE
            }
        }

        // The non-idle branch resumes playback, which after STATE_ENDED starts from 0 because that
        // handler rewinds. The UI is reset to the playing look whichever branch runs.
        img_replay.setOnClickListener {
            WSCNPlayer.getPlayer()?.let { player ->
                // After a playback error the player is idle, so its media is prepared again.
                if (player.playbackState == Player.STATE_IDLE) {
                    WSCNPlayer.getCurrentUri()?.let { WSCNPlayer.prepare(it) }
                    kolVideoListener?.onRetry()
                } else {
                    player.playWhenReady = true
                }
            }
            tv_status.visibility = View.INVISIBLE
            img_replay.visibility = View.GONE
            img_play.setImageResource(R.mipmap.ic_kol_video_pause)
        }

        // setPlayWhenReady stores its argument back into fullScreen, so the flag ends up with the
        // toggled value.
        img_fullscreen.setOnClickListener {
            fullScreen = !fullScreen
            setPlayWhenReady(fullScreen)
        }
    }

    /**
     * Clears ended and syncs the play icon with the shared player's current playWhenReady.
     */
    fun setStatusListener(statusListener: IController?) {
        this.statusListener = statusListener
        ended = false
        img_play.setImageResource(if (WSCNPlayer.getPlayer()?.playWhenReady == true) R.mipmap.ic_kol_video_pause else R.mipmap.ic_kol_video_play)
    }

    private var kolVideoListener: KOLVideoListener? = null

    fun setKOLVideoListener(kolVideoListener: KOLVideoListener) {
        this.kolVideoListener = kolVideoListener
    }

    /**
     * A small player hides both the author info and the bottom bar; otherwise both are shown.
     */
    fun setInfoHidden(isSmallPlayer: Boolean) {
        if (isSmallPlayer) {
            view_author_info.visibility = View.GONE
            bottom_bar.visibility = View.GONE
        } else {
            view_author_info.visibility = View.VISIBLE
            bottom_bar.visibility = View.VISIBLE
        }
    }

    /**
     * Set when playback ends and cleared by the play toggle and setStatusListener.
     */
    private var ended = false

    /**
     * Registration here and removal on detach keep callbacks limited to the time the view is in a
     * window.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        WSCNPlayer.addController(this, this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        WSCNPlayer.removeController(this)
    }

    fun isFullScreen(): Boolean = fullScreen

    override fun onStateChanged(playbackState: Int) {
        statusListener?.onStateChanged(playbackState)
        when (playbackState) {
            // The loader is shown only when playback is meant to continue; buffering while paused
            // hides it instead.
            Player.STATE_BUFFERING -> {
                Handler(Looper.getMainLooper()).post {
                    toggleLoading(if (WSCNPlayer.getPlayer()?.playWhenReady == true) {
                        true
                    } else {
                        false
                    })
                }
            }
            // A player that is ready but paused leaves the icon and loader unchanged.
            Player.STATE_READY -> {
                WSCNPlayer.getPlayer()?.let { player ->
                    if (player.playWhenReady) {
                        img_play.setImageResource(R.mipmap.ic_kol_video_pause)
                        Handler(Looper.getMainLooper()).post {
                            toggleLoading(false)
                        }
                    }
                }
            }
            // Rewinds to 0 and pauses, leaving the replay button visible so one tap plays again
            // from the start.
            Player.STATE_ENDED -> {
                Handler(Looper.getMainLooper()).post {
                    WSCNPlayer.seekTo(0L)
                    WSCNPlayer.getPlayer()?.let { player ->
                        player.playWhenReady = false
                    }
                    ended = true
                    img_replay.setImageResource(R.mipmap.ic_kol_replay_big)
                    img_play.setImageResource(R.mipmap.ic_kol_video_play)
                    img_replay.visibility = View.VISIBLE
                }
            }
            Player.STATE_IDLE -> {
            }
        }
    }

    override fun onBufferChanged(mode: Int) {
    }

    /**
     * Shows the replay button and error text; tapping replay then hits the idle branch and
     * prepares the current URI again.
     */
    override fun onError(error: ExoPlaybackException?) {
        statusListener?.onError(error)
        Handler(Looper.getMainLooper()).post {
            img_replay.visibility = View.VISIBLE
            img_replay.setImageResource(R.mipmap.ic_kol_replay_big)
            img_play.setImageResource(R.mipmap.ic_kol_video_play)
            loading.visibility = View.INVISIBLE
            tv_status.text = "播放异常，点击重新播放"
            tv_status.visibility = View.VISIBLE
        }
    }

    /**
     * Besides the base behaviour, the argument is kept as the fullScreen flag.
     */
    override fun setPlayWhenReady(playWhenReady: Boolean) {
        super.setPlayWhenReady(playWhenReady)
        fullScreen = playWhenReady
    }

    /**
     * Posts once more, so calls made from blocks that are already posted take effect one message
     * later. Hiding only touches the loader when it is visible.
     */
    private fun toggleLoading(loading: Boolean) {
        Handler(Looper.getMainLooper()).post {
            if (loading) {
                this.loading.visibility = View.VISIBLE
                img_replay.visibility = View.INVISIBLE
            } else {
                if (this.loading.visibility == View.VISIBLE) {
                    this.loading.visibility = View.INVISIBLE
                }
            }
        }
    }

    /**
     * Live streams show a fixed label and disable seeking. Otherwise the position is clamped to
     * the range 0..duration, e.g. 130000 with a duration of 120000 becomes 120000, giving progress
     * 1000.
     */
    override fun onProgress(position: Long, buffer: Long) {
        Handler(Looper.getMainLooper()).post {
            if (WSCNPlayer.live) {
                tv_time.text = Spanny("直播", ForegroundColorSpan(context.getResColor(R.color.xgb_stock_up)))
                seek_progress.isEnabled = false
            } else {
                val duration = WSCNPlayer.getPlayer()?.duration ?: 0L
                val currentProgress = if (position > duration) duration else position
                val current = if (currentProgress < 0L) 0L else currentProgress

                // Both bars are left unchanged while the duration is 0, but the time label is
                // still refreshed.
                if (duration > 0) {
                    seek_progress.progress = (current * 1000 / duration).toInt()
                    seek_progress.secondaryProgress = (buffer * 1000 / duration).toInt()
                }

                tv_time.text = Spanny(TimeHelper.formatTime(current), ForegroundColorSpan(context.getResColor(R.color.xgb_stock_up)))
                    .append("/" + TimeHelper.formatTime(duration), ForegroundColorSpan(context.getResColor(R.color.black_main_45)))
            }
        }
    }
}
