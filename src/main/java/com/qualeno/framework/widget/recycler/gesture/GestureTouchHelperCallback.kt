/*
 * Connects ItemTouchHelper to a GestureAdapter. getMovementFlags picks, per holder, the drag and
 * swipe directions from the layout manager set here; onMove forwards to moveItem and onSwiped to
 * dismissItem. Long-press drag and swipe both start off, so by default drags begin only from a
 * holder's handle.
 */
package com.qualeno.framework.widget.recycler.gesture

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Drags and swipes for a [GestureAdapter]: rows move along the list's direction (any direction in
 * a grid) and are swiped away sideways, each only where its holder allows it.
 */
class GestureTouchHelperCallback(private val adapter: GestureAdapter<*, *>) : ItemTouchHelper.Callback() {
    private var swipeEnabled = false
    private var longPressDragEnabled = false
    /**
     * Left null, the list is treated as a vertical linear list.
     */
    private var layoutManager: RecyclerView.LayoutManager? = null

    fun setSwipeEnabled(enabled: Boolean) {
        swipeEnabled = enabled
    }

    fun setLongPressDragEnabled(enabled: Boolean) {
        longPressDragEnabled = enabled
    }

    fun setLayoutManager(manager: RecyclerView.LayoutManager?) {
        layoutManager = manager
    }

    override fun isLongPressDragEnabled(): Boolean = longPressDragEnabled

    override fun isItemViewSwipeEnabled(): Boolean = swipeEnabled

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // Holders of any other type can neither drag nor swipe.
        val holder = viewHolder as? GestureViewHolder ?: return 0
        // Anything that is not a horizontal LinearLayoutManager counts as vertical, null included.
        // GridLayoutManager extends LinearLayoutManager, so its orientation steers swipes too.
        val vertical = (layoutManager as? LinearLayoutManager)?.orientation != RecyclerView.HORIZONTAL
        val dragFlags = when {
            !holder.canDrag() -> 0
            // The grid check comes before orientation, so grids get all four drag directions.
            layoutManager is GridLayoutManager -> ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
            vertical -> ItemTouchHelper.UP or ItemTouchHelper.DOWN
            else -> ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
        }
        val swipeFlags = if (holder.canSwipe()) {
            if (vertical) ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT else ItemTouchHelper.UP or ItemTouchHelper.DOWN
        } else 0
        return makeMovementFlags(dragFlags, swipeFlags)
    }

    /**
     * The result of moveItem tells ItemTouchHelper whether the rows actually moved.
     */
    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean =
            adapter.moveItem(viewHolder.adapterPosition, target.adapterPosition)

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        adapter.dismissItem(viewHolder.adapterPosition)
    }
}
