/*
 * Shows the audio player as a full-width floating overlay window near the bottom of the screen.
 * getFloatView builds a FloatAudioPlayerView and records the screen size, and getWindowParams uses
 * that size to place the window. getFloatView has to run before getWindowParams, or the offset is
 * computed from 0.
 */
package com.qualeno.meepo.player.view

import android.content.Context
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.qualeno.framework.media.WSCNPlayer
import com.qualeno.framework.media.view.ControllerView
import com.qualeno.framework.utilities.UIUtil
import com.qualeno.library.widget.floatwindow.FloatWindowParams
import com.qualeno.library.widget.floatwindow.IWindow
import com.qualeno.library.widget.floatwindow.WindowHelper
import org.jetbrains.anko.dip

class FloatAudioPlayer(val hostContext: Context) : WindowHelper(hostContext) {

    private var screenSize: IntArray? = null

    private val margin = hostContext.dip(100)

    var playerView: FloatAudioPlayerView? = null

    /**
     * The vertical offset is the second entry of UIUtil.getScreenSize minus 100dp. If screenSize
     * is still null, the offset becomes -margin. Android O and later need
     * TYPE_APPLICATION_OVERLAY, because TYPE_PHONE is not accepted for overlays there.
     */
    override fun getWindowParams(): FloatWindowParams {
        return FloatWindowParams()
                .setY(((screenSize?.get(1) ?: 0) - margin))
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .also {// 版本兼容处理
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        it.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
                    } else {
                        it.setType(WindowManager.LayoutParams.TYPE_PHONE)
                    }
                }
    }

    override fun getFloatView(context: Context): View {
        screenSize = UIUtil.getScreenSize(context)
        playerView = FloatAudioPlayerView(context)
        // Closing hides the window and also pauses the shared WSCNPlayer, so audio stops when the
        // window goes away.
        playerView?.setCloseListener(View.OnClickListener {
            close()
            WSCNPlayer.pause()
        })
        return playerView as ControllerView
    }

    override fun windowType(): Int {
        return IWindow.TYPE_OVERLAY
    }


}
