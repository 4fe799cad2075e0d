/*
 * Holds one trading day's session bounds as epoch seconds and answers whether a time falls in the
 * midday break. initTime fills the four bounds for today from the device clock and default time
 * zone. initTradingTime fills them from a given base time in seconds. The query methods compare
 * against whatever was set last, so one of the two init calls must run first.
 */
package com.qualeno.meepo.bubble.logic;

import android.util.Log;

import java.io.Serializable;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 坐标系时间范围
 */

public class BubbleTime implements Serializable {
    private static final String TAG = "BubbleTime";

    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String OPEN_TIME_PATTERN = "yyyy-MM-dd 09:30:00";
    private static final String CLOSE_TIME_PATTERN = "yyyy-MM-dd 15:00:00";
    private static final String BREAK_START_PATTERN = "yyyy-MM-dd 11:30:00";
    private static final String BREAK_END_PATTERN = "yyyy-MM-dd 13:00:00";

    /**
     * 开盘时间
     */
    public long startAt;
    /**
     * 收盘时间
     */
    public long endAt;
    /**
     * 上午休盘
     */

    public long breakStart;
    /**
     * 下午开盘时间
     */
    public long breakEnd;

    public void initTime() {
        try {
            Date date = new Date();
            // The fixed time in the pattern is literal text, so this gives today's date with
            // 09:30:00. It is then parsed back with the full pattern to a Date in the default time
            // zone.
            String start = getFormatter(OPEN_TIME_PATTERN).format(date);
            startAt = timeStamp(getFormatter(DATE_TIME_PATTERN).parse(start));
            String endStr = getFormatter(CLOSE_TIME_PATTERN).format(date);
            endAt = timeStamp(getFormatter(DATE_TIME_PATTERN).parse(endStr));
            String bStart = getFormatter(BREAK_START_PATTERN).format(date);
            breakStart = timeStamp(getFormatter(DATE_TIME_PATTERN).parse(bStart));
            String bEnd = getFormatter(BREAK_END_PATTERN).format(date);
            breakEnd = timeStamp(getFormatter(DATE_TIME_PATTERN).parse(bEnd));
            Log.e(TAG, "startAt: " + startAt + " , endAt: " + endAt + " , breakStart: " + breakStart + " , breakEnd: " + breakEnd);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public void initTradingTime(long date) {
        // Offsets from date in seconds: startAt +34200, breakStart +41400, breakEnd +46800, endAt
        // +54000.
        startAt = date + 3600 * 9 + 1800;
        endAt = startAt + 3600 * 5 + 1800;
        breakStart = startAt + 3600 * 2;
        breakEnd = breakStart + 3600 + 1800;
        Log.e(TAG, "startAt: " + startAt + " , endAt: " + endAt + " , breakStart: " + breakStart + " , breakEnd: " + breakEnd);
    }

    public boolean needAdd5400(long openTime) {
        // True for any time after breakStart, afternoon times included; 5400 is the breakEnd −
        // breakStart gap set by initTradingTime.
        return openTime > breakStart;
    }

    public boolean isBreakTime(long openTime) {
        // Both bounds are exclusive, so exactly breakStart or breakEnd is not a break.
        return openTime > breakStart && openTime < breakEnd;
    }

    public boolean isBreakTime() {
        // the bounds are stored in seconds
        long timeStamp = new Timestamp(new Date().getTime()).getTime() / 1000;
        return isBreakTime(timeStamp);
    }

    public SimpleDateFormat getFormatter(String pattern) {
        return new SimpleDateFormat(pattern);
    }

    public long timeStamp(Date date) {
        long time = new Timestamp(date.getTime()).getTime();
        return time / 1000;
    }
}
