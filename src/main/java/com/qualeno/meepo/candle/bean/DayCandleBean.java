/*
 * Read-only bean with neither setters nor constructor arguments, so only a deserializer that
 * writes the private fields directly can fill it.
 */
package com.qualeno.meepo.candle.bean;

/**
 * One candle of /v2/quote/chart: the period's start in epoch seconds, its prices and its volume.
 */
public class DayCandleBean {
    private int start;
    private float open;
    private float high;
    private float low;
    private float close;
    /**
     * A separate field from close, read as sent.
     */
    private float price;
    private long volume;

    public int getStart() {
        return start;
    }

    public float getOpen() {
        return open;
    }

    public float getHigh() {
        return high;
    }

    public float getLow() {
        return low;
    }

    public float getClose() {
        return close;
    }

    public float getPrice() {
        return price;
    }

    public long getVolume() {
        return volume;
    }
}
