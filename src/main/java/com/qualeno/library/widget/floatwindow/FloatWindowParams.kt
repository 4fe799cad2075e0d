/*
 * Holds the settings that WindowHelper copies into a WindowManager.LayoutParams when a floating
 * window is built: position, size, type, gravity, pixel format, window flags and system UI flags.
 * Each setter returns the same instance, so a subclass's getWindowParams can chain calls and
 * return the result. Unset values keep the defaults here: a wrap-content window at the top-left
 * corner.
 */
package com.qualeno.library.widget.floatwindow

import android.graphics.PixelFormat
import android.view.Gravity
import android.view.View
import android.view.WindowManager

/**
 * 悬浮窗参数设置类
 */

class FloatWindowParams {

    /**
     * Copied to LayoutParams.x and y; with the default LEFT or TOP gravity, these are pixel
     * offsets from the top-left edge of the screen.
     */
    private var x: Int = 0

    private var y: Int = 0
    /**
     * @see WindowManager.LayoutParams.type
     */
    private var type: Int = WindowManager.LayoutParams.TYPE_TOAST

    /**
     * @see WindowManager.LayoutParams.gravity
     */
    private var gravity: Int = Gravity.LEFT or Gravity.TOP

    /**
     * @see WindowManager.LayoutParams.format
     */
    private var format: Int = PixelFormat.RGBA_8888

    /**
     * @see WindowManager.LayoutParams.flags
     */
    private var flags: Int =
        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED or
                WindowManager.LayoutParams.FLAG_FULLSCREEN or
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                /**
                 * FLAG_NOT_TOUCH_MODAL passes touches that land outside the window to the windows
                 * behind it, so only the floating view itself takes input.
                 */
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE //不能抢占聚焦点

    /**
     * @see WindowManager.LayoutParams.width
     */
    private var width: Int = WindowManager.LayoutParams.WRAP_CONTENT

    /**
     * @see WindowManager.LayoutParams.height
     */
    private var height: Int = WindowManager.LayoutParams.WRAP_CONTENT

    /**
     * @see WindowManager.LayoutParams.systemUiVisibility
     */
    private var systemUiVisibility: Int = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)


    /**
     * WindowHelper's init always replaces this value on the returned instance, with
     * TYPE_APPLICATION_OVERLAY on API 26 and up or TYPE_PHONE below that. The TYPE_TOAST default
     * and any earlier setType call therefore never reach the window.
     */
    fun getType(): Int {
        return this.type
    }

    /**
     * Every setter returns this so calls can be chained.
     */
    fun setType(type: Int): FloatWindowParams {
        this.type = type
        return this
    }

    fun getGravity(): Int {
        return this.gravity
    }

    fun setGravity(gravity: Int): FloatWindowParams {
        this.gravity = gravity
        return this
    }

    fun getFormat(): Int {
        return this.format
    }

    fun setFormat(format: Int): FloatWindowParams {
        this.format = format
        return this
    }

    fun getFlags(): Int {
        return this.flags
    }

    fun setFlags(flags: Int): FloatWindowParams {
        this.flags = flags
        return this
    }

    fun getX(): Int {
        return this.x
    }

    fun setX(x: Int): FloatWindowParams {
        this.x = x
        return this
    }

    fun getY(): Int {
        return this.y
    }

    fun setY(y: Int): FloatWindowParams {
        this.y = y
        return this
    }

    fun getWidth(): Int {
        return this.width
    }

    fun setWidth(width: Int): FloatWindowParams {
        this.width = width
        return this
    }

    fun getHeight(): Int {
        return this.height
    }

    fun setHeight(height: Int): FloatWindowParams {
        this.height = height
        return this
    }

    /**
     * The default flags let the window's content lay out under the status bar and navigation bar.
     */
    fun setSystemUiVisibility(systemUiVisibility: Int): FloatWindowParams {
        this.systemUiVisibility = systemUiVisibility
        return this
    }

    fun getSystemUiVisibility(): Int {
        return this.systemUiVisibility
    }
}
