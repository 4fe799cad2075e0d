/*
 * Provides the floating audio controller UI, driven by the shared WSCNPlayer. While attached, the
 * view registers as a controller and receives state and progress callbacks. It uses them to switch
 * the play, pause and replay icon and to fill a circular progress bar. Course text comes from
 * setCourse, which FloatManager calls. The detail button reads the current message and subject
 * from FloatManager. UI changes are posted to the main looper because callbacks may arrive off the
 * UI thread. The completed flag tells a finished track apart from a plain pause.
 */
package com.qualeno.meepo.player.view

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.qualeno.framework.app.toast
import com.qualeno.framework.image.loadImageSkipCache
import com.qualeno.framework.media.WSCNPlayer
import com.qualeno.framework.media.view.ControllerView
import com.qualeno.framework.utilities.AndroidUtil
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.subject.Course
import com.qualeno.meepo.bean.subject.Subject
import com.qualeno.meepo.ui.article.XGBCourseArticleActivity
import kotlinx.android.synthetic.main.floatview_audio_player.view.*

class FloatAudioPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ControllerView(context, attrs, defStyleAttr) {

    /**
     * 是否播放完成
     */
    private var completed = false

    init {
        inflate(context, R.layout.floatview_audio_player, this)
        // A tap flips playWhenReady. completed is cleared first, so after a replay tap the icon
        // falls back to play or pause rather than replay.
        img_audio_status.setOnClickListener {
            Handler(Looper.getMainLooper()).post {
                completed = false
                WSCNPlayer.getPlayer()?.run { playWhenReady = !playWhenReady }
                img_audio_status.setImageResource(when {
                    WSCNPlayer.isPlaying() -> R.mipmap.ic_float_pause
                    completed -> R.mipmap.ic_float_replay
                    else -> R.mipmap.ic_float_play
                })
            }
        }
        img_open_detail.setOnClickListener {
            // 是否在前台
            if (!AndroidUtil.isAppForeground(context)) {
                toast(context, "程序处于后台状态,不支持展开功能!")
                return@setOnClickListener
            }
            context?.run {
                // FLAG_ACTIVITY_NEW_TASK is required because the context here is the overlay's
                // context and may not be an Activity. The ids are null when FloatManager has no
                // current message or subject.
                startActivity(Intent(this, XGBCourseArticleActivity::class.java)
                        .putExtra("id", FloatManager.currentMessage?.id)
                        .putExtra("subjectId", FloatManager.currentSubject?.id)
                        .putExtra("type", 1)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }
    }

    // Only media entries with type 1 update the text. Each match posts its own update, so when
    // several match, the last one posted wins. If none match, the view keeps its old text.
    fun setCourse(course: Course, subject: Subject) {
        course.medias.forEach {
            if (it.type == 1) {
                Handler(Looper.getMainLooper()).post {
                    tv_desc.text = FloatManager.formatSize(it.size) + "  " + subject.title
                    tv_title.text = course.title
                    img_avatar.loadImageSkipCache(subject.image)
                }
            }
        }
    }

    fun setCloseListener(onClickListener: OnClickListener) {
        img_close.setOnClickListener(onClickListener)
    }

    // Registration happens on attach and removal on detach, so callbacks never target a view that
    // is off screen. The icon is refreshed because playback may have changed while the view was
    // detached.
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Handler(Looper.getMainLooper()).post {
            WSCNPlayer.addController(this, this)
            img_audio_status.setImageResource(when {
                WSCNPlayer.isPlaying() -> R.mipmap.ic_float_pause
                completed -> R.mipmap.ic_float_replay
                else -> R.mipmap.ic_float_play
            })
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        WSCNPlayer.removeController(this)
    }

    override fun onStateChanged(state: Int) {
        when (state) {
            // Idle and buffering states leave the UI unchanged.
            Player.STATE_IDLE,
            Player.STATE_BUFFERING -> {

            }

            // Rewinding to 0 and pausing means a replay tap restarts from the beginning. While
            // more courses remain, the title shows a countdown text. After 5000 ms,
            // FloatManager.nextCourse advances the current course and its details are loaded into
            // this view.
            Player.STATE_ENDED -> {
                Handler(Looper.getMainLooper()).post {
                    WSCNPlayer.seekTo(0)
                    WSCNPlayer.pause()
                    completed = true
                    img_audio_status.setImageResource(R.mipmap.ic_float_replay)
                    if (!FloatManager.isLastCourse()) {
                        tv_title.text = "5s 后播放下一刻"
                        postDelayed({
                            FloatManager.currentSubject?.run {
                                setCourse(FloatManager.nextCourse(), this)
                            }
                        }, 5000)
                    }
                }
            }

            Player.STATE_READY -> {
                Handler(Looper.getMainLooper()).post {
                    img_audio_status.setImageResource(when {
                        WSCNPlayer.isPlaying() -> R.mipmap.ic_float_pause
                        completed -> R.mipmap.ic_float_replay
                        else -> R.mipmap.ic_float_play
                    })
                }
            }
        }
    }

    // The duration is read from the player, not from the parameter. The position is clamped to [0,
    // d] and scaled to thousandths, so 30000 ms of 120000 ms gives 250. A non-positive duration,
    // such as an unknown length, leaves the bar untouched.
    override fun onProgress(position: Long, duration: Long) {
        Handler(Looper.getMainLooper()).post {
            var p = position
            var d = WSCNPlayer.getPlayer()?.duration ?: 0L

            if (p > d) p = d
            if (p < 0) p = 0

            if (d > 0) {

                var end = ((p * 1000) / d).toInt()

                circle_progress.setProgress(end)
            }
        }
    }

    override fun onBufferChanged(state: Int) {
    }

    override fun onError(error: ExoPlaybackException?) {
    }

}
