package com.zaltenia.marketlibrary.chart.api;

/**
 * A scale mark: KIND_FIRST and KIND_SECOND tell the two kinds of mark apart.
 */
public interface ChartMetric {

    /** 刻度种类 1 - 对应经线）*/
    int KIND_FIRST = 0;
    /** 刻度种类 2 - 对应纬线）*/
    int KIND_SECOND = 1;

    /**
     * 刻度值
     */
    float getValue();
}
