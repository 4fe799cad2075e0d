/*
 * Mirrors playback of the shared WSCNPlayer: registers as a progress listener on window attach and
 * unregisters on detach, so only attached bars get updates.
 */
package com.qualeno.meepo.ui.article.course

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import com.qualeno.framework.media.OnProgressListener
import com.qualeno.framework.media.WSCNPlayer

class AutoProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr:Int = 0):
        ProgressBar(context, attrs, defStyleAttr), OnProgressListener {

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        WSCNPlayer.addProgressListener(this, this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        WSCNPlayer.removeProgressListener(this)
    }

    override fun onProgress(progress: Long, duration: Long) {
        // Ignores the duration argument and reads the player's own; with no player d is 0 and the
        // bar keeps its value. E.g. 30000 of 120000 gives 250.
        val d = WSCNPlayer.getPlayer()?.duration ?: 0L
        var pos = progress
        if(pos > d){
            pos = d
        }
        if(pos < 0){
            pos = 0
        }
        // Position clamped to [0, d], shown in thousandths of d
        if(d>0)
           this.progress = (pos*1000/d).toInt()
    }
}
