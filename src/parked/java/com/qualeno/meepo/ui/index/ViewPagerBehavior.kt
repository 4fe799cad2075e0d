/*
 * Slides a ViewPager vertically between a collapsed and an expanded offset in response to nested
 * vertical scrolls, consuming the distance it uses so the scrolling child only receives the rest.
 * Upward scrolls collapse the pager first; downward scrolls expand it only once the scrolling
 * target and every view inside it are at their top.
 */
package com.qualeno.meepo.ui.index

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.qualeno.meepo.R
import unnamed.getStatusBarHeight

private const val TAG = "ViewPagerBehavior"

/**
 * 随嵌套滑动在收缩高度与展开高度之间平移 [ViewPager]
 */
class ViewPagerBehavior : CoordinatorLayout.Behavior<ViewPager> {

    //收缩高度
    private var collapseHeight: Float = 0f

    //完全展开高度
    private var expandHeight: Float = 0f

    /**
     * The no-argument constructor leaves both offsets at 0.
     */
    constructor() : super()

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        // Each offset is a dimension resource plus the status bar height; context must be non-null
        // here.
        collapseHeight = context!!.resources.getDimension(R.dimen.discover_header_collapse_height) + getStatusBarHeight(context)
        expandHeight = context.resources.getDimension(R.dimen.discover_header_expand_height) + getStatusBarHeight(context)
    }

    override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, child: ViewPager, directTargetChild: View, target: View, axes: Int, type: Int): Boolean {
        return (axes and View.SCROLL_AXIS_VERTICAL) != -1
    }

    override fun onNestedPreScroll(coordinatorLayout: CoordinatorLayout, child: ViewPager, target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        //如果target为recyclerview，需要对recyclerview进行滑动距离条件判断
        Log.d(TAG, "onNestedPreScroll target  = $target")
        if (dy > 0 && child.translationY > collapseHeight) {
            //上滑
            val translationY = child.translationY - dy
            // Example: collapseHeight 100, translationY 130 and dy 50 give 80, not above 100, so
            // the pager stops at 100 and consumed[1] is 50 - (100 - 80) = 30, the distance
            // actually moved.
            if (translationY > collapseHeight.toInt()) {
                child.translationY = translationY
                consumed[1] = dy   //全部消耗
            } else {
                //如果位移超出Toolbar总高度， 将剩余部分的距离消耗
                child.translationY = collapseHeight
                consumed[1] = (dy - (collapseHeight - translationY)).toInt()
            }
        } else if (dy < 0 && child.translationY < expandHeight && isScrolledToTop(target)) {
            //下滑
            val translationY = child.translationY - dy
            // Example: expandHeight 300, translationY 280 and dy -50 give 330, so the pager stops
            // at 300 and consumed[1] is -50 + (330 - 300) = -20.
            if (translationY < expandHeight.toInt()) {
                //每一次位移重置消耗值
                child.translationY = translationY
                consumed[1] = dy
            } else {
                child.translationY = expandHeight
                consumed[1] = (dy + (translationY - expandHeight)).toInt()
            }
        }
    }


    /**
     * 判断ViewPager下滑是否处于顶部
     * @param view target
     */
    private fun isScrolledToTop(view: View): Boolean {
        // Recurses into every descendant: a group counts as at its top only if neither it nor any
        // child can still scroll upward.
        if (view is ViewGroup) {
            if (view.canScrollVertically(-1)) {
                return false;
            } else {
                val childCount = view.childCount;
                for (i in 0..childCount) {
                    val child = view.getChildAt(i);
                    if (child != null && !isScrolledToTop(child)) {
                        return false; //如果有子view未处于顶部，则返回false
                    }
                }
                // 没有子view或者所有子view均处于顶部
                return true;
            }
        } else if (view is RecyclerView) {
            return !view.canScrollVertically(-1);
        }
        return !view.canScrollVertically(-1);
    }


}
