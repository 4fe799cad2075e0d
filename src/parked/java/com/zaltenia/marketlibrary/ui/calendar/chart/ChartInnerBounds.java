/*
 * Works out the drawing area inside a chart from the chart's measured size, its border width, its
 * bottomPadding and its mStartPosition. These values are read again on every call, so the results
 * follow later layout changes.
 */
package com.zaltenia.marketlibrary.ui.calendar.chart;

import com.zaltenia.marketlibrary.ui.calendar.DensityUtils;
import com.zaltenia.marketlibrary.ui.calendar.render.ChartPaddingBase;

class ChartInnerBounds extends ChartPaddingBase {

    /**
     * Every override reads from this chart, while the superclass gets the second constructor
     * argument.
     */
    final Chart chart2;

    ChartInnerBounds(Chart chart, Chart chart1) {
        super(chart1);
        this.chart2 = chart;
    }

    @Override
    public float getPaddingRight() {
        // Returns a right-edge position rather than a margin. For example, width 300px, border 1px
        // and 3dp at density 2 (6px) give 300 - 2 - 6 = 292.
        return chart2.getMeasuredWidth() - chart2.getBorderWidth() * 2 - DensityUtils.dp2px(chart2.getContext(), 3);
    }

    @Override
    public float getPaddingBottom() {
        return chart2.getMeasuredHeight() - chart2.bottomPadding - chart2.getBorderWidth() * 2;
    }

    @Override
    public float getPlotLeft() {
        //默认情况下，偏移5dp
        return chart2.getBorderWidth() + DensityUtils.dp2px(chart2.getContext(), 5);
    }

    @Override
    public float getPlotTop() {
        return chart2.getBorderWidth();
    }

    @Override
    public float getPlotWidth() {
        // The width the superclass computes is reduced by mStartPosition, so the plot area ends
        // that much earlier.
        return super.getPlotWidth() - chart2.mStartPosition;
    }
}
