/*
 * A ViewPager whose swiping can be switched off through pagingEnabled. Both touch entry points
 * return false when paging is off. An exception thrown by the base handling is printed and the
 * event is reported as unhandled.
 */
package com.qualeno.framework.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

/**
 * ViewPager that is capable of deactivating swiping functionality.
 */

open class ViewPagerCompat @kotlin.jvm.JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : ViewPager(context, attrs) {

    /*
     * Returns true if paging is enabled
     */
    /*
     * Set or deactivate paging
     */
    var pagingEnabled = true

    override fun onTouchEvent(event: MotionEvent): Boolean {
        try {
            // && short-circuits, so while paging is off the base class never sees the event and
            // the pager neither scrolls nor intercepts its children's touches.
            return pagingEnabled && super.onTouchEvent(event)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        try {
            return pagingEnabled && super.onInterceptTouchEvent(event)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }
}
