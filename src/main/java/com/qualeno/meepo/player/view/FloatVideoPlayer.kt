/*
 * Builds an overlay window that holds a WSCNPlayerView wired to a FloatPlayerController.
 * getFloatView fills screenSize. Until it runs, getWindowParams and setScale read 0 for every
 * screen dimension. The close icon closes the window and pauses playback. Tapping the controller
 * opens the current course or video page through Router, but only when the app is in the
 * foreground.
 */
package com.qualeno.meepo.player.view

import android.content.Context
import android.os.Build
import android.view.View
import android.view.WindowManager
import com.qualeno.framework.app.toast
import com.qualeno.framework.media.WSCNPlayer
import com.qualeno.framework.media.view.WSCNPlayerView
import com.qualeno.framework.utilities.AndroidUtil
import com.qualeno.framework.utilities.UIUtil
import com.qualeno.library.widget.floatwindow.FloatWindowParams
import com.qualeno.library.widget.floatwindow.IWindow
import com.qualeno.library.widget.floatwindow.WindowHelper
import com.qualeno.robin.Router

class FloatVideoPlayer(context: Context) : WindowHelper(context) {
    var playerView: WSCNPlayerView? = null
    private var controller: FloatPlayerController? = null
    val appContext = context
    private var screenSize: IntArray? = null

    override fun getWindowParams(): FloatWindowParams {
        // X is the screen width. Y lifts the window by the height of a half-width 16:9 box plus
        // 100. For a 1080x1920 screen that gives 1920 - 1080*9/32 - 100 = 1920 - 303 - 100 = 1517.
        val params = FloatWindowParams()
                .setX(screenSize?.get(0) ?: 0)
                .setY((screenSize?.get(1) ?: 0) - (screenSize?.get(0) ?: 0) * 9 / 32 - 100)
                .setWidth(WindowManager.LayoutParams.WRAP_CONTENT)
                .setHeight(WindowManager.LayoutParams.WRAP_CONTENT)
        // From API 26, overlays must use TYPE_APPLICATION_OVERLAY. Older versions use
        // TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
        } else {
            params.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT)
        }
        return params
    }

    override fun windowType(): Int {
        return IWindow.TYPE_OVERLAY
    }

    override fun getFloatView(context: Context): View {
        // Caches the screen size for the window position and for setScale.
        screenSize = UIUtil.getScreenSize(context)
        playerView = WSCNPlayerView(context)
        controller = FloatPlayerController(context)
        controller?.setCloseListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@FloatVideoPlayer.close()
                WSCNPlayer.pause()
            }
        })

        controller?.let { playerView?.addController(it) }

        controller?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Expanding is refused with a toast while the app is in the background.
                if (!AndroidUtil.isAppForeground(context)) {
                    toast(context, "程序处于后台状态,不支持展开功能!")
                    return
                }
                controller?.let {
                    if (it.context != null) {
                        // Course messages open the course route. Other messages open the video
                        // article route. Both pass the current subject id as fromSubjectId.
                        if (FloatManager.currentMessage?.isCourseMessage() == true) {
                            Router.open("https://app.example/course/${FloatManager.currentMessage?.id}?fromSubjectId=${FloatManager.currentSubject?.id}")
                        } else {
                            if (playerView != null) {
                                Router.open("https://app.example/article/video/${FloatManager.currentMessage?.id}?fromSubjectId=${FloatManager.currentSubject?.id}")
                            }
                        }
                    }
                }
            }
        })
        // playerView was assigned above, so the non-null assertion holds.
        return playerView!!
    }

    /**
     * Fits the window to the aspect ratio scale, keeping its longer side at half the screen width.
     * With width 1080, 16/9 gives 540x303 and 0.5 gives 270x540.
     */
    fun setScale(scale: Float) {
        val unit = (screenSize?.get(0) ?: 0) / 2
        // A scale of zero leaves the size unchanged rather than producing a zero width.
        if (scale == 0f) {
            return
        }
        if (scale > 1) {
            setWindowSize(unit, (unit / scale).toInt())
        } else {
            setWindowSize((unit * scale).toInt(), unit)
        }
    }
}
