/*
 * Keeps a RecyclerView placed just below a sibling in a CoordinatorLayout, moving it whenever that
 * sibling's height or vertical translation changes.
 */
package com.qualeno.meepo.ui.index

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * 处理recyclerview滑动逻辑
 */
class RecyclerDependsBehavior(context: Context?, attrs: AttributeSet?) :
    CoordinatorLayout.Behavior<RecyclerView>(context, attrs) {

    override fun onDependentViewChanged(
        parent: CoordinatorLayout,
        child: RecyclerView,
        dependency: View
    ): Boolean {
        // The list's top is the sibling's bottom edge after translation, floored at 0; e.g. height
        // 200 with translationY -150 gives y 50, while translationY -250 gives -50, clamped to 0.
        val  y =dependency.height  + dependency.translationY
        child.y  = if (y < 0) 0f else y
        return true
    }

    /**
     * Every sibling counts as a dependency, so whichever one changes sets the list's position.
     */
    override fun layoutDependsOn(parent: CoordinatorLayout, child: RecyclerView, dependency: View): Boolean {
        return true
    }

    override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, child: RecyclerView, directTargetChild: View, target: View, axes: Int, type: Int): Boolean {
        return (axes and View.SCROLL_AXIS_VERTICAL) != -1
    }
}
