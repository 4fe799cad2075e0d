/*
 * Base class for playback controls that sends play, pause, stop, release, seek and playing-state
 * queries to the shared WSCNPlayer. It also takes progress callbacks from the player while it is
 * attached to a window. setPlayWhenReady does not start or pause playback; it only switches the
 * screen orientation of the host Activity.
 */
package com.qualeno.framework.media.view

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.util.AttributeSet
import android.widget.FrameLayout
import com.qualeno.framework.media.IController
import com.qualeno.framework.media.IPlayController
import com.qualeno.framework.media.OnProgressListener
import com.qualeno.framework.media.WSCNPlayer

/**
 * The context is force-unwrapped, so building this view with a null context throws at once.
 */
abstract class ControllerView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context!!, attrs, defStyleAttr), IController, IPlayController, OnProgressListener {

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registered on attach and removed on detach, so a controller only gets progress while it
        // is in a window.
        WSCNPlayer.addProgressListener(this, this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        WSCNPlayer.removeProgressListener(this)
    }

    override fun play() {
        WSCNPlayer.resume()
    }

    override fun pause() {
        WSCNPlayer.pause()
    }

    override fun stop() {
        // Stop only pauses, so the position is kept and play resumes from there.
        WSCNPlayer.pause()
    }

    override fun release() {
        WSCNPlayer.release()
    }

    override fun seekTo(position: Long) {
        WSCNPlayer.seekTo(position)
    }

    override fun isPlaying(): Boolean {
        return WSCNPlayer.isPlaying()
    }

    override fun setPlayWhenReady(playWhenReady: Boolean) {
        // If the context is not an Activity, this call does nothing.
        if(context is Activity){
            (context as Activity).requestedOrientation = if (playWhenReady) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }
}
