package com.qualeno.library.widget.floatwindow

/**
 * 悬浮窗监听器
 */
interface OnWindowListener {

    /**
     * 悬浮窗显示时
     */
    fun onWindowShown()

    /**
     * 悬浮窗隐藏时
     */
    fun onWindowHidden()

}
