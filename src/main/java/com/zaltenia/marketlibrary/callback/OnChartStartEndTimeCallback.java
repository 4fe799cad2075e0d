/*
 * A single-method interface; each report hands over one array.
 */
package com.zaltenia.marketlibrary.callback;

/**
 * The first and last times of the entries a K-line chart shows, reported as it scrolls.
 */
public interface OnChartStartEndTimeCallback {
    void startEndTime(long[] startEnd);
}
