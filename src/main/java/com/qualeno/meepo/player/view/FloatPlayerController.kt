/*
 * Shows a float player's controls from a layout and mirrors WSCNPlayer progress onto a seek bar
 * scaled to 0–1000. It registers with WSCNPlayer when attached to a window and unregisters when
 * detached, so callbacks reach it only while it is shown. When the state becomes 4 it stops
 * playback and closes the float windows. The owner supplies the close icon's click handling.
 */
package com.qualeno.meepo.player.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import com.google.android.exoplayer2.ExoPlaybackException
import com.qualeno.framework.media.WSCNPlayer
import com.qualeno.framework.media.view.ControllerView
import com.qualeno.meepo.R
import kotlinx.android.synthetic.main.view_float_player_controller.view.*

class FloatPlayerController @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ControllerView(context, attrs, defStyleAttr) {
    init {
        View.inflate(context, R.layout.view_float_player_controller, this)
    }

    override fun onProgress(progress: Long, buffer: Long) {

        // A missing player counts as duration 0, which the guard below turns into an early return.
        val duration = WSCNPlayer.getPlayer()?.duration ?: 0L
        // Progress is clamped into 0..duration before scaling.
        val curProgress = if (progress > duration) duration else progress
        val progressPostion = if (curProgress < 0) 0L else curProgress

        // This guard also prevents division by zero below.
        if (duration <= 0) {
            return
        }

        // Worked example: progress 15000 of duration 60000 gives 15000*1000/60000 = 250.
        val formatPosition = progressPostion * 1000 / duration
        seek_progress.progress = formatPosition.toInt()
        seek_progress.secondaryProgress = (1000 * buffer / duration).toInt()
    }

    override fun onStateChanged(status: Int) {
        when (status) {
        //empty
            1 ->
                {}
        //loading
            2 -> {
            }
        //playing
            3 -> {
            }
        //finish
            4 -> {
                // Posting queues the stop and close on the main thread's looper, whatever thread
                // delivered the state.
                Handler(Looper.getMainLooper()).post {
                    WSCNPlayer.getPlayer()?.playWhenReady = false
                    FloatManager.closeAll()
                }
            }
        }
    }

    override fun onError(error: ExoPlaybackException?) {
    }

    override fun onBufferChanged(buffer: Int) {
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        WSCNPlayer.addController(this, this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        WSCNPlayer.removeController(this)
    }

    fun setCloseListener(onClickListener: View.OnClickListener) {
        img_close.setOnClickListener(onClickListener)
    }
}
