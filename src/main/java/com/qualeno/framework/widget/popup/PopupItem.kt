/*
 * Describes one popup menu row: label, right icon, label colour and callback.
 */
package com.qualeno.framework.widget.popup

import androidx.annotation.ColorInt
import androidx.annotation.Keep

@Keep
data class PopupItem(val label: String, val rightIcon: Int, @ColorInt val labelColor: Int, val callback: () -> Unit)
