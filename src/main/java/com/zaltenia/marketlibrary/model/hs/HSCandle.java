/*
 * Holds one candle or trend point in private fields. Prices, the average price, volume and time
 * have getters and setters, while the indicator values k, d, j, rsi6, rsi12, rsi24, obv, mid,
 * upper and lower are read through getters and default to 0.0. Moving averages live in hsmaList,
 * whose entries hold a boxed Double, so a single average can be null.
 */
package com.zaltenia.marketlibrary.model.hs;

import com.zaltenia.marketlibrary.model.BaseEntity;

import java.util.List;

/**
 * One A-share K-line or trend point.
 */
public class HSCandle extends BaseEntity {

    /**
     * Public, unlike the other fields, so it is read and written directly with no accessor.
     */
    public double px_change_rate;

    private double openPx;
    private double closePx;
    private double highPx;
    private double lowPx;
    private double lastPx;
    private double avgPx;
    private double businessAmount;
    private double businessBalance;
    /**
     * A long, 0 until set.
     */
    private long minTime;
    /**
     * Null until setHsmaList is called. Unlike NormalKTrendEntity.getListEntity, getHsmaList does
     * not create a list on demand, so callers must check for null.
     */
    private List<HsMaEntry> hsmaList;
    private double k, d, j, rsi6, rsi12, rsi24, obv, mid, upper, lower;

    public static class HsMaEntry extends BaseEntity {
        private String name;
        /**
         * Boxed, so it can be null; assigning a null value to a double unboxes it and throws
         * NullPointerException.
         */
        private Double value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Returns the boxed value as stored, null included.
         */
        public Double getValue() {
            return value;
        }

        public void setValue(Double value) {
            this.value = value;
        }
    }

    public double getOpenPx() {
        return openPx;
    }

    public void setOpenPx(double openPx) {
        this.openPx = openPx;
    }

    public double getClosePx() {
        return closePx;
    }

    public void setClosePx(double closePx) {
        this.closePx = closePx;
    }

    public double getHighPx() {
        return highPx;
    }

    public void setHighPx(double highPx) {
        this.highPx = highPx;
    }

    public double getLowPx() {
        return lowPx;
    }

    public void setLowPx(double lowPx) {
        this.lowPx = lowPx;
    }

    public double getLastPx() {
        return lastPx;
    }

    public void setLastPx(double lastPx) {
        this.lastPx = lastPx;
    }

    public double getAvgPx() {
        return avgPx;
    }

    public void setAvgPx(double avgPx) {
        this.avgPx = avgPx;
    }

    public double getBusinessAmount() {
        return businessAmount;
    }

    public void setBusinessAmount(double businessAmount) {
        this.businessAmount = businessAmount;
    }

    public double getBusinessBalance() {
        return businessBalance;
    }

    public void setBusinessBalance(double businessBalance) {
        this.businessBalance = businessBalance;
    }

    public long getMinTime() {
        return minTime;
    }

    public void setMinTime(long minTime) {
        this.minTime = minTime;
    }

    public double getK() {
        return k;
    }

    public double getD() {
        return d;
    }

    public double getJ() {
        return j;
    }

    public double getRsi6() {
        return rsi6;
    }

    public double getRsi12() {
        return rsi12;
    }

    public double getRsi24() {
        return rsi24;
    }

    public double getObv() {
        return obv;
    }

    public double getMid() {
        return mid;
    }

    public double getUpper() {
        return upper;
    }

    public double getLower() {
        return lower;
    }

    public List<HsMaEntry> getHsmaList() {
        return hsmaList;
    }

    public void setHsmaList(List<HsMaEntry> hsmaList) {
        this.hsmaList = hsmaList;
    }
}
