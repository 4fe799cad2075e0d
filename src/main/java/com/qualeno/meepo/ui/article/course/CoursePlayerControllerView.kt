/*
 * Runs a course player's control overlay: it turns the shared WSCNPlayer's state into UI changes,
 * and user taps into player commands. The view registers itself with WSCNPlayer while attached,
 * then receives state, progress and error callbacks, and posts its UI updates to the main looper.
 * The seek bar uses a 0–1000 scale, converted against the player's duration in both directions. A
 * delayed hideTask replaces the overlay with an external AutoProgressBar three seconds after the
 * overlay is shown. toggleVisibility and toggleLoading schedule that task, and the completed flag
 * decides whether the play button shows the replay icon.
 */
package com.qualeno.meepo.ui.article.course

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.widget.PopupWindowCompat

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.qualeno.framework.media.IController
import com.qualeno.framework.media.TimeHelper
import com.qualeno.framework.media.WSCNPlayer
import com.qualeno.framework.media.view.ControllerView
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.widget.WSCNSeekBar
import com.qualeno.meepo.R
import com.qualeno.meepo.ui.course.SpeedSetPopWindow

import unnamed.getColor

class CoursePlayerControllerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):ControllerView(context, attrs, defStyleAttr) {
    /**
     * Flipped by the full-screen button and overwritten by setPlayWhenReady; isFullScreenActive
     * reads it.
     */
    var fullScreen = false
    private var autoProgressBar: AutoProgressBar? = null
    /**
     * Set when playback ends and cleared by a play tap or setStatusListener; while true, the play
     * button shows the replay icon instead of play or pause.
     */
    private var completed = false

    /**
     * Optional outside receiver; it gets state changes and errors before this view reacts to them.
     */
    private var statusListener: IController? = null
    // Hides the controller and shows the mini progress bar instead
    private val hideTask = Runnable {
        this@CoursePlayerControllerView.visibility = View.INVISIBLE
        autoProgressBar?.visibility = View.VISIBLE
    }

