package com.zaltenia.marketlibrary.chart.api;

/**
 * 图表显示配置接口
 */
public interface ChartOptions {

    /**
     * 返回最小允许显示的条数
     */
    int getMinDisplayNumber();

    /**
     * 返回最大允许显示的条数
     */
    int getMaxDisplayNumber();

    /**
     * 返回当前显示条数
     */
    int getDisplayNumber();

    /**
     * 返回当前显示起始位置
     */
    int getDisplayFrom();

    /**
     * 返回当前显示终点位置
     */
    int getDisplayTo();
}
