/*
 * Gives the floating-window helper its content view, a MessageLiveFloatView, and its window
 * settings. The window is full width and as tall as its content, placed at x = screen width and y
 * = half the screen height. getFloatView stores the screen size that getWindowParams reads, so if
 * getWindowParams runs first, both coordinates fall back to 0.
 */
package com.qualeno.meepo.ui.index.live.tts

import android.content.Context
import android.os.Build
import android.view.View
import android.view.WindowManager

import com.qualeno.framework.utilities.UIUtil
import com.qualeno.library.widget.floatwindow.FloatWindowParams
import com.qualeno.library.widget.floatwindow.IWindow
import com.qualeno.library.widget.floatwindow.WindowHelper

public class FloatMessageLive(context: Context) : WindowHelper(context) {

    var messageLiveFloatView: MessageLiveFloatView? = null

    private var screenWH: IntArray? = null

    override fun getFloatView(context: Context): View {
        screenWH = UIUtil.getScreenSize(context)
        messageLiveFloatView = MessageLiveFloatView(context)
        // The field was just assigned a non-null view, so the fallback after the elvis operator is
        // not reached here.
        return messageLiveFloatView ?: MessageLiveFloatView(context)
    }

    override fun windowType(): Int {
        return IWindow.TYPE_DEFAULT
    }

    override fun getWindowParams(): FloatWindowParams {
        val floatWindowParams = FloatWindowParams()
                .setX(screenWH?.get(0) ?: 0)
                .setY((screenWH?.get(1) ?: 0) / 2)
                .setWidth(WindowManager.LayoutParams.MATCH_PARENT)
                .setHeight(WindowManager.LayoutParams.WRAP_CONTENT)

        // From API 26, overlay windows must use TYPE_APPLICATION_OVERLAY. Older versions use
        // TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            floatWindowParams.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
        }else{
            floatWindowParams.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT)
        }

        return  floatWindowParams
    }
}
