package com.qualeno.framework.utilities;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Date helpers. A timestamp may be given in seconds (as the servers send it) or in milliseconds:
 * a value below 10^11 is read as seconds.
 */
public final class DateUtil {
    private static final long SECONDS_LIMIT = 100_000_000_000L;
    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private DateUtil() {
    }

    /** The timestamp in milliseconds, whether it was given in seconds or milliseconds. */
    public static long toMillis(long timestamp) {
        return timestamp < SECONDS_LIMIT ? timestamp * 1000 : timestamp;
    }

    public static Date toDate(long timestamp) {
        return new Date(toMillis(timestamp));
    }

    public static Date timestampToDate(long timestamp) {
        return toDate(timestamp);
    }

    public static Date fromTimestamp(long timestamp) {
        return toDate(timestamp);
    }

    public static Date parse(long timestamp) {
        return toDate(timestamp);
    }

    public static Date parseDate(long timestamp) {
        return toDate(timestamp);
    }

    public static Date string2Data(long timestamp) {
        return toDate(timestamp);
    }

    /** Parses a "yyyy-MM-dd" date. */
    public static Date convertStringToDate(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String format(long timestamp, String pattern) {
        return format(toDate(timestamp), pattern);
    }

    public static String formatDate(Date date, String pattern) {
        return format(date, pattern);
    }

    public static String formatDate(long timestamp, String pattern) {
        return format(timestamp, pattern);
    }

    public static String formatData(Date date, String pattern) {
        return format(date, pattern);
    }

    public static String formatDateByPattern(Date date, String pattern) {
        return format(date, pattern);
    }

    public static String dateToString(Date date, String pattern) {
        return format(date, pattern);
    }

    public static String convertDataToString(Date date, String pattern) {
        return format(date, pattern);
    }

    public static String formatMillis(long timestamp, String pattern) {
        return format(timestamp, pattern);
    }

    public static String formatMillisWithPattern(long timestamp, String pattern) {
        return format(timestamp, pattern);
    }

    public static String longToDate(long timestamp, String pattern) {
        return format(timestamp, pattern);
    }

    public static String formatTime(long timestamp, String pattern) {
        return format(timestamp, pattern);
    }

    public static String formatTime(Date date) {
        return format(date, "HH:mm");
    }

    public static String formatTimestamp(long timestamp, String pattern) {
        return format(timestamp, pattern);
    }

    public static String formatTimeStamp(long timestamp, String pattern) {
        return format(timestamp, pattern);
    }

    public static String formatSeconds(long timestamp, String pattern) {
        return format(timestamp, pattern);
    }

    public static String formatDateWithPattern(long timestamp, String pattern) {
        return format(timestamp, pattern);
    }

    public static String formatString(long timestamp, String pattern) {
        return format(timestamp, pattern);
    }

    public static String timeStampToDate(long timestamp, String pattern) {
        return format(timestamp, pattern);
    }

    public static String timeStampToDate(long timestamp) {
        return format(timestamp, "MM-dd HH:mm");
    }

    public static String dateFormat(long timestamp) {
        return format(timestamp, "yyyy-MM-dd");
    }

    public static String toDisplayDate(long timestamp) {
        return format(timestamp, "yyyy-MM-dd");
    }

    public static String formatDay(Date date) {
        return format(date, "MM月dd日");
    }

    public static String getCurrentTime(String pattern) {
        return format(new Date(), pattern);
    }

    /** Now, in seconds. */
    public static long currentTime() {
        return System.currentTimeMillis() / 1000;
    }

    public static long getCurrentTimestamp() {
        return currentTime();
    }

    /** Now, in milliseconds. */
    public static long now() {
        return System.currentTimeMillis();
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /** The start of today, in seconds. */
    public static long today() {
        return startOfDay(new Date()).getTimeInMillis() / 1000;
    }

    public static boolean isSameDay(Date a, Date b) {
        return startOfDay(a).equals(startOfDay(b));
    }

    /** Calendar days from {@code from} to {@code to}: 0 on the same day, 1 for the next day. */
    public static int daysBetween(Date from, Date to) {
        long millis = startOfDay(to).getTimeInMillis() - startOfDay(from).getTimeInMillis();
        return (int) Math.round(millis / (double) TimeUnit.DAYS.toMillis(1));
    }

    /** "今天", "昨天" or "明天" for those days, else the day of the week. */
    public static String describeDate(Context context, Date date) {
        switch (daysBetween(new Date(), date)) {
            case 0:
                return "今天";
            case -1:
                return "昨天";
            case 1:
                return "明天";
            default:
                return formatTimeOfDay(context, date);
        }
    }

    public static String getDayDescription(Context context, Date date) {
        return describeDate(context, date);
    }

    /** The day of the week of the date. */
    public static String formatTimeOfDay(Context context, Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    private static Calendar startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
