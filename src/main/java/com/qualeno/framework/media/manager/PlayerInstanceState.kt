/*
 * Immutable snapshot of one path's state code and position; the all-default instance stands for a
 * path with no saved state.
 */
package com.qualeno.framework.media.manager

import androidx.annotation.Keep

@Keep
data class PlayerInstanceState(val path:String = "",val state :Int = 0, val position:Long = 0L)
