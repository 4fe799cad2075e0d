/*
 * Pairs an optional title with one optional PopupItem; either may be null.
 */
package com.qualeno.framework.widget.popup

import androidx.annotation.Keep

@Keep
data class Section(val title: String?, val item: PopupItem?)
