/*
 * A CoordinatorLayout behavior that slides a ViewPager up and down between two fixed translationY
 * bounds. It handles only vertical nested scrolls. It acts only while the scrolling child is at
 * its top, so the list scrolls on its own once it has moved down. Any scroll the pager takes is
 * written into consumed[1], which stops the child from scrolling by that amount too.
 */
package com.qualeno.meepo.ui.premium.bangdan

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.viewpager.widget.ViewPager
import com.qualeno.meepo.R
import org.jetbrains.anko.dip
import unnamed.getStatusBarHeight

class BangDanBehavior(context: Context?, attrs: AttributeSet?) : CoordinatorLayout.Behavior<ViewPager>(context, attrs) {
    /**
     * The lower bound of translationY, where the pager sits fully collapsed: the collapsed header
     * height plus the status bar.
     */
    private var collapsedTranslationY = context!!.resources.getDimension(R.dimen.discover_header_collapse_height) + context.getStatusBarHeight()
    /**
     * The upper bound, where the pager is fully expanded. It equals the starting translationY that
     * BangdanActivity gives the pager.
     */
    private var expandedTranslationY = context!!.resources.getDimension(R.dimen.bangdan_header_height) + context.getStatusBarHeight() - context.dip(80)

    override fun onNestedPreScroll(coordinatorLayout: CoordinatorLayout, child: ViewPager, target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        // canScrollVertically(-1) is false when the target can't scroll further up. Only then does
        // the pager move; otherwise the whole dy is left to the target.
        if (dy != 0 && !target.canScrollVertically(-1)) {
            Log.d("BangDanBehavior", "dy  = $dy ，translationY = ${child.translationY},consumed[1] = ${consumed[1]}")

            // A positive dy moves the pager toward the collapsed bound. It is ignored once the
            // pager is already at or above that bound.
            if (dy > 0 && child.translationY > collapsedTranslationY) {
                val newTranslationY = child.translationY - dy
                if (newTranslationY > collapsedTranslationY) {
                    child.translationY = newTranslationY
                    // The whole dy is taken, so the child list does not scroll during this step.
                    consumed[1] = dy
                } else {
                    // The consumed value is truncated to an Int, so a fractional gap between
                    // translationY and the bound is dropped.
                    consumed[1] = (child.translationY - collapsedTranslationY).toInt()
                    child.translationY = collapsedTranslationY
                    // Clamped at the collapsed position. Example: translationY 120, collapsed 100,
                    // dy 30 gives newTranslationY 90, so the pager stops at 100 and consumed is
                    // 20.
                }
            } else if (dy < 0 && child.translationY < expandedTranslationY) {
                val newTranslationY = child.translationY - dy
                if (newTranslationY < expandedTranslationY) {
                    child.translationY = newTranslationY
                    consumed[1] = dy
                } else {
                    consumed[1] = (child.translationY - expandedTranslationY).toInt()
                    child.translationY = expandedTranslationY
                    // Clamped at the expanded position. Example: translationY 280, expanded 300,
                    // dy -30 gives newTranslationY 310, so the pager stops at 300 and consumed is
                    // -20.
                }
            }
        }

        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)
    }


    override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, child: ViewPager, directTargetChild: View, target: View, axes: Int, type: Int): Boolean {
        // Kotlin evaluates the infix and before !=, so this checks the masked bits. Horizontal
        // swipes are never claimed, which leaves ViewPager paging alone.
        return axes and ViewCompat.SCROLL_AXIS_VERTICAL != 0
    }
}
