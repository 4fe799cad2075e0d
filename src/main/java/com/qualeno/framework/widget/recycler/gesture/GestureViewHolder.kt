/*
 * Base holder read by GestureAdapter and GestureTouchHelperCallback. By default a row has no
 * handle and can neither be dragged nor swiped.
 */
package com.qualeno.framework.widget.recycler.gesture

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A row that may be dragged by its handle ([getDraggableView]) and swiped away. */
abstract class GestureViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /** The view that starts a drag when touched; null when the row has none. */
    open fun getDraggableView(): View? = null

    open fun canDrag(): Boolean = false

    open fun canSwipe(): Boolean = false
}
