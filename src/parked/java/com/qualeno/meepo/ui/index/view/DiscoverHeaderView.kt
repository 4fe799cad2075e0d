/*
 * Stacks an expanded and a collapsed discover header and switches between them as nested scrolling
 * in a CoordinatorLayout moves content. The view supplies its own Behavior, which moves the
 * expanded bar up by each scroll step, or back down only once the target is at its top. The
 * resulting collapse fraction sets both bars' alpha and visibility and is posted on RxBus.
 */
package com.qualeno.meepo.ui.index.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout.AttachedBehavior
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.qualeno.framework.rx.RxBus
import com.qualeno.meepo.R

import kotlinx.android.synthetic.main.view_discover_header.view.*

import org.jetbrains.anko.topPadding

import getStatusBarHeight

private const val TAG = "DiscoverHeaderView"

class DiscoverHeaderView @JvmOverloads constructor(
        context: Context?, attrs: AttributeSet? = null
) : LinearLayout(context, attrs), AttachedBehavior {
    /**
     * Both heights include the status bar height, so their difference, which is the bar's travel,
     * comes only from the two dimension resources.
     */
    private var expandHeight: Float = 0f
    private var collapseHeight: Float = 0f

    init {
        topPadding = context.getStatusBarHeight()
        View.inflate(context, R.layout.view_discover_header, this)
        // Starts hidden because the header begins fully expanded.
        collapse_bar.alpha = 0f
        expandHeight = context!!.resources.getDimension(R.dimen.discover_header_expand_height) + context.getStatusBarHeight()
        collapseHeight = context.resources.getDimension(R.dimen.discover_header_collapse_height) + context.getStatusBarHeight()
    }

    fun bindPager(viewPager: ViewPager) {
        expand_bar.bindPager(viewPager)
        collapse_bar.bindPager(viewPager)
    }


    override fun getBehavior(): CoordinatorLayout.Behavior<*> {
        return Behavior()
    }

    // Slides the expanded bar away while content scrolls up and fades in the collapsed bar
    inner class Behavior : CoordinatorLayout.Behavior<View> {
        constructor() : super()
        constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

        override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, child: View, directTargetChild: View, target: View, axes: Int, type: Int): Boolean {
            return axes and ViewCompat.SCROLL_AXIS_VERTICAL != -1
        }

        override fun onNestedPreScroll(coordinatorLayout: CoordinatorLayout, child: View, target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {

            if (dy > 0) {
                // When content scrolls up, the bar moves up by dy and is clamped at minus the
                // travel. For example, with a 100 px travel, a translation of -90 and a dy of 30
                // give -120, which is clamped to -100.
                if (expand_bar.translationY > -(expandHeight - collapseHeight)) {
                    val diffTranslationY = expand_bar.translationY - dy
                    if (diffTranslationY > -(expandHeight - collapseHeight)) {
                        expand_bar.translationY = diffTranslationY
                    } else {
                        expand_bar.translationY = -(expandHeight - collapseHeight)
                    }
                }
            }
            // When content scrolls down, the bar is pulled back only after the target cannot
            // scroll further up, so the list reaches its top before the header expands again;
            // translation is clamped at 0.
            if (dy < 0 && expand_bar.translationY < 0 && isAtTop(target)) {
                val diffTranslationY = expand_bar.translationY - dy
                if (diffTranslationY < 0) {
                    expand_bar.translationY = diffTranslationY
                } else {
                    expand_bar.translationY = 0f
                }
            }

            // The fraction is 0 when the header is fully expanded and 1 at the clamp. For example,
            // -70 over a 100 px travel gives 0.7, the point at which the collapsed bar appears at
            // alpha 0.7.
            val percent = expand_bar.translationY / -(expandHeight - collapseHeight)
            if (percent >= 0.7f) {
                collapse_bar.alpha = percent
                collapse_bar.visibility = View.VISIBLE
            } else {
                collapse_bar.visibility = View.INVISIBLE

            }

            val alpha = 1 - percent
            // Posts true only when the fraction is 0, meaning the header is fully expanded.
            RxBus.post(101, alpha >= 1f)
            expand_bar.alpha = alpha
            // Nothing here writes to consumed, so the scroll is observed but not taken from the
            // target.
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)
        }

        override fun onNestedScroll(coordinatorLayout: CoordinatorLayout, child: View, target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int) {

            super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type)
        }

        /**
         * A view counts as at top when it cannot scroll up; a ViewGroup also needs every non-null
         * child to be at its top, checked recursively.
         */
        private fun isAtTop(view: View): Boolean {
            when (view) {
                is ViewGroup -> {
                    if (view.canScrollVertically(-1)) {
                        return false
                    } else {
                        (0..view.childCount).map { view.getChildAt(it) }.forEach {
                            if (it != null && !isAtTop(it)) {
                                return false
                            }
                        }
                    }
                }
                is RecyclerView -> {
                    return !view.canScrollVertically(-1)
                }
                else -> return !view.canScrollVertically(-1)
            }
            return !view.canScrollVertically(-1)
        }
    }

}
