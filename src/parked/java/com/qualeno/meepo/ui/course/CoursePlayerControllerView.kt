/*
 * A playback control overlay for the player reached through static WSCNPlayer calls, with a seek
 * bar, a play/pause/replay button, a fullscreen toggle, a speed popup and previous/next buttons.
 * It registers with the player while attached to a window, and the player's status, progress and
 * error callbacks update the views in blocks posted to the main looper. Shown controls hide
 * themselves after 3 seconds through hideRunnable, which swaps visibility with an optional
 * AutoProgressBar. The completed flag chooses the replay icon: playback end sets it, while a play
 * click or setStatusListener clears it. Status and error events are also forwarded to an optional
 * IController.
 */
package com.qualeno.meepo.ui.course

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.support.v4.widget.PopupWindowCompat
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.Gravity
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

import kotlinx.android.synthetic.main.view_course_player_controller.*

import unnamed.colorOf

class CoursePlayerControllerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ControllerView(context, attrs, defStyleAttr) {

    // Hides the controls and shows the thin progress bar instead
    private val hideRunnable = Runnable {
        visibility = View.INVISIBLE
        autoProgressBar?.visibility = View.VISIBLE
    }
    var fullScreen: Boolean = false
    private var completed: Boolean = false
    private var autoProgressBar: AutoProgressBar? = null
    private var statusListener: IController? = null

