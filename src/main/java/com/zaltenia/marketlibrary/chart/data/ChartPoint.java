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
    public double price;
    public double average;

    /**
     * Price and average stay 0.0 unless a longer constructor or setPrice is used.
     */
    public ChartPoint(float value, long time) {
        this.value = value;
        this.time = time;
    }

    @Override
    public long getTime() {
        return time;
    }

    public double getPrice() {
        return price;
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

    public ChartPoint(float value, long time, double price) {
        this.value = value;
        this.time = time;
        this.price = price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    /**
     * Only this constructor sets average; there is no setter for it.
     */
    public ChartPoint(float value, long time, double price, double average) {
        this.value = value;
        this.time = time;
        this.price = price;
        this.average = average;
    }
}
