/*
 * Base class for a view that shows video from the shared WSCNPlayer and listens for its video
 * events while attached. Subclasses supply the TextureView; reset binds that view to the player
 * and resumes playback. setDataSource with a Uri prepares the player only when the address really
 * changes. Otherwise it resumes, so reopening the same media keeps its position.
 */
package com.qualeno.framework.media.view

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.video.VideoListener
import com.qualeno.framework.media.DataSources
import com.qualeno.framework.media.IPlayerView
import com.qualeno.framework.media.WSCNPlayer

abstract class PlayerView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), VideoListener, IPlayerView {

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The safe call means that if no player exists when the view attaches, no listener is
        // added and later size changes are missed.
        WSCNPlayer.getPlayer()?.addVideoListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        WSCNPlayer.getPlayer()?.removeVideoListener(this)
    }

    override fun reset() {
        WSCNPlayer.getPlayer()?.setVideoTextureView(getTextureView())
        WSCNPlayer.resume()
    }

    override fun setDataSource(uri: Uri) {
        if (isUriChanged(uri).not()) {
            // For example, a/b.mp4?t=1 and then a/b.mp4?t=2 count as the same source, so playback
            // continues instead of restarting.
            WSCNPlayer.resume()
            return
        }
        WSCNPlayer.prepare(uri)
    }

    // 忽略查询参数比较当前播放地址与新地址
    private fun isUriChanged(uri: Uri): Boolean {
        val currentAddress = WSCNPlayer.getCurrentUri()?.buildUpon()?.clearQuery()
        val newAddress = uri.buildUpon().clearQuery()
        // With no current Uri, the left side becomes the string "null", which differs from any
        // real address, so a first call always prepares.
        return currentAddress.toString() != newAddress.toString()
    }

    override fun setDataSource(dataSource: DataSources.IDataSource) {
        WSCNPlayer.prepareDataSource(dataSource)
    }

    fun getPlayer(): SimpleExoPlayer? {
        return WSCNPlayer.getPlayer()
    }
}
