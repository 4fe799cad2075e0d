/*
 * Playback commands a player exposes: start, pause, stop, seek, release and a playing-state query.
 */
package com.qualeno.framework.media

interface IPlayController {

    fun play()

    fun seekTo(position: Long)

    fun setPlayWhenReady(playWhenReady: Boolean)

    fun pause()

    fun stop()

    fun release()

    fun isPlaying(): Boolean

}
