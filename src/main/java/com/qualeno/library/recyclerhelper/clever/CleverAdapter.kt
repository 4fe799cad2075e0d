/*
 * Kotlin extensions that turn lambdas into one ItemClickListener and install it on a
 * CleverV2Adapter. Every entry point ends in setOnItemClickListeners, which builds a fresh
 * listener each time, so each call replaces whatever listener the adapter held and the last call
 * wins.
 */
package com.qualeno.library.recyclerhelper.clever

import android.os.Build
import android.view.View
import androidx.annotation.RequiresApi
import com.qualeno.framework.widget.recycler.clever.ItemClickListener

@RequiresApi(Build.VERSION_CODES.KITKAT)
fun CleverV2Adapter<*, *>.setOnItemClick(action: (view: View, pos: Int) -> Unit) {
    setOnItemClickListeners(itemClick = action)
}

@RequiresApi(Build.VERSION_CODES.KITKAT)
fun CleverV2Adapter<*, *>.setOnItemChildClick(action: (view: View, pos: Int) -> Unit) {
    // Child clicks reach the listener through onItemLongClick, because CleverHolderCompat's
    // childClick calls that method, so the action goes into that slot.
    setOnItemClickListeners(itemLongClick = action)
}

fun CleverV2Adapter<*, *>.setOnItemClickListeners(itemClick: ((view: View, pos: Int) -> Unit)? = null, itemLongClick: ((view: View, pos: Int) -> Unit)? = null) {
    setItemClickListener(object : ItemClickListener {
        override fun onItemClick(view: View, position: Int) {
            // A null slot turns the event into a silent no-op.
            itemClick?.invoke(view, position)
        }

        override fun onItemLongClick(view: View, position: Int) {
            itemLongClick?.invoke(view, position)
        }
    })
}

/** Same as [setOnItemClick]. */
@RequiresApi(Build.VERSION_CODES.KITKAT)
fun CleverV2Adapter<*, *>.onItemClick(action: (view: View, pos: Int) -> Unit) = setOnItemClick(action)

/** Same as [setOnItemClick] on [adapter]. */
@RequiresApi(Build.VERSION_CODES.KITKAT)
@JvmName("onItemClickOf")
fun onItemClick(adapter: CleverV2Adapter<*, *>, action: (view: View, pos: Int) -> Unit) = adapter.setOnItemClick(action)
