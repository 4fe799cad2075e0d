/*
 * Base class for a floating window built on WindowManager. The constructor wraps the subclass's
 * view in a WindowContainer, then turns getWindowParams into LayoutParams, forcing an overlay type
 * that fits the API level. show and close attach or detach that container, keep the isWindowShow
 * flag and the WSCNWindowManager registry in step, and notify the listener. Touches reach the
 * container, which sends them to onInterceptTouchEvent and onTouchEvent here; past a small
 * threshold, these move the window with the finger.
 */
package com.qualeno.library.widget.floatwindow

import android.app.Application
import android.app.Service
import android.content.Context
import android.os.Build
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import unnamed.statusBarHeight

/**
 * 自定义悬浮窗，继承此类，必须实现getWindowParams(),getFloatView(context) 此两个方法
 * 本框架支持拖拽，显示、隐藏监听、大小调整等
 */
abstract class WindowHelper(context: Context) : IWindow {

    /**
     * Pixels in raw screen coordinates that a finger must move on either axis before the container
     * takes the gesture from its child.
     */
    private val MIN_MOVE_DISTANCE = 20
    private var isWindowShow: Boolean = false
    private var mDownX: Float = 0f
    private var mDownY: Float = 0f
    private var mDragEnable: Boolean = true
    private lateinit var mWindowView: View
    private var floatX: Int = 0
    private var floatY: Int = 0
    private var wX: Int = 0
    private var wY: Int = 0
    /**
     * True until the first ACTION_MOVE of a drag records the finger's offset inside the view;
     * ACTION_UP sets it back.
     */
    private var firstTouch: Boolean = false
    private var wm: WindowManager? = null
    private var mOnWindowListener: OnWindowListener? = null
    private lateinit var wmParams: WindowManager.LayoutParams

    init {
        // Only an Application or Service context is accepted, so the window does not depend on an
        // Activity's lifecycle.
        if (context !is Application && context !is Service) {
            throw IllegalArgumentException("context must be application & service...")
        }
        // getFloatView and getWindowParams run from this base-class init, before the subclass's
        // own property initializers, so they must not read the subclass's fields.
        val windowContainer = WindowContainer(context, this).apply {
            addView(getFloatView(context))
        }
        mWindowView = windowContainer

        if (windowContainer.childCount == 0) {
            throw IllegalArgumentException("you should provider view by inflate(context)")
        }
        wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val windowParams = getWindowParams()
        // This type overrides whatever type the subclass's FloatWindowParams set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            windowParams.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
        } else {
            windowParams.setType(WindowManager.LayoutParams.TYPE_PHONE)
        }
        wmParams = WindowManager.LayoutParams()
        wmParams.type = windowParams.getType()
        wmParams.gravity = windowParams.getGravity()
        wmParams.format = windowParams.getFormat()
        wmParams.flags = windowParams.getFlags()
        wmParams.width = windowParams.getWidth()
        wmParams.height = windowParams.getHeight()
        wmParams.alpha = 1.0f
        wmParams.systemUiVisibility = windowParams.getSystemUiVisibility()
        wmParams.x = windowParams.getX()
        wmParams.y = windowParams.getY()
        firstTouch = true

    }

    /**
     * 创建悬浮窗的View视图，一般会从xml文件中获得
     */
    abstract fun getFloatView(context: Context): View

    /**
     * 获取Window的参数，多个悬浮窗时，参数可以不同
     * 返回：@param FloatWindowParams 本类内有设置Window的所有参数方法
     */
    abstract fun getWindowParams(): FloatWindowParams


    override fun setOnWindowListener(onWindowListener: OnWindowListener) {
        mOnWindowListener = onWindowListener
    }

    override fun setDragEnable(dragEnable: Boolean) {
        mDragEnable = dragEnable
    }

    override fun updateWindowViewLayout(x: Int, y: Int) {
        wmParams.run {
            this.x = x
            this.y = y
            wm?.updateViewLayout(mWindowView, wmParams)
        }
    }

    /**
     * This only changes wmParams; the new size applies at the next addView or
     * updateWindowViewLayout.
     */
    override fun setWindowSize(width: Int, height: Int) {
        wmParams.run {
            this.width = width
            this.height = height
        }
    }

    override fun isWindowShow(): Boolean {
        return isWindowShow
    }

    /**
     * Returns true even when the view was already attached and nothing changed.
     */
    override fun show(): Boolean {
        addToWindow()
        return true
    }

    override fun close() {
        removeFromWindow()
    }


    private fun addToWindow() {

        wm?.let {
            // The isAttachedToWindow check turns a second show into a no-op, so the window is
            // never added twice or registered twice.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !mWindowView.isAttachedToWindow) {
                it.addView(mWindowView, wmParams)
                isWindowShow = true
                WSCNWindowManager.addWindow(this)
                mOnWindowListener?.onWindowShown()
            }
        }
    }

    private fun removeFromWindow() {
        wm?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && mWindowView.isAttachedToWindow) {
                it.removeViewImmediate(mWindowView)
                isWindowShow = false
                WSCNWindowManager.removeWindow(this)
                mOnWindowListener?.onWindowHidden()
            }
        }
    }

    /**
     * It is performed only when the view can be dragged.
     */
    fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Once the finger moves more than 20 px from the down point on either axis, for example
        // from rawX 100 to 125, this returns true. The child then gets a cancel, and later moves
        // go to onTouchEvent.
        if (!mDragEnable)
            return false
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                mDownX = ev.rawX
                mDownY = ev.rawY
            }

            MotionEvent.ACTION_MOVE -> {
                return Math.abs(ev.rawX - mDownX) > MIN_MOVE_DISTANCE || Math.abs(ev.rawY - mDownY) > MIN_MOVE_DISTANCE
            }
            else -> {
            }
        }
        //It does not solve the touch event
        return false
    }


    fun onTouchEvent(event: MotionEvent): Boolean {
        if (!mDragEnable) {
            return false
        }
        val x = event.rawX.toInt()
        val y = event.rawY.toInt()
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
            }

            // On the first move, floatX and floatY store where the finger sits within the view,
            // with the status bar height added to y. Later moves place the window at the raw point
            // minus that offset. Example: event.x 30, event.y 10 and a bar height of 60 give an
            // offset of (30, 70), so raw (200, 400) moves the window to (170, 330).
            MotionEvent.ACTION_MOVE -> {
                if (firstTouch) {
                    floatX = event.x.toInt()
                    floatY = (event.y + mWindowView.context.statusBarHeight).toInt()
                    firstTouch = false
                }
                wX = x - floatX
                wY = y - floatY

                updateWindowViewLayout(wX, wY)

            }

            MotionEvent.ACTION_UP -> {
                // Resetting here makes the next drag measure a new finger offset rather than reuse
                // the old one.
                firstTouch = true
            }
        }

        return false
    }

}
