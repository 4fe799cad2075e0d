/*
 * Callback interface that reports a toolbar's scrim being shown or hidden, along with an alpha
 * value.
 */
package com.qualeno.framework.widget.toolbar

import androidx.appcompat.widget.Toolbar

interface ToolbarOnScrimListener {
    fun onScrimChanged(toolBar: Toolbar, shown: Boolean, alpha: Int)
}
