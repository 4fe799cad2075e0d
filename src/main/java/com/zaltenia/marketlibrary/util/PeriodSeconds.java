package com.zaltenia.marketlibrary.util;

import com.zaltenia.marketlibrary.data.common.PeriodType;

/**
 * Converts a {@link PeriodType} to its length in seconds (day, week,
 * 30-day month); any other period yields 0.
 */
public class PeriodSeconds {
    /**
     * Months count as 30 days, e.g. MONTH gives 2,592,000 seconds; a caller must treat 0 as an
     * unsupported period.
     */
    public static long periodToSeconds(PeriodType period) {
        long seconds;
        switch (period) {
            case DAY:
                seconds = 60 * 60 * 24;
                break;
            case WEEK:
                seconds = 60 * 60 * 24 * 7;
                break;
            case MONTH:
                seconds = 60 * 60 * 24 * 30;
                break;
            default:
                seconds = 0L;
        }
        return seconds;
    }
}