    init{
        View.inflate(context, R.layout.view_course_player_controller, this)
        // Progress is kept in thousandths of the duration, so the bar's resolution does not depend
        // on the media length.
        findViewById<WSCNSeekBar>(R.id.seek_progress).max = 1000
        findViewById<WSCNSeekBar>(R.id.seek_progress).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // onProgress sets the bar's progress in code, which also fires this callback;
                // returning here keeps those updates from seeking the player back.
                if (!fromUser) {
                    return
                }

                // Example: progress 250 with a duration of 120000 ms gives 250*120000/1000 =
                // seekTo(30000). If there is no player, total is 0 and the seek goes to 0.
                val total = WSCNPlayer.getPlayer()?.duration ?: 0L
                val position = progress * total / 1000
                WSCNPlayer.seekTo(position)
                // Guards the division below; the buffered bar is left unchanged when the duration
                // is not positive.
                if (total > 0) {
                    findViewById<WSCNSeekBar>(R.id.seek_progress).secondaryProgress = (1000 * (WSCNPlayer.getPlayer()?.bufferedPosition ?: 0L) / total).toInt()
                }
                // The position part and the "/total" part of the time label get different colour
                // spans.
                findViewById<TextView>(R.id.tv_time).text = Spanny(TimeHelper.formatTime(position), ForegroundColorSpan(getColor(context, R.color.xgb_stock_up)))
                        .append("/" + TimeHelper.formatTime(total), ForegroundColorSpan(getColor(context, R.color.black_main_45)))
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })

        findViewById<ImageView>(R.id.img_play).setOnClickListener {
            // Work is posted to the main looper, so the icon update runs after the player command
            // in the same task.
            Handler(Looper.getMainLooper()).post(Runnable {
                completed = false
                findViewById<TextView>(R.id.tv_desc).visibility = View.INVISIBLE
                // After a playback error the player is idle, so its media is prepared again.
                if (WSCNPlayer.getPlayer()?.playbackState == Player.STATE_IDLE) WSCNPlayer.getCurrentUri()?.let { WSCNPlayer.prepare(it) }
                else WSCNPlayer.getPlayer()?.playWhenReady = !(WSCNPlayer.getPlayer()?.playWhenReady ?: false)
                // playWhenReady is read again after the change, so the icon shows the new state.
                findViewById<ImageView>(R.id.img_play).setImageResource(if (WSCNPlayer.getPlayer()?.playWhenReady == true) R.mipmap.ic_detail_video_pause else R.mipmap.ic_detail_video_play)
            })

        }
        findViewById<ImageView>(R.id.img_fullscreen).setOnClickListener {
            fullScreen = !fullScreen
            // The new flag goes through the overridden setPlayWhenReady, which passes it to
            // ControllerView and stores it again.
            setPlayWhenReady(fullScreen)
        }
        val popWindow = SpeedSetPopWindow(context)
        findViewById<TextView>(R.id.tv_speed).setOnClickListener {
            // The negative vertical offset lifts the popup above the speed button by the popup's
            // measured height plus the button's height plus 20 pixels.
            val y = -(popWindow.contentView.measuredHeight + findViewById<TextView>(R.id.tv_speed).height + 20)
            popWindow.setSpeed(WSCNPlayer.speed)
            PopupWindowCompat.showAsDropDown(popWindow, findViewById<TextView>(R.id.tv_speed), 0, y, Gravity.START)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration happens only while the view is in a window and is undone on detach, so a
        // detached view gets no player callbacks.
        WSCNPlayer.addController(this, this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        WSCNPlayer.removeController(this)
    }

    override fun setPlayWhenReady(fullScreen: Boolean) {
        super.setPlayWhenReady(fullScreen)
        this.fullScreen = fullScreen
    }

    override fun onStateChanged(i: Int) {
        statusListener?.onStateChanged(i)
        when (i) {
            // The loading spinner is cleared and the overlay toggled only when the player is set
            // to play, not when it is ready but paused.
            Player.STATE_READY -> {
                if (WSCNPlayer.getPlayer()?.playWhenReady == true) {
                    Handler(Looper.getMainLooper()).post {
                        toggleLoading(false)
                        toggleVisibility()
                    }
                }
            }
            Player.STATE_BUFFERING -> {
                Handler(Looper.getMainLooper()).post {
                    toggleLoading(WSCNPlayer.getPlayer()?.playWhenReady ?: false)
                }
            }
            // On end, the player rewinds to the start and pauses, and completed switches the play
            // button to the replay icon.
            Player.STATE_ENDED -> {
                Handler(Looper.getMainLooper()).post {
                    WSCNPlayer.seekTo(0)
                    WSCNPlayer.pause()
                    completed = true
                    findViewById<ImageView>(R.id.img_play).setImageResource(R.mipmap.ic_detail_video_replay)
                }
            }
        }
    }

    /**
     * Switches the play button and the spinner. Turning loading off also schedules the auto-hide.
     */
    private fun toggleLoading(state: Boolean) {
        Handler(Looper.getMainLooper()).post {
            if (state) {
                findViewById<ProgressBar>(R.id.loading).setVisibility(View.VISIBLE)
                findViewById<ImageView>(R.id.img_play).visibility = View.INVISIBLE
            } else if (findViewById<ProgressBar>(R.id.loading).visibility == View.VISIBLE) {
                findViewById<ImageView>(R.id.img_play).setImageResource(if (completed) R.mipmap.ic_detail_video_replay else R.mipmap.ic_detail_video_pause)
                findViewById<ProgressBar>(R.id.loading).setVisibility(View.INVISIBLE)
                findViewById<ImageView>(R.id.img_play).setVisibility(View.VISIBLE)
                postDelayed(hideTask, 3000)
            }
        }
    }

    override fun onProgress(position: Long, bufferedPosition: Long) {
        Handler(Looper.getMainLooper()).post {
            // For live media, the label shows a fixed live text and both seeking and speed
            // selection are disabled.
            if (WSCNPlayer.live) {
                findViewById<TextView>(R.id.tv_time).text = Spanny("直播", ForegroundColorSpan(getColor(context, R.color.xgb_stock_up)))
                findViewById<WSCNSeekBar>(R.id.seek_progress).isEnabled = false
                findViewById<TextView>(R.id.tv_speed).isEnabled = false
            } else {
                var pos = position
                val total = WSCNPlayer.getPlayer()?.duration ?: 0L
                // Position is clamped to [0, total]; e.g. 95000 with a duration of 90000 becomes
                // 90000.
                if (pos > total) {
                    pos = total
                }
                if (pos < 0) {
                    pos = 0
                }
                if (total > 0) {
                    // Example: pos 45000 of 90000 gives 500. Buffered 60000 gives 666 because
                    // integer division truncates.
                    val progress = 1000 * pos / total
                    findViewById<WSCNSeekBar>(R.id.seek_progress).progress = progress.toInt()

                    val bufPogress = 1000 * bufferedPosition / total
                    findViewById<WSCNSeekBar>(R.id.seek_progress).secondaryProgress = bufPogress.toInt()
                }
                findViewById<TextView>(R.id.tv_time).text = Spanny(TimeHelper.formatTime(pos), ForegroundColorSpan(getColor(context, R.color.xgb_stock_up)))
                        .append("/" + TimeHelper.formatTime(total), ForegroundColorSpan(getColor(context, R.color.black_main_45)))
            }
        }
    }

    override fun onBufferChanged(i: Int) {
    }

    /**
     * The listener hears about the error first. The view then shows the replay icon and error
     * text, and stops on the first frame.
     */
    override fun onError(e: ExoPlaybackException?) {
        statusListener?.onError(e)
        Handler(Looper.getMainLooper()).post {
            findViewById<ImageView>(R.id.img_play).setImageResource(R.mipmap.ic_detail_video_replay)
            findViewById<ProgressBar>(R.id.loading).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.img_play).visibility = View.VISIBLE
            WSCNPlayer.seekTo(0)
            WSCNPlayer.pause()
            findViewById<TextView>(R.id.tv_desc).text = "播放异常，点击重新播放"
            findViewById<TextView>(R.id.tv_desc).visibility = View.VISIBLE
        }
    }

    /**
     * Returns true when the overlay is being shown and false when it is being hidden. In both
     * cases the visibility change itself is posted to the main looper.
     */
    fun toggleVisibility(): Boolean {
        // Cancels any pending hide, so each show starts a new three-second countdown.
        removeCallbacks(hideTask)
        // visibility is read before the posted change runs, so two calls close together can both
        // see the old value.
        if (visibility == View.VISIBLE) {
            Handler(Looper.getMainLooper()).post {
                autoProgressBar?.visibility = View.VISIBLE
                this@CoursePlayerControllerView.visibility = View.INVISIBLE
            }
            return false
        }
        // Icon priority: pause while playing, then replay if completed, otherwise play.
        findViewById<ImageView>(R.id.img_play).setImageResource(if (WSCNPlayer.isPlaying()) R.mipmap.ic_detail_video_pause else if (completed) R.mipmap.ic_detail_video_replay else R.mipmap.ic_detail_video_play)
        Handler(Looper.getMainLooper()).post {
            autoProgressBar?.visibility = View.INVISIBLE
            this@CoursePlayerControllerView.visibility = View.VISIBLE
        }
        postDelayed(hideTask, 3000)

        return true
    }


    fun isFullScreenActive(): Boolean = fullScreen

    fun setAutoProgressBar(autoProgressBar: AutoProgressBar?) {
        this.autoProgressBar = autoProgressBar
    }

    /**
     * Setting a listener also resets completed, which always results in the pause icon.
     */
    fun setStatusListener(statusListener: IController?) {
        this.statusListener = statusListener
        completed = false
        findViewById<ImageView>(R.id.img_play).setImageResource(if (completed) R.mipmap.ic_detail_video_replay else
            R.mipmap.ic_detail_video_pause)
    }

    fun setNextClickListener(clickListener: OnClickListener) {
        findViewById<ImageView>(R.id.img_next).setOnClickListener(clickListener)
    }

    fun setPreviousClickListener(clickListener: OnClickListener) {
        findViewById<ImageView>(R.id.img_previous).setOnClickListener(clickListener)
    }

    fun updatePreviousIcon(isEnd: Boolean) {
        // isEnd selects the disabled-looking icon; the click listener is left as it is.
        findViewById<ImageView>(R.id.img_previous).setImageResource(if (isEnd)
            R.mipmap.ic_video_previous_unable else
            R.mipmap.ic_video_previous_enable)
    }

    fun updateNextIcon(isEnd: Boolean) {
        findViewById<ImageView>(R.id.img_next).setImageResource(if (isEnd) R.mipmap.ic_video_next_unable else
            R.mipmap.ic_video_next_enable)
    }

    /**
     * GONE removes both buttons from the layout, not just from view.
     */
    fun hideSkipButtons() {
        findViewById<ImageView>(R.id.img_next)?.visibility = View.GONE
        findViewById<ImageView>(R.id.img_previous)?.visibility = View.GONE
    }
}
