/*
 * Extension helpers that set up RecyclerView scrolling, dividers and drag gestures.
 * observeScrollChanged and observeScrollState both go through setScrollCallbacks, which wraps the
 * lambdas in one callbacks object, registers it and returns it. scrollToTopAndRefresh only does
 * its work when the layout manager is a FastSmoothScrollManager, such as the one
 * setFastScrollLayout installs. In that case it picks a delay from how far down the list is, then
 * runs the refresh.
 */
package com.qualeno.framework.widget.recycler

import android.util.Log
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks
import com.github.ksoichiro.android.observablescrollview.ScrollState
import com.qualeno.framework.widget.recycler.decoration.HorizontalDividerItemDecoration
import com.qualeno.framework.widget.recycler.gesture.GestureAdapter
import com.qualeno.framework.widget.recycler.gesture.GestureListener
import com.qualeno.framework.widget.recycler.gesture.GestureTouchHelperCallback

/**
 * Only the scroll-change handler is passed, so up and cancel events do nothing here.
 */
fun ObservableRecyclerView.observeScrollChanged(action: (scrollY: Int, firstScroll: Boolean, dragging: Boolean) -> Unit): ObservableScrollViewCallbacks {
    return setScrollCallbacks(action)
}

/**
 * Only the up-or-cancel handler is passed, so scroll changes do nothing here.
 */
fun ObservableRecyclerView.observeScrollState(action: (state: ScrollState) -> Unit): ObservableScrollViewCallbacks {
    return setScrollCallbacks(upOrCancel = action)
}

/**
 * Either lambda may be null, and its event is then dropped. The object that was registered is
 * returned so the caller can keep it.
 */
fun ObservableRecyclerView.setScrollCallbacks(scrollChanged: ((scrollY: Int, firstScroll: Boolean, dragging: Boolean) -> Unit)? = null,
                                              upOrCancel: ((state: ScrollState) -> Unit)? = null): ObservableScrollViewCallbacks {
    val callbacks: ObservableScrollViewCallbacks = object : ObservableScrollViewCallbacks {
        override fun onScrollChanged(scrollY: Int, firstScroll: Boolean, dragging: Boolean) {
            scrollChanged?.invoke(scrollY, firstScroll, dragging)
        }

        override fun onDownMotionEvent() {

        }

        override fun onUpOrCancelMotionEvent(scrollState: ScrollState?) {
            upOrCancel?.invoke(scrollState!!)
        }

    }
    setScrollViewCallbacks(callbacks)
    return callbacks
}

fun RecyclerView.setFastScrollLayout(): RecyclerView {
    layoutManager = FastSmoothScrollManager(context)
    return this
}

/**
 * The scroll to the top starts before any check. With any other layout manager the function
 * returns after that and the refresh never runs.
 */
fun RecyclerView.scrollToTopAndRefresh(refresh: (() -> Unit)?) {
    smoothScrollToPosition(0)
    val firstVisibleItem = when (val manager = layoutManager) {
        is FastSmoothScrollManager -> {
            val firstItem = manager.findFirstCompletelyVisibleItemPosition()
            // An adapter must already be attached, because !! throws when it is null.
            val itemCount = adapter!!.itemCount
            Log.d("@@@@@", "itemCount: $itemCount , firstItem: $firstItem")
            smoothScrollToPosition(0)
            val isLoadMore = itemCount - firstItem < 20
            Log.d("@@@@@", "refresh status: $isLoadMore")
            firstItem
        }
        else -> {
            return
        }
    }
    // The first completely visible position picks the timing. Positions below 5, including -1 when
    // no item is fully visible, refresh at once. For example, position 12 waits 500 ms and
    // position 45 waits 1300 ms.
    if (firstVisibleItem < 5) {
        refresh?.invoke()
    } else {
        // Give the smooth scroll time to reach the top before refreshing
        val delay = if (firstVisibleItem < 30) {
            500L
        } else {
            1300L
        }
        postDelayed({
            refresh?.invoke()
        }, delay)
    }
}

/**
 * Draws full-width dividers by passing zero insets.
 */
fun RecyclerView.addDivider(size: Int, @ColorInt color: Int) {
    addDividerWithInsets(size, color, 0, 0)
}

/**
 * Builds a horizontal divider of the given size and colour, inset at the start and end. It is also
 * drawn after the last item.
 */
fun RecyclerView.addDividerWithInsets(size: Int, @ColorInt color: Int, insetStart: Int, insetEnd: Int) {
    val itemDecoration = HorizontalDividerItemDecoration.Builder(context)
        .size(size)
        .margin(insetStart, insetEnd)
        .color(color)
        .showLastDivider()
        .build()
    addItemDecoration(itemDecoration)
}

/**
 * Does nothing unless the adapter is a GestureAdapter. Otherwise it enables swipe and long-press
 * drag and attaches an ItemTouchHelper. The adapter gets a listener that wraps that helper.
 */
fun RecyclerView.attachGestureHelper() {
    if (adapter is GestureAdapter<*, *>) {
        val callback = GestureTouchHelperCallback(adapter as GestureAdapter<*, *>)
        callback.setSwipeEnabled(true)
        callback.setLongPressDragEnabled(true)
        // The callback receives whichever layout manager is set at the moment this is called.
        callback.setLayoutManager(layoutManager)
        val helper = ItemTouchHelper(callback)
        helper.attachToRecyclerView(this)
        (adapter as GestureAdapter<*, *>).setGestureListener(GestureListener(helper))
    }
}

/** Lays the list out as a vertical list; returns it for chaining. */
fun RecyclerView.vertical(): RecyclerView {
    // reverseLayout is false, so item 0 sits at the top.
    layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    return this
}