    init {
        View.inflate(context, R.layout.view_course_player_controller, this)
        // The seek bar works in thousandths of the duration, and both seeking and
        // onProgressChanged scale against this 1000.
        seek_progress.max = 1000
        seek_progress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Progress set in code by onProgressChanged also arrives here, so it must not seek
                // the player again.
                if (!fromUser) {
                    return
                }
                val duration = WSCNPlayer.getPlayer()?.duration ?: 0L
                // For example, progress 250 of a 200000 ms duration seeks to 50000 ms; with an
                // unknown duration of 0 it seeks to 0.
                val seekPosition = progress * duration / 1000L
                WSCNPlayer.seek(seekPosition)
                seek_progress.secondaryProgress = (WSCNPlayer.getPlayer()?.bufferedPosition ?: 0 / duration).toInt()
                tv_time.text = Spanny(TimeHelper.formatTime(seekPosition), ForegroundColorSpan(context.colorOf(R.color.xgb_stock_up)))
                        .append("/" + TimeHelper.formatTime(duration), ForegroundColorSpan(context.colorOf(R.color.black_main_45)))
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })
        img_play.setOnClickListener {
            Handler(Looper.getMainLooper()).post {
                completed = false
                tv_desc.visibility = View.INVISIBLE
                // Flips between play and pause, or after a playback error (the player is idle)
                // prepares its media again; the icon is then read back from the player.
                if (WSCNPlayer.getPlayer()?.playbackState == Player.STATE_IDLE) WSCNPlayer.getCurrentUri()?.let { WSCNPlayer.prepare(it) }
                else WSCNPlayer.getPlayer()?.let { it.playWhenReady = !it.playWhenReady }
                img_play.setImageResource(if (WSCNPlayer.getPlayer()?.playWhenReady == true)
                    R.mipmap.ic_detail_video_pause else R.mipmap.ic_detail_video_play)
            }
        }
        img_fullscreen.setOnClickListener {
            // The overridden onFullScreenChanged hands the new state to the base class and stores
            // it in the field again.
            fullScreen = !fullScreen
            onFullScreenChanged(fullScreen)
        }

        val speedPop = SpeedSetPopWindow(context)
        tv_speed.setOnClickListener {
            val popHeight = speedPop.contentView.measuredHeight
            // A negative offset opens the popup above the button: a 300 px popup over a 60 px
            // button gives -380, which includes a 20 px gap.
            val yOffset = -(popHeight + tv_speed.height + 20)
            speedPop.setSpeed(WSCNPlayer.getSpeed())
            PopupWindowCompat.showAsDropDown(speedPop, tv_speed, 0, yOffset, Gravity.START)
        }
    }

    fun hideSkipButtons() {
        img_next?.visibility = View.GONE
        img_previous?.visibility = View.GONE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Pairs with unregister in onDetachedFromWindow, so player callbacks only reach this view
        // while it is attached.
        WSCNPlayer.register(this, this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        WSCNPlayer.unregister(this)
    }

    /**
     * The listener gets the raw status first. Ready with play requested drops the spinner and
     * flips the controls. Buffering shows the spinner only if play is requested. Ended rewinds,
     * pauses and marks the view completed.
     */
    override fun onStatusChanged(status: Int) {
        statusListener?.onStatusChanged(status)
        when (status) {
            Player.STATE_READY -> {
                if (WSCNPlayer.getPlayer()?.playWhenReady == true) {
                    Handler(Looper.getMainLooper()).post {
                        toggleLoading(false)
                        toggle()
                    }
                }
            }
            Player.STATE_BUFFERING -> Handler(Looper.getMainLooper()).post {
                toggleLoading(WSCNPlayer.getPlayer()?.playWhenReady ?: false)
            }

            Player.STATE_ENDED -> Handler(Looper.getMainLooper()).post {
                WSCNPlayer.seek(0)
                WSCNPlayer.pause()
                completed = true
                img_play.setImageResource(R.mipmap.ic_detail_video_replay)
            }
        }
    }

    /**
     * This bar is made visible whenever the controls hide and invisible whenever they show; with
     * null, only the controls change.
     */
    fun setAutoProgressBar(autoProgressBar: AutoProgressBar?) {
        this.autoProgressBar = autoProgressBar
    }

    fun setNextClickListener(clickListener: View.OnClickListener) {
        img_next.setOnClickListener(clickListener)
    }

    fun setPreviousClickListener(clickListener: View.OnClickListener) {
        img_previous.setOnClickListener(clickListener)
    }

    /**
     * Only the icon changes, and the click listener stays attached either way.
     */
    fun updatePreviousIcon(isUnable: Boolean) {
        img_previous.setImageResource(if (isUnable) R.mipmap.ic_video_previous_unable else R.mipmap.ic_video_previous_enable)
    }

    fun updateNextIcon(isUnable: Boolean) {
        img_next.setImageResource(if (isUnable) R.mipmap.ic_video_next_unable else R.mipmap.ic_video_next_enable)
    }

    /**
     * Returns false when visible controls are being hidden and true when they are being shown.
     * Cancelling the pending hide first stops an older timer from hiding newly shown controls
     * early.
     */
    fun toggle(): Boolean {
        removeCallbacks(hideRunnable)
        if (visibility == View.VISIBLE) {
            Handler(Looper.getMainLooper()).post {
                autoProgressBar?.visibility = View.VISIBLE
                visibility = View.INVISIBLE
            }
            return false
        } else {
            // Pause wins while playing, then replay after completion, and play otherwise.
            img_play.setImageResource(when {
                WSCNPlayer.isPlaying() -> R.mipmap.ic_detail_video_pause
                completed -> R.mipmap.ic_detail_video_replay
                else -> R.mipmap.ic_detail_video_play
            })
            Handler(Looper.getMainLooper()).post {
                autoProgressBar?.visibility = View.INVISIBLE
                visibility = View.VISIBLE
            }
            postDelayed(hideRunnable, 3000L)
        }
        return true
    }

    /**
     * Live streams show a fixed label and disable seeking and speed. Otherwise the position is
     * clamped into 0..duration. For example, 30000 ms played and 60000 ms buffered out of 120000
     * ms give progress 250 and secondary progress 500.
     */
    override fun onProgressChanged(position: Long, buffered: Long) {
        Handler(Looper.getMainLooper()).post {
            if (WSCNPlayer.isLive()) {
                tv_time.text = Spanny("直播", ForegroundColorSpan(context.colorOf(R.color.xgb_stock_up)))
                seek_progress.isEnabled = false
                tv_speed.isEnabled = false
            } else {
                var pos = position
                val duration = WSCNPlayer.getPlayer()?.duration ?: 0L
                // A negative (unknown) duration first pulls pos below zero, and the next check
                // then resets it to 0.
                if (pos > duration) {
                    pos = duration
                }
                if (pos < 0) {
                    pos = 0
                }
                // When the duration is not positive, the bars keep their old values and only the
                // time text is refreshed.
                if (duration > 0) {
                    seek_progress.progress = (pos * 1000 / duration).toInt()
                    seek_progress.secondaryProgress = (buffered * 1000 / duration).toInt()
                }
                tv_time.text = Spanny(TimeHelper.formatTime(pos), ForegroundColorSpan(context.colorOf(R.color.xgb_stock_up)))
                        .append("/" + TimeHelper.formatTime(duration), ForegroundColorSpan(context.colorOf(R.color.black_main_45)))
            }
        }
    }

    override fun onBufferProgress(progress: Int) {

    }

    /**
     * After forwarding the error, the player is rewound and paused, and a message with the replay
     * icon is shown. A later play click finds the player idle and prepares the current media
     * again.
     */
    override fun onError(error: ExoPlaybackException?) {
        statusListener?.onError(error)
        Handler(Looper.getMainLooper()).post {
            img_play.setImageResource(R.mipmap.ic_detail_video_replay)
            loading.visibility = View.INVISIBLE
            img_play.visibility = View.VISIBLE
            WSCNPlayer.seek(0)
            WSCNPlayer.pause()
            tv_desc.text = "播放异常，点击重新播放"
            tv_desc.visibility = View.VISIBLE
        }
    }

    /**
     * Setting a listener resets the completion state, so the button shows the pause icon.
     */
    fun setStatusListener(statusListener: IController?) {
        this.statusListener = statusListener
        completed = false
        img_play.setImageResource(if (completed) R.mipmap.ic_detail_video_replay else R.mipmap.ic_detail_video_pause)
    }

    /**
     * Keeps the field matching changes that arrive from the base class as well as from the
     * fullscreen button.
     */
    override fun onFullScreenChanged(isFullScreen: Boolean) {
        super.onFullScreenChanged(isFullScreen)
        fullScreen = isFullScreen
    }

    /**
     * Showing the spinner hides the play button. Hiding acts only if the spinner was visible: it
     * restores the icon and starts the 3 second auto-hide.
     */
    private fun toggleLoading(isLoading: Boolean) {
        Handler(Looper.getMainLooper()).post {
            if (isLoading) {
                loading.visibility = View.VISIBLE
                img_play.visibility = View.INVISIBLE
            } else {
                if (loading.visibility == View.VISIBLE) {
                    img_play.setImageResource(if (completed) R.mipmap.ic_detail_video_replay else R.mipmap.ic_detail_video_pause)
                    loading.visibility = View.INVISIBLE
                    img_play.visibility = View.VISIBLE
                    postDelayed(hideRunnable, 3000L)
                }
            }
        }
    }

    fun isFullScreen() = fullScreen

}
