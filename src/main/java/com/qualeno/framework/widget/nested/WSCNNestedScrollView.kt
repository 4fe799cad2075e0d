/*
 * A NestedScrollView that takes positive vertical deltas from a nested child while its own scroll
 * position is below the limit given by nestedCompat.
 */
package com.qualeno.framework.widget.nested

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.widget.NestedScrollView

/**
 * Scroll view over an article whose last child is a list: a drag that starts in the list scrolls
 * this view first, until the part above the list ([WSCNNestedHelper.INestedCompat]) is scrolled
 * past, and only then the list.
 */
class WSCNNestedScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        NestedScrollView(context, attrs, defStyleAttr) {

    internal var nestedCompat: WSCNNestedHelper.INestedCompat? = null

    /** Height of the visible part of this view. */
    val rootViewHeight: Int
        get() = height

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        val compat = nestedCompat
        if (compat != null && dy > 0 && scrollY < compat.getMaxScrollHeight()) {
            // Takes only what is left up to the limit: with a limit of 500, scrollY at 480 and dy
            // of 50, it scrolls 20 and reports 20 consumed, leaving 30 for the list.
            val step = minOf(dy, compat.getMaxScrollHeight() - scrollY)
            scrollBy(0, step)
            consumed[1] = step
            return
        }
        // Negative dy, no compat, or a limit already reached falls back to the default handling.
        super.onNestedPreScroll(target, dx, dy, consumed, type)
    }
}
