/*
 * Detects repeated clicks with one timestamp shared by every caller.
 */
package com.qualeno.framework.utilities

/**
 * 避免短时间内多次点击
 */
object NoDoubleClickUtil {

    // 两次点击时间间隔，单位毫秒
    private var intervalMillis: Long = 600

    // 上一次点击的时间
    private var lastClickTime: Long = 0

    /**
     * 判断是否是快速点击
     */
    val isFastClick: Boolean
        get() {
            val currentTimeMillis = System.currentTimeMillis()
            val timeInterval = currentTimeMillis - lastClickTime
            lastClickTime = currentTimeMillis
            // Every read records the time, so two reads 300 ms apart give true. A gap of 600 ms or
            // more, or a negative gap, gives false.
            return timeInterval in 0..(intervalMillis - 1)
        }
}
