/*
 * A vertical linear layout manager whose vertical scrolling can be switched off at run time. The
 * flag is combined with the base check in canScrollVertically, so scrolling works only when both
 * allow it.
 */
package com.qualeno.framework.widget.recycler

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

class VerticalLayoutManager(context: Context?) : LinearLayoutManager(context) {
    init{
        this.orientation = VERTICAL
    }

    private var scrollEnabled: Boolean = true

    fun setScrollEnabled(mEnable: Boolean) {
        scrollEnabled = mEnable
    }

    fun isScrollEnabled(): Boolean {
        return scrollEnabled
    }

    override fun canScrollVertically(): Boolean {
        return scrollEnabled && super.canScrollVertically()
    }
}
