/*
 * A plain holder that the chart fills for the pressed point; every value is public and written
 * directly.
 */
package com.zaltenia.marketlibrary.model;

/**
 * The trend point under the finger while the trend chart is pressed.
 */
public class TrendPressInfoEntity extends BaseEntity {
    public String time;
    public double value;
    public double rate;
    public double avgPx;
    public double volume;
    public double turnover;
    /**
     * Stays 2 unless the caller sets another value.
     */
    public int digitNum = 2;
}
