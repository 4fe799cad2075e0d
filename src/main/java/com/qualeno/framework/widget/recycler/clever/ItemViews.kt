/*
 * Item view contract: child view lookup plus window attach and detach callbacks.
 */
package com.qualeno.framework.widget.recycler.clever

import android.view.View
import androidx.annotation.LayoutRes

interface ItemViews {
    fun findView(@LayoutRes viewId: Int): View

    fun onAttachToWindow()

    fun onDetachFromWindow()
}
