/*
 * Gives a drawing region's four edges, width and height as floats.
 */
package com.zaltenia.marketlibrary.chart.api;

/**
 * 图表绘图区域
 */
public interface ChartArea {

    float getLeft();
    float getTop();
    float getRight();
    float getBottom();
    float getWidth();
    float getHeight();
}
