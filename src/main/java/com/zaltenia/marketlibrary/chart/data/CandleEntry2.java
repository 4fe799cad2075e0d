/*
 * Holds one candle's open, high, low, close and time, plus optional volume, amount, average and
 * text. It meets ChartEntry through getTime, getClose, getHigh and getLow. Three constructors each
 * fill a different subset of the optional fields. Unfilled fields keep 0.0 or null until their
 * setters are called.
 */
package com.zaltenia.marketlibrary.chart.data;

/**
 * 蜡烛数据（无index）
 */
public class CandleEntry2 implements ChartEntry {

    private double open;
    private double close;
    private double high;
    private double low;
    private long time;

    /**
     * Volume and amount are set only by the seven-argument constructor taking two doubles, or by
     * their setters. Otherwise they stay 0.0.
     */
    private double volume;
    private double amount;
    /**
     * Average and text are set only by the constructor ending in a String, or by their setters.
     * Otherwise text stays null.
     */
    private double average;
    private String text;

    /**
     * Arguments come in the order open, high, low, close, then time. Average stays 0.0 and text
     * stays null.
     */
    public CandleEntry2(double open, double high, double low, double close, long time, double volume, double amount) {
        this.open = open;
        this.close = close;
        this.high = high;
        this.low = low;
        this.time = time;
        this.volume = volume;
        this.amount = amount;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public double getClose() {
        return close;
    }

    @Override
    public double getHigh() {
        return high;
    }

    public void setClose(double close) {
        this.close = close;
    }

    public void setHigh(double high) {
        this.high = high;
    }

    public void setOpen(double open) {
        this.open = open;
    }

    public double getOpen() {
        return open;
    }

    public String getText() {
        return text;
    }

    public double getAmount() {
        return amount;
    }

    @Override
    public void setTime(long time) {
        this.time = time;
    }

    public void setVolume(double volume) {
        this.volume = volume;
    }

    public void setLow(double low) {
        this.low = low;
    }

    public double getAverage() {
        return average;
    }

    public double getVolume() {
        return volume;
    }

    @Override
    public double getLow() {
        return low;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setAverage(double average) {
        this.average = average;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Leaves volume, amount and average at 0.0 and text null.
     */
    public CandleEntry2(double open, double high, double low, double close, long time) {
        this.open = open;
        this.close = close;
        this.high = high;
        this.low = low;
        this.time = time;
    }

    /**
     * Shares its first six parameter types with the volume-and-amount constructor. A String last
     * argument selects this one, which leaves volume and amount at 0.0.
     */
    public CandleEntry2(double open, double high, double low, double close, long time, double average, String text) {
        this.open = open;
        this.close = close;
        this.high = high;
        this.low = low;
        this.time = time;
        this.average = average;
        this.text = text;
    }
}
