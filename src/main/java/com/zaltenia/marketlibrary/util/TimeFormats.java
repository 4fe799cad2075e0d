package com.zaltenia.marketlibrary.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeFormats {

    private TimeFormats() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /** Format a Unix second with the given pattern in the default zone
     *  and locale. */
    public static String formatLocalDate(String format,long second) {
        SimpleDateFormat sd = new SimpleDateFormat(format, Locale.getDefault());
        // Seconds are multiplied by 1000 because Date takes milliseconds.
        return sd.format(new Date(second * 1000));
    }

    /** Format a Unix second with the given pattern on the US-Eastern clock. */
    public static String formatEasternDate(String format, long second) {
        SimpleDateFormat sd = new SimpleDateFormat(format, Locale.US);
        // Named zone so daylight saving shifts are applied.
        sd.setTimeZone(java.util.TimeZone.getTimeZone("America/New_York"));
        return sd.format(new Date(second * 1000));
    }

    /** A Unix second as US-Eastern hour and minute, "HHmm". */
    public static String easternHourMinute(long second) {
        SimpleDateFormat sd = new SimpleDateFormat("yyyyMMddHHmm", Locale.US);
        sd.setTimeZone(java.util.TimeZone.getTimeZone("America/New_York"));
        String stamp = sd.format(new Date(second * 1000));
        // Keeps the last four characters, e.g. 09:35 gives "0935"; an empty string is returned
        // only when the formatted stamp is 4 characters or fewer.
        return stamp.length() > 4 ? stamp.substring(stamp.length() - 4, stamp.length()) : "";
    }

    /** A Unix second on the US-Eastern clock ("HH:mm"). */
    public static String formatEasternClock(long second) {
        SimpleDateFormat sd = new SimpleDateFormat("HH:mm", Locale.US);
        sd.setTimeZone(java.util.TimeZone.getTimeZone("America/New_York"));
        return sd.format(new Date(second * 1000));
    }

    /** A Unix second as a date ("yyyyMMdd") in the default zone. */
    public static String formatLocalDay(long second) {
        SimpleDateFormat sd = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        return sd.format(new Date(second * 1000));
    }

    /**
     * Hour and minute as "HHmm" in the default zone, e.g. 13:05 gives "1305".
     */
    public static String localHourMinute(long second) {
        SimpleDateFormat sd = new SimpleDateFormat("yyyyMMddHHmm", Locale.getDefault());
        String yyyyMMddHHmm = sd.format(new Date(second * 1000));
        return yyyyMMddHHmm.length() > 4 ? yyyyMMddHHmm.substring(yyyyMMddHHmm.length() - 4, yyyyMMddHHmm.length()) : "";
    }

    /** A Unix second on the default-zone clock ("HH:mm"). */
    public static String formatLocalClock(long second) {
        SimpleDateFormat sd = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return sd.format(new Date(second * 1000));
    }

    public static boolean isTradingHours() {
        // Uses device-local hours 9 through 15 inclusive, so 15:59 still counts, and so does the
        // midday break.
        if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 9 && Calendar.getInstance().get(Calendar.HOUR_OF_DAY) <= 15) {
            return true;
        }
        return false;
    }
}
