/*
 * Exposes close, high and low prices. CandleEntry2 and SimpleEntry implement it through
 * ChartEntry.
 */
package com.zaltenia.marketlibrary.chart.data;

/**
 * 已知收盘价、最高价、最低价的元素
 */
public interface Priced {

    double getClose();

    double getHigh();

    double getLow();
}
