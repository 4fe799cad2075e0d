/*
 * Shows the shared WSCNPlayer's playback position as a ProgressBar. The bar listens for progress
 * only while attached to a window. Each callback turns the position into thousandths of the
 * player's total duration. A lazily built map caches child views looked up by id.
 */
package com.qualeno.meepo.ui.course

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import com.qualeno.framework.media.OnProgressListener
import com.qualeno.framework.media.WSCNPlayer
import java.util.HashMap

class AutoProgressBar @JvmOverloads constructor
( context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): ProgressBar(context, attrs, defStyleAttr), OnProgressListener {
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        WSCNPlayer.registerProgressListener(this, this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        WSCNPlayer.unregisterProgressListener(this)
    }

    // The duration argument is not used; the total comes from the current player, or 0 when there
    // is none. Example: position 30000 of 120000 gives 30000*1000/120000 = 250.
    override fun onProgress(position: Long, duration: Long) {
        val totalDuration = WSCNPlayer.getPlayer()?.duration?:0L
        // clamp the position to [0, totalDuration]
        val currentPosition =
                if(position>totalDuration)totalDuration
                        else if(position<0) 0L
                        else position
        // With no player or a zero duration the progress stays unchanged, which also avoids
        // dividing by zero.
        if(totalDuration>0L){
            val currentProgressStr = (currentPosition*1000/totalDuration)
            progress = currentProgressStr.toInt()
        }
    }
    private var viewCache:HashMap<Int,View?>? = null
    // The map is created on first call. A cache miss falls back to findViewById, and only non-null
    // results are stored, so a missing id is searched again on every call.
    fun findCachedView(viewId: Int):View? = (viewCache?:HashMap<Int,View?>().apply { viewCache = this })[viewId]
            ?: findViewById<View?>(viewId).apply { this?.let { viewCache?.put(viewId, it) }}
    fun clearCachedViews(){viewCache?.clear()}
}
