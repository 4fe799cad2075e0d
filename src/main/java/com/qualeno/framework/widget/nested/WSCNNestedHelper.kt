/*
 * Wires a WSCNNestedScrollView to its list. It hands the scroll view the INestedCompat that sets
 * how far it scrolls before the list does, and enables nested scrolling on the list. After layout,
 * it gives the list the scroll view's height.
 */
package com.qualeno.framework.widget.nested

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView

/**
 * Joins an article's scroll view with the list at its bottom: the list gets the scroll view's
 * visible height, and the scroll view scrolls first until the part above the list is passed.
 */
object WSCNNestedHelper {

    interface INestedCompat {
        /** Height of everything above the list in the scroll view. */
        fun getMaxScrollHeight(): Int = getTotalContentHeight()

        /**
         * With both defaults the limit is 0, and the scroll view never scrolls ahead of the list.
         */
        fun getTotalContentHeight(): Int = 0
    }

    @JvmStatic
    fun bindNestedScroll(activity: Activity?, scrollView: WSCNNestedScrollView, recyclerView: RecyclerView, compat: INestedCompat) {
        // With no activity, or one that is finishing, nothing is bound.
        if (activity == null || activity.isFinishing) return
        scrollView.nestedCompat = compat
        recyclerView.isNestedScrollingEnabled = true
        // Posted so the scroll view has been laid out; the list is resized only when that height
        // is positive and differs.
        scrollView.post {
            val params = recyclerView.layoutParams
            if (params != null && scrollView.rootViewHeight > 0 && params.height != scrollView.rootViewHeight) {
                params.height = scrollView.rootViewHeight
                recyclerView.layoutParams = params
            }
        }
    }

    /**
     * Same as bindNestedScroll.
     */
    @JvmStatic
    fun attach(activity: Activity?, scrollView: WSCNNestedScrollView, recyclerView: RecyclerView, compat: INestedCompat) =
            bindNestedScroll(activity, scrollView, recyclerView, compat)
}
