/*
 * Turns a timestamp into a Date through DateUtil and tells whether the present moment falls
 * between two dates.
 */
package com.qualeno.meepo.density;

import com.qualeno.framework.utilities.DateUtil;

import java.util.Date;

/**
 * Time helpers of the splash ad: its start and end stamps and whether now lies between them.
 */
public final class TimeUtils {
    private TimeUtils() {
    }

    public static Date parseDate(long timestamp) {
        return DateUtil.toDate(timestamp);
    }

    public static boolean isInPeriod(Date start, Date end) {
        Date now = new Date();
        // Both ends count: a present moment equal to start or to end is inside.
        return !now.before(start) && !now.after(end);
    }
}
