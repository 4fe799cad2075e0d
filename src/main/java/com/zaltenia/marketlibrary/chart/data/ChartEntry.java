package com.zaltenia.marketlibrary.chart.data;

/**
 * 图表数据 - 带时间的数据、带收盘价、最高价的
 */
public interface ChartEntry extends Timestamped, Priced {

}
