/*
 * Receives taps and long presses on the list item at a position.
 */
package com.qualeno.framework.widget.recycler.clever

import android.view.View

interface ItemClickListener {
    fun onItemClick(view: View, position: Int)
    fun onItemLongClick(view: View, position: Int)
}
