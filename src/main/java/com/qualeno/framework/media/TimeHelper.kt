/*
 * Formats a millisecond duration as mm:ss, or as h:mm:ss from one hour up.
 */
package com.qualeno.framework.media

import com.google.android.exoplayer2.C

object TimeHelper {

    fun formatTime(ms: Long): String {
        var duration = ms
        if (duration == C.TIME_UNSET) duration = 0

        // Adding 500 rounds to the nearest second. For example, 3,725,400 ms gives 3725 s, shown
        // as 1:02:05, and C.TIME_UNSET shows as 00:00.
        val totalSeconds = (duration + 500) / 1000
        val seconds = totalSeconds % 60
        val minutes = totalSeconds / 60 % 60
        val hours = totalSeconds / 3600
        return if (hours > 0)
            String.format("%d:%02d:%02d", hours, minutes, seconds)
        else
            String.format("%02d:%02d", minutes, seconds)
    }
}
