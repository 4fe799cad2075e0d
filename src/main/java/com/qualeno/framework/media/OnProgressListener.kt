/*
 * Receives the current playback position together with the total duration.
 */
package com.qualeno.framework.media

/**
 * 进度监听
 */
interface OnProgressListener {

    fun onProgress(position: Long, duration: Long)

}
