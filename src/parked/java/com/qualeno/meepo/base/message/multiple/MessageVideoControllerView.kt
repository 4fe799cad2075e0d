/*
 * Draws the play icon, loading spinner and progress bar over a message video, driven by the shared
 * PlayerStateManager. The view registers itself as an observer when attached or focused, and
 * unregisters when detached or unfocused. It reacts only to states whose path equals the validUrl
 * of the media passed to setData. State and progress callbacks change views only inside runnables
 * posted to the main looper.
 */
package com.qualeno.meepo.base.message.multiple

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

class MessageVideoControllerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ControllerView(context, attrs, defStyleAttr), IPlayerStateObserver {

    /**
     * The layout is inflated during construction, so the synthetic view references resolve before
     * onAttachedToWindow.
     */
    init {
        View.inflate(context, R.layout.message_type_video_controller, this)
    }

    private var media: MessageMedia? = null
    /**
     * Each attach resets the view to its idle look: play icon shown, progress hidden at zero,
     * spinner hidden.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        PlayerStateManager.addObserver(this)
        img_video_play.visibility = View.VISIBLE
        img_video_play.setImageResource(R.mipmap.ic_detail_video_play)
        progress_duration.visibility = View.GONE
        // A max of 1000 makes progress a per-mille fraction of the duration, as computed in
        // onProgressChanged.
        progress_duration.max = 1000
        progress_duration.progress = 0
        progress_duration.secondaryProgress = 0
        loading_view.visibility = View.GONE
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        PlayerStateManager.removeObserver(this)
    }

    /**
     * Observing is tied to window focus as well as attachment, so this view gets no state updates
     * while its window lacks focus.
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus) {
            PlayerStateManager.addObserver(this)
        } else {
            PlayerStateManager.removeObserver(this)
        }
    }

    /**
     * The media is only stored. Its validUrl is the key that both callbacks compare against, and
     * nothing in the view is redrawn here.
     */
    fun setData(source: MessageMedia?) {
        try {
            this.media = source
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * State changes are handled in update instead, so this callback does nothing.
     */
    override fun onStateChanged(value: Int) {
    }

    override fun onBufferingUpdate(value: Int) {

    }

    override fun onError(e: ExoPlaybackException?) {

    }

    /**
     * The position is clamped to the range 0 to duration, then scaled to the 0–1000 range. For
     * example, a duration of 200000, a position of 50000 and a buffered value of 100000 give
     * progress 250 and secondary progress 500.
     */
    override fun onProgressChanged(position: Long, buffered: Long) {
        media?.let {
            // progress is only drawn while this media is playing (state 2)
            if (PlayerStateManager[it.validUrl].state != 2) return
            val handler = Handler(Looper.getMainLooper())
            handler.post {
                progress_duration.visibility = View.VISIBLE
                val player = WSCNPlayer.getPlayer()
                var p = position
                player?.duration?.let { duration ->
                    if (p > duration) {
                        p = duration
                    }
                    if (p < 0) {
                        p = 0
                    }
                    // A zero duration would divide by zero, so the bars keep their old values.
                    if (duration > 0) {
                        val current = p * 1000L / duration
                        progress_duration.progress = current.toInt()
                        progress_duration.secondaryProgress = (buffered * 1000L / duration).toInt()
                    }
                }
            }
        }

    }

    /**
     * If both the state and the media are null, both paths are null and the match succeeds. The
     * when block then takes the else branch.
     */
    override fun update(observable: Observable?, state: PlayerInstanceState?) {
        if (state?.path == media?.validUrl) {
            Handler(Looper.getMainLooper()).post {
                // In state 2 the pause image is set while the icon stays hidden. The else branch
                // resets progress but leaves the icon's visibility unchanged.
                when (state?.state) {
                    1 -> {
                        img_video_play.visibility = View.GONE
                        progress_duration.progress = 0
                        loading_view.visibility = View.VISIBLE
                    }
                    2 -> {
                        img_video_play.visibility = View.GONE
                        loading_view.visibility = View.GONE
                        img_video_play.setImageResource(R.mipmap.ic_detail_video_pause)
                    }
                    3 -> {
                        img_video_play.visibility = View.VISIBLE
                        loading_view.visibility = View.GONE
                        img_video_play.setImageResource(R.mipmap.ic_detail_video_play)
                    }
                    else -> {
                        progress_duration.progress = 0
                        loading_view.visibility = View.GONE
                    }
                }
            }
        }
    }

}
