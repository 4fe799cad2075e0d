/*
 * Fits a MACD entry to the generic entry accessors. Close is the bar value itself, while high and
 * low span the bar and both lines, so a range taken from high and low fits all three values on one
 * scale.
 */
package com.zaltenia.marketlibrary.chart.data;

/**
 * MACD 柱数据：MACD 柱值、DIFF 与 DEA 线值
 */
public class BarEntry implements ChartEntry {

    private double dea;
    private double diff;
    private double macd;
    private long time;

    /**
     * Leaves every value at 0 until the setters run.
     */
    public BarEntry() {
    }

    public BarEntry(double dea, double diff, double macd, long time) {
        this.dea = dea;
        this.diff = diff;
        this.macd = macd;
        this.time = time;
    }

    public double getDea() {
        return dea;
    }

    public void setDea(double dea) {
        this.dea = dea;
    }

    public double getDiff() {
        return diff;
    }

    public void setDif(double diff) {
        this.diff = diff;
    }

    public double getMacd() {
        return macd;
    }

    public void setMacd(double macd) {
        this.macd = macd;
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
     * The bar's own value.
     */
    @Override
    public double getClose() {
        return macd;
    }

    /**
     * Highest of the bar and both lines, so the chart's value range covers all three.
     */
    @Override
    public double getHigh() {
        return Math.max(macd, Math.max(diff, dea));
    }

    @Override
    public double getLow() {
        // With macd -0.2, diff 0.5 and dea 0.3, high is 0.5 and low is -0.2.
        return Math.min(macd, Math.min(diff, dea));
    }
}
