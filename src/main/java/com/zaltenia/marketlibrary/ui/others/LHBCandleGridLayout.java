/*
 * Computes the candle chart's frame and plotting area from the candle view's current width,
 * height, border width and x-axis title height. The border edges sit half a border width inside
 * the view, so a stroke of that width drawn on them stays fully visible. The content edges sit a
 * full border width in, plus 4dp of horizontal padding on each side. Nothing is cached: each
 * getter reads the view again, so the values follow any resize.
 */
package com.zaltenia.marketlibrary.ui.others;

import android.content.Context;

import com.zaltenia.marketlibrary.chart.GridChart;
import com.zaltenia.marketlibrary.chart.api.ChartBounds;

class LHBCandleGridLayout extends ChartBounds {
    final LHBCandleStickView candleView;
    final Context context;

    LHBCandleGridLayout(LHBCandleStickView candleView, GridChart gridChart, Context context) {
        super(gridChart);
        this.candleView = candleView;
        this.context = context;
    }

    @Override
    public float getBorderRight() {
        return candleView.getWidth() - candleView.getBorderWidth() / 2.0F;
    }

    @Override
    public float getBorderBottom() {
        return candleView.getHeight() - candleView.axisXTitleHeight2 - candleView.getBorderWidth() / 2.0F;
    }

    @Override
    public float getBorderLeft() {
        return candleView.getBorderWidth() / 2.0F;
    }

    @Override
    public float getBorderTop() {
        return candleView.getBorderWidth() / 2.0F;
    }

    @Override
    public float getContentWidth() {
        return getRight() - getLeft();
    }

    @Override
    public float getBottom() {
        // The bottom edge excludes the space reserved for the x-axis titles (axisXTitleHeight2),
        // so labels are drawn below the plotting area.
        return candleView.getHeight() - candleView.axisXTitleHeight2 - candleView.getBorderWidth();
    }

    @Override
    public float getRight() {
        return candleView.getWidth() - candleView.getBorderWidth() - candleView.dpToPx(context, 4.0F);
    }

    @Override
    public float getContentHeight() {
        return getBottom() - getTop();
    }

    @Override
    public float getLeft() {
        // For example, with a 2px border and dpToPx returning 8, content starts at x=10 and, in a
        // 300px-wide view, ends at 290, so getContentWidth is 280.
        return candleView.getBorderWidth() + candleView.dpToPx(context, 4.0F);
    }

    @Override
    public float getTop() {
        return candleView.getBorderWidth();
    }
}
