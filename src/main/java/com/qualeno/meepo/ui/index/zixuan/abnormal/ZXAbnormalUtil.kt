/*
 * Holds a module-level tag cache that callers can only read through a Map view, and a Context
 * extension that turns a message time into a Chinese date-and-time label.
 */
package com.qualeno.meepo.ui.index.zixuan.abnormal

import android.content.Context

import com.qualeno.framework.utilities.DateUtil

import java.util.Date
import java.util.HashMap

private val tagCache: MutableMap<String, String> = HashMap()

fun getTagCache(): Map<String, String> {
    return tagCache
}

fun Context.formatTimeLabel(currentDate: Date): String {
    val sb = StringBuilder()
    sb.append("")
    if (DateUtil.isSameDay(currentDate, Date())) {
        sb.append("今天" + " " + DateUtil.formatDate(currentDate, "MM月dd日"))
    } else if (DateUtil.isSameDay(currentDate, Date(Date().time - 24 * 60 * 60 * 1000))) {
        sb.append("昨天" + " " + DateUtil.formatDate(currentDate, "MM月dd日"))
    } else {
        sb.append(DateUtil.formatDate(currentDate, "yyyy年MM月dd日"))
    }
    // Every branch gets the time of day appended after a space, whichever date format was chosen.
    sb.append(" " + DateUtil.formatTimeOfDay(this, currentDate))
    return sb.toString()
}
