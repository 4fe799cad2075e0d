/*
 * Fades a toolbar's background in as a list that shares its parent scrolls, and reports when the
 * fade reaches or leaves full opacity. attach finds the first RecyclerView among the toolbar's
 * siblings and drives a local update function from two sources: the list's scroll events, and one
 * posted call that sets the starting state after layout.
 */
package com.qualeno.framework.widget.toolbar

import android.graphics.Color
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.qualeno.framework.widget.R
import com.qualeno.framework.widget.WSCNToolbar

/**
 * Toolbar over a list header: as the list beside it scrolls, the toolbar's white background fades in
 * over twice the toolbar's height, and the listener hears when the scrim is shown (fully opaque)
 * or hidden again.
 */
object ToolbarScrimHelper {

    @JvmStatic
    fun attach(toolbar: WSCNToolbar, listener: ToolbarOnScrimListener) {
        // If the toolbar has no ViewGroup parent or no RecyclerView sibling, nothing is attached.
        val parent = toolbar.parent as? ViewGroup ?: return
        val list = (0 until parent.childCount).map { parent.getChildAt(it) }.firstOrNull { it is RecyclerView } as RecyclerView?
                ?: return
        val internal = toolbar.findViewById<Toolbar>(R.id.internel_toolbar)
        // Null until the first update, so the first call always reports; later calls report only
        // when the shown state flips.
        var shown: Boolean? = null
        fun update(offset: Int) {
            // Kept at 1 or more so a toolbar of zero height does not divide by zero.
            val range = (toolbar.height * 2).coerceAtLeast(1)
            // Example: a 56 px toolbar gives a range of 112. An offset of 56 then gives alpha 127,
            // and any offset of 112 or more gives 255.
            val alpha = (offset * 255 / range).coerceIn(0, 255)
            toolbar.setBackgroundColor(Color.argb(alpha, 255, 255, 255))
            val nowShown = alpha == 255
            if (nowShown != shown) {
                shown = nowShown
                listener.onScrimChanged(internal, nowShown, alpha)
            }
        }
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                update(recyclerView.computeVerticalScrollOffset())
            }
        })
        toolbar.post { update(list.computeVerticalScrollOffset()) }
    }
}
