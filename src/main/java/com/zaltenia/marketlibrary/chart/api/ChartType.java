/*
 * Thirteen chart kinds. The switch-map arrays are sized from values() and indexed by ordinal().
 */
package com.zaltenia.marketlibrary.chart.api;

public enum ChartType {

    TREND,
    TREND5DAY,
    VOLUME,
    K,
    AMERICA,
    TREND_FOREX,
    MACD,
    LINE,
    BOLL,
    OBV,
    KDJ,
    RSI,
    MULTI_LINE
}
