/*
 * Gives each period a fixed day count (1, 7 or 30) that getDays returns.
 */
package com.zaltenia.marketlibrary.data.common;

public enum PeriodType {
    DAY(1),
    WEEK(7),
    MONTH(30);

    private int days;
    PeriodType(int days) {
        this.days = days;
    }

    public int getDays() {
        return days;
    }
}
