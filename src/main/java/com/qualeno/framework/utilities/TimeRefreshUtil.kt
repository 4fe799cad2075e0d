/*
 * Answers whether now falls in a market session, reading the clock in Beijing time whatever the
 * device's zone; both public checks share within and differ only in the morning start.
 */
package com.qualeno.framework.utilities

import java.util.Calendar
import java.util.TimeZone

/**
 * The hours of the Shanghai and Shenzhen markets (Beijing time, Monday to Friday): quotes change
 * from the 9:15 call auction to 11:30 and from 13:00 to 15:00; trading proper starts at 9:30.
 */
object TimeRefreshUtil {
    private fun minuteOfDay(now: Calendar) = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)

    private fun isMarketDay(now: Calendar): Boolean {
        val day = now.get(Calendar.DAY_OF_WEEK)
        return day != Calendar.SATURDAY && day != Calendar.SUNDAY
    }

    private fun within(morningStart: Int): Boolean {
        val now = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"))
        val minute = minuteOfDay(now)
        // Both ends count: 15:00 is minute 900 and still inside, while 11:31 (691) and 12:59 (779)
        // are out.
        return isMarketDay(now) && (minute in morningStart..(11 * 60 + 30) || minute in (13 * 60)..(15 * 60))
    }

    /** Whether quotes are changing now, so screens keep polling them. */
    @JvmStatic
    fun isRefreshTime(): Boolean = within(9 * 60 + 15)

    /**
     * Same as isRefreshTime but from 9:30 (minute 570).
     */
    @JvmStatic
    fun isTradingTime(): Boolean = within(9 * 60 + 30)

    /** Whether the live news is read aloud now: during trading hours. */
    @JvmStatic
    fun messageLiveSpeakService(): Boolean = isTradingTime()
}
