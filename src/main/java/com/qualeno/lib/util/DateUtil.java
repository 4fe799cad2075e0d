/*
 * Date helpers: format milliseconds with a pattern, read the current time in seconds, and
 * re-format a day string. A new formatter is made on each call, so no formatter is shared between
 * threads.
 */
package com.qualeno.lib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static String getDateStringByLong(long millis, String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date(millis));
    }

    /**
     * The current time in unix seconds.
     */
    public static long getDate2Unix() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Re-formats a day given as "yyyy-MM-dd" (or "yyyyMMdd"); text in neither form is returned as
     * it is.
     */
    public static String getDateStringByTimeStr(String time, String format) {
        // A dash selects the dashed pattern. Null takes yyyyMMdd, and the NullPointerException it
        // causes is caught, so null is returned.
        String pattern = time != null && time.indexOf('-') >= 0 ? "yyyy-MM-dd" : "yyyyMMdd";
        try {
            // parse reads only a leading match, so text after the day is ignored.
            Date date = new SimpleDateFormat(pattern, Locale.CHINA).parse(time);
            return new SimpleDateFormat(format, Locale.CHINA).format(date);
        } catch (ParseException | NullPointerException e) {
            return time;
        }
    }
}
