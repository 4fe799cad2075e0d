/*
 * Passes a holder to ItemTouchHelper.startDrag; GestureAdapter calls it when a row's handle is
 * touched.
 */
package com.qualeno.framework.widget.recycler.gesture

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/** Starts the drag of a row through the list's ItemTouchHelper. */
class GestureListener(private val touchHelper: ItemTouchHelper) {
    fun onStartDrag(holder: RecyclerView.ViewHolder) {
        touchHelper.startDrag(holder)
    }
}
