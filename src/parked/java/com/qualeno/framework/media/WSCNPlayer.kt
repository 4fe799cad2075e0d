package com.qualeno.framework.media

import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.view.TextureView
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.util.EventLogger
import com.qualeno.framework.media.listener.PlayStateListener
import com.qualeno.framework.media.manager.PlayerStateManager
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

object WSCNPlayer {


    var player: SimpleExoPlayer? = null
        private set
    private lateinit var handler: Handler
    private var playIndex = 0
    var currentUri: Uri? = null
        private set
    private var playbackStarted = false
    private var playStateListener: PlayStateListener? = null
    private val playerThread = HandlerThread("PlayerThread")
    private val progressListeners: MutableMap<Any, OnProgressListener> = ConcurrentHashMap()
    private val controllers: MutableMap<Any, IController> = ConcurrentHashMap()
    private val playlist: MutableList<Uri> = ArrayList()


    var live = false
        private set

    var speed: Float = 1.0f
        set(value) {
            field = value
            val speedParameters = PlaybackParameters(value, 1.0f)
            player?.a(speedParameters)
        }

    private val progressRunnable = Runnable { reportProgress() }

    //初始化
    fun initialize() {
        playerThread.start()
        handler = Handler(playerThread.looper)
        handler.post {
            createPlayer()?.apply {
                a(null as TextureView?)
                a(EventListener())
                a(EventLogger(Configurations.instance.getTrackSelector()))
            }
        }
    }


    private fun createPlayer(): SimpleExoPlayer? {
        player = Configurations.instance.createPlayer()
        return player
    }


    //注册进度监听
    fun addProgressListener(any: Any, progresListener: OnProgressListener) {
        if (!progressListeners.containsKey(any)) {
            progressListeners[any] = progresListener
        }
    }

    //移除进度监听
    fun removeProgressListener(any: Any) {
        if (progressListeners.containsKey(any)) {
            progressListeners.remove(any)
        }
    }

    //注册播放器事件监听
    fun addController(any: Any, controller: IController) {
        if (!controllers.containsKey(any)) {
            controllers[any] = controller
        }
    }

    //移除事件监听
    fun removeController(any: Any) {
        if (controllers.containsKey(any)) {
            controllers.remove(any)
        }
    }

    //有链接传递播放
    fun prepareUrl(url: String) {
        prepare(Uri.parse(url))
    }

    //有Data Source传递播放
    fun prepareDataSource(dataSource: DataSources.IDataSource) {
        prepare(dataSource.getUri())
    }

    //播放历史设置
    fun prepare(uri: Uri) {
        currentUri = uri
        playlist.add(uri)
        playIndex = playlist.size - 1
        Log.d("WSCNPlayer","prepare")
        playInternal()
    }

    //播放内部
    private fun playInternal() {
        playbackStarted = false
        handler.post {
            currentUri?.let {
                live = it.toString().contains("") || it.toString().contains("")
                val mediaSource = DataSources.instance.buildMediaSource(it, if (!live) null else "")
                player?.apply {
                    b(playStateListener)
                    a(true)
                    var reuse = false
                    val currentPlayerState = PlayerStateManager.instance.getState(currentUri.toString())
                    if (currentPlayerState.state == 0 || currentPlayerState.state == 4 || currentPlayerState.state == 5) {
                        a(0L)
                        reuse = true
                    } else {
                        a(currentPlayerState.position)
                    }
                    playStateListener = PlayStateListener(this, currentUri.toString())
                    a(playStateListener)
                    a(mediaSource, reuse, true)
                    speed = 1.0f
                }
            }
        }
    }

    val isPlaying: Boolean
        get() = player?.f() ?: false

    fun resume() {
        handler.post {
            player?.a(true)
        }
    }

    fun pause() {
        handler.post {
            player?.a(false)
        }
    }

    fun stop() {
        handler.post {
            player?.m()
        }
    }

    fun release() {
        handler.post {
            player?.n()
        }
    }

    //seek 位置 时间为毫秒
    fun seekTo(position: Long) {
        handler.post {
            player?.a(position)
        }
    }

    //播放下一个音频
    fun playNext() {
        playIndex = if (playIndex == playlist.size - 1) 0 else playIndex + 1
        currentUri = playlist[playIndex]
        playInternal()
    }

    //播放之前的音频
    fun playPrevious() {
        if (playIndex != 0) {
            playIndex--
            currentUri = playlist[playIndex]
            playInternal()
        }
    }

    //禁用或启用音频渲染器
    fun setAudioMuted(mute: Boolean) {
        val trackSelector = Configurations.instance.getTrackSelector()
        val params =  trackSelector?.b()
        params?.a(1, mute)
        (params?.c(1))
        val trackSelector2 = Configurations.instance.getTrackSelector()
        trackSelector2?.a(params)

    }

    //派发播放状态
    fun dispatchPlayState(state: Int) {
        controllers.entries.forEach {
            it.value.onStateChanged(state)
        }
    }

    //报告播放进度
    fun reportProgress() {
        val position = player?.t() ?: 0L
        val bufferedPosition = player?.u() ?: 0L
        val duration = player?.s() ?: 0L
        val state = player?.d() ?: Player.STATE_IDLE
        if (duration < 0L) {
            return
        }
        Log.d("WSCNPlayer", "current: $position , buffered: $bufferedPosition , duration: $duration")

        handler.post {
            progressListeners.entries.forEach {
                it.value.onProgress(position, bufferedPosition)
            }
        }

        if (state == Player.STATE_IDLE || state == Player.STATE_ENDED) {
            return
        }
        // Schedule the next update; while playing, align it to the next 500ms step of the position.

        var delayMillis: Long = 500
        if (player != null && player!!.f() && state == Player.STATE_READY) {
            delayMillis = delayMillis - position % delayMillis
            if (delayMillis < 100) {
                delayMillis += 500
            }
        }
        handler.postDelayed(progressRunnable, delayMillis)
    }


    class EventListener : Player.DefaultEventListener() {

        override fun a(playWhenReady: Boolean, playbackState: Int) {
            super.a(playWhenReady, playbackState)
            Log.d("WSCNPlayer----", "current: " + currentUri)
            Log.d("WSCNPlayer----", "playbackState: " + playbackState)

            if (playbackState == Player.STATE_READY && !playbackStarted) {
                if ((player?.s() ?: 0L) >= 0L) {
                    playbackStarted = true
                }
            }
            if (playbackState == Player.STATE_READY && playbackStarted) {
                reportProgress()
            }
            dispatchPlayState(playbackState)
        }

        override fun b(reason: Int) {
            super.b(reason)
            player?.e()
            Log.d("WSCNPlayer", "onPositionDiscontinuity: " + reason)
        }

        override fun a(error: ExoPlaybackException?) {
            super.a(error)
            Log.e("WSCNPlayer", "ExoPlaybackException  type: " + error?.type + " ,rendererIndex: " + error?.rendererIndex + "   \n  " + error?.cause?.message)
            controllers.entries.forEach {
                it.value.onError(error)
            }
        }

        override fun a(trackGroups: TrackGroupArray?, trackSelections: TrackSelectionArray?) {
            super.a(trackGroups, trackSelections)
            Log.d("WSCNPlayer", "onTracksChanged")
        }
    }

}
