/*
 * Keeps a process-wide list of the windows now attached; WindowHelper adds itself on show and
 * removes itself on close.
 */
package com.qualeno.library.widget.floatwindow

object WSCNWindowManager {
    /**
     * getWindows hands out this same mutable list, so callers can change the registry directly.
     */
    private val windows = listOf<IWindow>().toMutableList()

    fun getWindows(): MutableList<IWindow> = windows

    fun addWindow(window: IWindow) {
        windows.add(window)
    }

    fun removeWindow(window: IWindow) {
        windows.remove(window)
    }

    /**
     * Scans every registered window, so the cost grows with the count, and returns false when the
     * list is empty.
     */
    fun isAnyWindowShow(): Boolean {
        var isShow = false
        windows.forEach {
            if (it.isWindowShow()) {
                isShow = true
            }
        }
        return isShow
    }

    fun hasVisibleTypeOneWindow(): Boolean {
        var isShow = false
        windows.forEach {
            if (it.isWindowShow() && it.windowType() == IWindow.TYPE_OVERLAY) {
                isShow = true
            }
        }
        return isShow
    }


}
