/*
 * Computes the plot rectangle of a GridChart from its current size and border width. Content edges
 * sit a full border width inside the view, and border edges sit half a border width in. Both
 * bottom edges also subtract axisXTitleHeight2, keeping the x-axis title row below the plot. For
 * example, width 300 and border 2 give left 2, right 298, content width 296, border left 1 and
 * border right 299.
 */
package com.zaltenia.marketlibrary.chart;

import com.zaltenia.marketlibrary.chart.api.ChartBounds;

/**
 * Plot area inset by the border on all sides, with the x-axis title row (axisXTitleHeight2) also reserved at the bottom.
 */
class GridChartBounds extends ChartBounds {
    final GridChart chart;

    /**
     * The view is handed to the superclass, while every edge getter here reads size, border and
     * title height from chart, so each call reflects the chart's current dimensions.
     */
    GridChartBounds(GridChart chart, GridChart view) {
        super(view);
        this.chart = chart;
    }

    @Override
    public float getContentWidth() {
        return getRight() - getLeft();
    }

    @Override
    public float getBottom() {
        return chart.getHeight() - chart.axisXTitleHeight2 - chart.getBorderWidth();
    }

    @Override
    public float getRight() {
        return chart.getWidth() - chart.getBorderWidth();
    }

    @Override
    public float getContentHeight() {
        return getBottom() - getTop();
    }

    @Override
    public float getLeft() {
        return chart.getBorderWidth();
    }

    @Override
    public float getTop() {
        return chart.getBorderWidth();
    }

    @Override
    public float getBorderRight() {
        return chart.getWidth() - chart.getBorderWidth() / 2f;
    }

    @Override
    public float getBorderBottom() {
        return chart.getHeight() - chart.axisXTitleHeight2 - chart.getBorderWidth() / 2f;
    }

    @Override
    public float getBorderLeft() {
        return chart.getBorderWidth() / 2f;
    }

    @Override
    public float getBorderTop() {
        return chart.getBorderWidth() / 2f;
    }
}
