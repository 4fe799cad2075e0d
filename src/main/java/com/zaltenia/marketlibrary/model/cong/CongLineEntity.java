/*
 * Mutable bean carrying one bar of market data: four price doubles, a volume double and a long
 * timestamp, each reached through a plain getter and setter that store and return the value
 * unchanged, with no validation or ordering between the prices.
 */
package com.zaltenia.marketlibrary.model.cong;

import com.zaltenia.marketlibrary.model.BaseEntity;

/**
 * 描述：虚拟币 - line
 *
 */

public class CongLineEntity extends BaseEntity {
    /**
     * Primitive fields start at 0.0, so a bar whose values were never set reads back as zero
     * rather than as missing.
     */
    private double open_px;
    private double close_px;
    private double low_px;
    private double high_px;
    private double volume;

    private long time_stamp;

    public double getClose_px() {
        return close_px;
    }

    public double getHigh_px() {
        return high_px;
    }

    public double getLow_px() {
        return low_px;
    }

    public double getOpen_px() {
        return open_px;
    }

    public long getTime_stamp() {
        return time_stamp;
    }

    public double getVolume() {
        return volume;
    }

    public void setClose_px(double close_px) {
        this.close_px = close_px;
    }

    public void setHigh_px(double high_px) {
        this.high_px = high_px;
    }

    public void setLow_px(double low_px) {
        this.low_px = low_px;
    }

    public void setOpen_px(double open_px) {
        this.open_px = open_px;
    }

    public void setTime_stamp(long time_stamp) {
        this.time_stamp = time_stamp;
    }

    public void setVolume(double volume) {
        this.volume = volume;
    }
}
