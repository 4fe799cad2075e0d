/*
 * Holds one period's prices as values that never change after construction. The candle chart
 * compares open and close to pick the body and its colour, and draws from high to low as the wick.
 * High, low and date are also served through IStickEntity.
 */
package com.qualeno.meepo.candle.entity;

/**
 * One candle: open, high, low and close of a period starting at date.
 */
public class OHLCEntity implements IStickEntity {
    private final double open;
    private final double high;
    private final double low;
    private final double close;
    private final long date;

    public OHLCEntity(double open, double high, double low, double close, long date) {
        this.open = open;
        this.high = high;
        this.low = low;
        this.close = close;
        this.date = date;
    }

    public double getOpen() {
        return open;
    }

    @Override
    public double getHigh() {
        return high;
    }

    @Override
    public double getLow() {
        return low;
    }

    public double getClose() {
        return close;
    }

    @Override
    public long getDate() {
        return date;
    }
}
