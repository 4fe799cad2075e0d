/*
 * Stores close, high, low and time as a mutable ChartEntry, with a setter for each value, and
 * gives no open price.
 */
package com.zaltenia.marketlibrary.chart.data;

/**
 * 简单元素
 */
public class SimpleEntry implements ChartEntry {

    private double close;
    private double high;
    private double low;
    private long time;

    /**
     * Holds close and high; low stays 0.0 unless setLow is called. Open is not stored.
     */
    public SimpleEntry(double close, double high, long time) {
        this.close = close;
        this.high = high;
        this.time = time;
    }

    public void setClose(double close) {
        this.close = close;
    }

    @Override
    public double getClose() {
        return close;
    }

    @Override
    public double getHigh() {
        return high;
    }

    public void setHigh(double high) {
        this.high = high;
    }

    @Override
    public double getLow() {
        return low;
    }

    public void setLow(double low) {
        this.low = low;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Leaves every price at 0.0 and time at 0, for the setters to fill in.
     */
    public SimpleEntry() {
    }
}
