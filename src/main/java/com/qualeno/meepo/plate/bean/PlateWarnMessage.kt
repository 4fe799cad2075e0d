/*
 * Holds a plate warning whose created_at is in seconds, and can round that time down to the start
 * of its minute or its day in the device's default time zone, with both results in seconds.
 */
package com.qualeno.meepo.plate.bean

import com.qualeno.meepo.bean.subject.Subject

import java.util.Calendar
import java.util.Date

class PlateWarnMessage {
    var updated_at: Long = 0L
    var created_at: Long = 0L
    var title: String? = null
    var summary: String? = null
    var image: String? = null
    var pc_image: String? = null
    var impact: Int = 0
    var id: Int = 0
    var paid_count: Int = 0
    var subjects: List<Subject>? = null

    fun getCreateAtMinute(): Long {
        val calendar = Calendar.getInstance()
        // Seconds are turned into milliseconds for Date; created_at 125 gives 120 from
        // getCreateAtMinute.
        calendar.time = Date(created_at * 1000)
        calendar.clear(Calendar.MILLISECOND)
        calendar.clear(Calendar.SECOND)
        return calendar.time.time / 1000
    }

    fun getCreateAtDay(): Long {
        val calendar = Calendar.getInstance()
        calendar.time = (Date(created_at * 1000))
        // clearing HOUR alone does not reset the hour of day
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.clear(Calendar.MINUTE)
        calendar.clear(Calendar.SECOND)
        calendar.clear(Calendar.MILLISECOND)
        // The result depends on the default time zone, so the same created_at can give different
        // days on different devices.
        return calendar.time.time / 1000
    }
}
