/*
 * Defines the contract for a floating window: show and close, drag control, position and size
 * changes, a visibility query and a type tag that WSCNWindowManager reads.
 */
package com.qualeno.library.widget.floatwindow

/**
 *  悬浮窗接口类。
 * - 给出悬浮窗添加和移除方法
 * - 提供获取悬浮窗是否正在显示方法
 */
interface IWindow {

    fun show(): Boolean

    fun close()
    /**
     * 设置可否拖动
     */
    fun setDragEnable(dragEnable: Boolean)

    /**
     * 设置监听器
     */
    fun setOnWindowListener(onWindowListener: OnWindowListener)

    /**
     * 更新悬浮窗位置
     */
    fun updateWindowViewLayout(x: Int, y: Int)

    /**
     * 设置悬浮窗的大小
     */
    fun setWindowSize(width: Int, height: Int)

    /**
     * 当前悬浮窗是否正在显示
     */
    fun isWindowShow(): Boolean

    /**
     * Implementations return TYPE_OVERLAY here to be counted by
     * WSCNWindowManager.hasVisibleTypeOneWindow.
     */
    fun windowType(): Int {
        return TYPE_DEFAULT
    }

    companion object {
        const val TYPE_DEFAULT = 0
        const val TYPE_OVERLAY = 1
    }
}
