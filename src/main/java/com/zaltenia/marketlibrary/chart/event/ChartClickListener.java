package com.zaltenia.marketlibrary.chart.event;

/**
 * 备注：图表点击监听,点击了主图或者指标图  mainchart or indicator click event listener
 */

public interface ChartClickListener {
    /**
     * MACD, KDJ, RSI, OBV and VOLUME charts count as indicator clicks; every other chart type
     * counts as a main chart click.
     */
    void onClickMainChart();
    void onClickIndicator();
}
