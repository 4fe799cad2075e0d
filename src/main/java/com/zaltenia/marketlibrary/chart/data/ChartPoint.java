package com.zaltenia.marketlibrary.chart.data;

/**
 * 图表数据 - 带时间参数（扩展有价格参数）
 */
public class ChartPoint implements Timestamped {

    /**
     * Fields are public and can be changed directly as well as through the setters.
     */
    public float value;
    public long time;
    public double volume;
    public double turnover;

    /**
     * Volume and turnover stay 0.0 unless a longer constructor or setVolume is used.
     */
    public ChartPoint(float value, long time) {
        this.value = value;
        this.time = time;
    }

    @Override
    public long getTime() {
        return time;
    }

    public double getVolume() {
        return volume;
    }

    public float getValue() {
        return value;
    }

    @Override
    public void setTime(long time) {
        this.time = time;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public ChartPoint(float value, long time, double volume) {
        this.value = value;
        this.time = time;
        this.volume = volume;
    }

    public void setVolume(double volume) {
        this.volume = volume;
    }

    /**
     * Only this constructor sets turnover; there is no setter for it.
     */
    public ChartPoint(float value, long time, double volume, double turnover) {
        this.value = value;
        this.time = time;
        this.volume = volume;
        this.turnover = turnover;
    }
}
