/*
 * Keeps its own copy of the row list and changes it in step with RecyclerView notifications.
 * moveItem and dismissItem receive GestureTouchHelperCallback's drags and swipes. A touch on a
 * holder's handle asks the GestureListener to begin a drag. Each change goes to the data change
 * listener, whose methods all default to doing nothing.
 */
package com.qualeno.framework.widget.recycler.gesture

import android.annotation.SuppressLint
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * An adapter over a list whose rows can be reordered by dragging and removed by swiping; the
 * data change listener hears of each change.
 */
abstract class GestureAdapter<T, K : GestureViewHolder> : RecyclerView.Adapter<K>() {
    /** Hears of the rows the user moved or removed. */
    interface OnDataChangeListener<T> {
        fun onItemRemoved(item: T?, position: Int) {}
        fun onItemReorder(item: T?, fromPos: Int, toPos: Int) {}
        fun onItemMoved(item: T?, fromPos: Int, toPos: Int) {}
        fun onChanged() {}
    }

    protected val data: MutableList<T> = ArrayList()
    private var listener: OnDataChangeListener<T>? = null
    private var gestureListener: GestureListener? = null

    /**
     * The list is copied, so later changes to the caller's list do not show here; null clears the
     * data.
     */
    open fun setData(list: MutableList<T>?) {
        data.clear()
        list?.let { data.addAll(it) }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = data.size

    fun setDataChangeListener(listener: OnDataChangeListener<T>) {
        this.listener = listener
    }

    fun setOnDataChangeListener(listener: OnDataChangeListener<T>) = setDataChangeListener(listener)

    fun setGestureListener(listener: GestureListener) {
        gestureListener = listener
    }

    /** Lets a touch on the row's handle start its drag. */
    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: K, position: Int) {
        // A subclass overriding this must call super to keep handles working. Returning false
        // leaves the touch to the handle view, and each bind replaces the listener.
        holder.getDraggableView()?.setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN && holder.canDrag()) {
                gestureListener?.onStartDrag(holder)
            }
            false
        }
    }

    /** Moves the row; true when it moved. */
    open fun moveItem(from: Int, to: Int): Boolean {
        // Out-of-range indices such as NO_POSITION (-1) are refused. Removing and then inserting
        // keeps the other rows in order: moving 0 to 2 in [a, b, c] gives [b, c, a].
        if (from !in data.indices || to !in data.indices) return false
        val item = data.removeAt(from)
        data.add(to, item)
        notifyItemMoved(from, to)
        listener?.onItemReorder(item, from, to)
        listener?.onItemMoved(item, from, to)
        listener?.onChanged()
        return true
    }

    open fun dismissItem(position: Int) {
        // Out-of-range positions are ignored.
        if (position !in data.indices) return
        val item = data.removeAt(position)
        notifyItemRemoved(position)
        listener?.onItemRemoved(item, position)
        listener?.onChanged()
    }
}
