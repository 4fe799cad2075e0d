/*
 * Drives a single ExoPlayer instance on its own HandlerThread. It keeps a history list of prepared
 * URIs and forwards playback events to registered controllers and progress listeners. initialize()
 * must run first: it starts the thread, sets the handler and posts creation of the player. After
 * that, most commands are posted to that handler so they run in order on the player thread.
 * prepare() appends a URI and calls playInternal(), which restores a saved position from
 * PlayerStateManager before preparing the source. The nested EventListener marks playback as
 * started and kicks off reportProgress(), which reschedules itself.
 */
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


    private var player: SimpleExoPlayer? = null

    fun getPlayer(): SimpleExoPlayer? = player
    /**
     * Assigned only in initialize(); any method that posts to it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var handler: Handler
    /**
     * Index into playlist of the entry held in currentUri.
     */
    private var playIndex = 0
    private var currentUri: Uri? = null

    fun getCurrentUri(): Uri? = currentUri
    /**
     * Cleared by each playInternal() and set by EventListener on the first READY state with a
     * non-negative duration; it gates the progress loop.
     */
    private var playbackStarted = false
    private var playStateListener: PlayStateListener? = null
    private val playerThread = HandlerThread("PlayerThread")
    /**
     * Both maps are keyed by an arbitrary owner object. They can be changed while the player
     * thread iterates them.
     */
    private val progressListeners: MutableMap<Any, OnProgressListener> = ConcurrentHashMap()
    private val controllers: MutableMap<Any, IController> = ConcurrentHashMap()
    private val playlist: MutableList<Uri> = ArrayList()


    var live = false
        private set

    /**
     * Applied directly to the player rather than posted to the handler, with pitch fixed at 1.0;
     * playInternal() resets it to 1.0 for each new item.
     */
    var speed: Float = 1.0f
        set(value) {
            field = value
            val speedParameters = PlaybackParameters(value, 1.0f)
            player?.setPlaybackParameters(speedParameters)
        }

    /**
     * A single Runnable instance, so removeCallbacks can cancel a pending update before the next
     * one is posted.
     */
    private val progressRunnable = Runnable { reportProgress() }

    //初始化: the player thread is started once; each later call (a new user's client) makes a new player on it
    // and releases the one it replaces
    fun initialize() {
        // A HandlerThread can be started only once, so later calls reuse the running thread;
        // looper is read only after start.
        if (playerThread.state == Thread.State.NEW) playerThread.start()
        handler = Handler(playerThread.looper)
        handler.post {
            createPlayer()?.apply {
                // Detaches any video surface.
                setVideoTextureView(null as TextureView?)
                addListener(EventListener())
                addAnalyticsListener(EventLogger(Configurations.trackSelector))
            }
        }
    }


    private fun createPlayer(): SimpleExoPlayer? {
        // Releases the previous instance before it is replaced, so only one player exists at a
        // time.
        player?.release()
        player = Configurations.createPlayer()
        return player
    }


    //注册进度监听
    fun addProgressListener(any: Any, progresListener: OnProgressListener) {
        // The first registration for a key wins; a later call with the same key is ignored rather
        // than replacing it.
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
        // The URI is appended even if it is already in the list, so duplicates are kept; playIndex
        // then points at the new last entry.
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
                val mediaSource = DataSources.buildMediaSource(it, if (!live) null else "")
                player?.apply {
                    // Detaches the previous item's PlayStateListener so only one is attached to
                    // the player.
                    playStateListener?.let { l -> removeListener(l) }
                    playWhenReady = true
                    var reuse = false
                    val currentPlayerState = PlayerStateManager.getState(currentUri.toString())
                    // Saved states 0, 4 and 5 restart from zero and pass true as prepare's second
                    // argument; any other state resumes at the stored position.
                    if (currentPlayerState.state == 0 || currentPlayerState.state == 4 || currentPlayerState.state == 5) {
                        seekTo(0L)
                        reuse = true
                    } else {
                        seekTo(currentPlayerState.position)
                    }
                    playStateListener = PlayStateListener(this, currentUri.toString())
                    addListener(playStateListener!!)
                    prepare(mediaSource, reuse, true)
                    speed = 1.0f
                }
            }
        }
    }

    /**
     * Reports the requested play flag, so it is true while buffering too; it reads the player off
     * the handler thread.
     */
    fun isPlaying(): Boolean = player?.playWhenReady ?: false

    fun resume() {
        handler.post {
            player?.playWhenReady = true
        }
    }

    fun pause() {
        handler.post {
            player?.playWhenReady = false
        }
    }

    fun stop() {
        handler.post {
            player?.stop()
        }
    }

    fun release() {
        handler.post {
            player?.release()
        }
    }

    //seek 位置 时间为毫秒
    fun seekTo(position: Long) {
        handler.post {
            player?.seekTo(position)
        }
    }

    //播放下一个音频
    fun playNext() {
        if (playlist.isEmpty()) return
        // Wraps to the start: with three entries, index 2 moves to 0.
        playIndex = if (playIndex == playlist.size - 1) 0 else playIndex + 1
        currentUri = playlist[playIndex]
        playInternal()
    }

    //播放之前的音频
    fun playPrevious() {
        // Unlike playNext there is no wrap; at index 0 this does nothing.
        if (playIndex != 0) {
            playIndex--
            currentUri = playlist[playIndex]
            playInternal()
        }
    }

    //禁用或启用音频渲染器
    fun setAudioMuted(mute: Boolean) {
        val trackSelector = Configurations.trackSelector
        val params =  trackSelector?.buildUponParameters()
        // Disables renderer 1 and clears its selection overrides, then applies the parameters;
        // does nothing if no trackSelector is configured.
        params?.setRendererDisabled(1, mute)
        (params?.clearSelectionOverrides(1))
        params?.let { Configurations.trackSelector?.setParameters(it) }

    }

    //派发播放状态
    fun dispatchPlayState(state: Int) {
        // Runs on the caller's thread, which for EventListener callbacks is the player thread.
        controllers.entries.forEach {
            it.value.onStateChanged(state)
        }
    }

    //报告播放进度
    fun reportProgress() {
        val position = player?.currentPosition ?: 0L
        val bufferedPosition = player?.bufferedPosition ?: 0L
        val duration = player?.duration ?: 0L
        val state = player?.playbackState ?: Player.STATE_IDLE
        // An unknown (negative) duration returns before rescheduling, which ends the progress
        // loop.
        if (duration < 0L) {
            return
        }
        Log.d("WSCNPlayer", "current: $position , buffered: $bufferedPosition , duration: $duration")

        // The values were captured before posting, so listeners get a consistent snapshot.
        handler.post {
            progressListeners.entries.forEach {
                it.value.onProgress(position, bufferedPosition)
            }
        }

        // Idle or ended also ends the loop until a later READY event restarts it.
        if (state == Player.STATE_IDLE || state == Player.STATE_ENDED) {
            return
        }
        // Schedule the next update; while playing, align it to the next 500ms step of the position.

        var delayMillis: Long = 500
        if (player != null && player!!.playWhenReady && state == Player.STATE_READY) {
            // Example: at position 1320 the delay is 500 − 320 = 180 ms; at 1450 it is 50, which
            // is under 100, so it becomes 550.
            delayMillis = delayMillis - position % delayMillis
            if (delayMillis < 100) {
                delayMillis += 500
            }
        }
        // reportProgress is also called from EventListener, so any pending run is removed to keep
        // a single loop.
        handler.removeCallbacks(progressRunnable)
        handler.postDelayed(progressRunnable, delayMillis)
    }


    /**
     * Receives the player's events and feeds the singleton's state, progress loop and controllers.
     */
    class EventListener : Player.EventListener {

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            super.onPlayerStateChanged(playWhenReady, playbackState)
            Log.d("WSCNPlayer----", "current: " + currentUri)
            Log.d("WSCNPlayer----", "playbackState: " + playbackState)

            // Set only once per item, and only after the duration is known.
            if (playbackState == Player.STATE_READY && !playbackStarted) {
                if ((player?.duration ?: 0L) >= 0L) {
                    playbackStarted = true
                }
            }
            // Each READY transition, including after buffering, restarts the progress loop.
            if (playbackState == Player.STATE_READY && playbackStarted) {
                reportProgress()
            }
            dispatchPlayState(playbackState)
        }

        override fun onPositionDiscontinuity(reason: Int) {
            super.onPositionDiscontinuity(reason)
            player?.currentWindowIndex
            Log.d("WSCNPlayer", "onPositionDiscontinuity: " + reason)
        }

        override fun onPlayerError(error: ExoPlaybackException) {
            super.onPlayerError(error)
            Log.e("WSCNPlayer", "ExoPlaybackException  type: " + error?.type + " ,rendererIndex: " + error?.rendererIndex + "   \n  " + error?.cause?.message)
            // Errors go to every registered controller.
            controllers.entries.forEach {
                it.value.onError(error)
            }
        }

        override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
            super.onTracksChanged(trackGroups, trackSelections)
            Log.d("WSCNPlayer", "onTracksChanged")
        }
    }

}
