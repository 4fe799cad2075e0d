package com.qualeno.framework.utilities;

import android.content.Context;

import java.util.Calendar;
import java.util.Date;

/**
 * A date told relative to now: "刚刚", "5分钟前", "3小时前", "昨天 08:30", "05-12", "2018-05-12".
 */
public final class RelativeDateFormat {
    private static final long MINUTE = 60_000L;
    private static final long HOUR = 60 * MINUTE;

    private RelativeDateFormat() {
    }

    public static String format(Context context, Date date) {
        Date now = new Date();
        long delta = now.getTime() - date.getTime();
        if (delta < MINUTE) {
            return "刚刚";
        }
        if (delta < HOUR) {
            return delta / MINUTE + "分钟前";
        }
        int days = DateUtil.daysBetween(date, now);
        if (days == 0) {
            return delta / HOUR + "小时前";
        }
        if (days == 1) {
            return "昨天 " + DateUtil.format(date, "HH:mm");
        }
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        boolean sameYear = then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
        return DateUtil.format(date, sameYear ? "MM-dd" : "yyyy-MM-dd");
    }

    public static String format(Context context, long timestamp) {
        return format(context, DateUtil.toDate(timestamp));
    }
}
