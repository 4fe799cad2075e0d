/*
 * Receives player state changes, a possibly null playback error, and buffered-percent updates.
 */
package com.qualeno.framework.media

import com.google.android.exoplayer2.ExoPlaybackException

interface IController {

    fun onStateChanged(playWhenReady: Int)

    fun onError(error: ExoPlaybackException?)

    fun onBufferChanged(bufferedPercent: Int)
}
