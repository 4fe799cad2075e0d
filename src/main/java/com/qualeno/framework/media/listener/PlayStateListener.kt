/*
 * Translates ExoPlayer callbacks for one media path into integer state codes, then builds a
 * PlayerInstanceState that is both published to PlayerStateManager's observers and stored under
 * the path. Errors, first loading and playback-state changes all go through dispatchState, so
 * observers and later getState lookups see the same latest value.
 */
package com.qualeno.framework.media.listener

import android.util.Log
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.qualeno.framework.media.manager.PlayerInstanceState
import com.qualeno.framework.media.manager.PlayerStateManager

private const val TAG = "PlayStateListener"

class PlayStateListener(private val player: Player, private val path: String) :
    Player.EventListener {

    // dispatch the loading state only once
    private var loadingStarted = false

    override fun onPlayerError(error: ExoPlaybackException) {
        super.onPlayerError(error)
        Log.d(TAG, "onPlayerError ")
        dispatchState(4)
    }

    override fun onLoadingChanged(isLoading: Boolean) {
        super.onLoadingChanged(isLoading)
        Log.d(TAG, "onLoadingChanged isLoading = $isLoading WSCNPlayer.playWhenReady = ${player.playWhenReady}")
        // Loading can toggle many times; the flag lets code 1 go out only on the first true, and
        // nothing resets it for this listener.
        if (isLoading && !loadingStarted) {
            dispatchState(1)
            loadingStarted = true
        }
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        super.onPlayerStateChanged(playWhenReady, playbackState)
        Log.d(TAG, "onPlayerStateChanged  $playWhenReady $playbackState ")
        when (playbackState) {
            Player.STATE_IDLE -> dispatchState(0)
            Player.STATE_BUFFERING -> dispatchState(6)
            // READY splits on playWhenReady: true gives 2 (playing), false gives 3 (paused).
            Player.STATE_READY -> if (playWhenReady) {
                dispatchState(2)
            } else {
                dispatchState(3)
            }
            Player.STATE_ENDED -> dispatchState(5)
        }
    }

    // state codes: 0 idle, 1 loading, 2 playing, 3 paused, 4 error, 5 ended, 6 buffering
    private fun dispatchState(state: Int) {
        // Only playing and paused record the player's current position; every other code is saved
        // with position 0.
        val position = if (state == 3 || state == 2) {
            player.currentPosition
        } else {
            0L
        }
        val instance = PlayerInstanceState(path, state, position)
        Log.d(TAG, "path = $path")
        Log.d(TAG, "state = $state")
        Log.d(TAG, " position = $position")
        PlayerStateManager.publishState(instance)
        // Publishing runs before saving, so an observer calling getState during notification still
        // reads the previous entry for this path.
        PlayerStateManager.saveState(path, instance)
    }
}
