/*
 * Gives an element a mutable long time, read by getTime and written by setTime.
 */
package com.zaltenia.marketlibrary.chart.data;

/**
 * 时间参数
 */
public interface Timestamped {

    long getTime();

    void setTime(long time);
}
