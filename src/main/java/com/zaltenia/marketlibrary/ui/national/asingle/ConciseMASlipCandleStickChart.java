/*
 * Candle chart that can suppress its own drawing: with onlyKCandle set, both drawSeriesLines and
 * drawContent skip the base implementation.
 */
package com.zaltenia.marketlibrary.ui.national.asingle;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.zaltenia.marketlibrary.chart.MASlipCandleStickChart;

/**
 * 极简k线
 */
public class ConciseMASlipCandleStickChart extends MASlipCandleStickChart {

    /**
     * False by default, so the chart draws like its base class.
     */
    private boolean onlyKCandle;

    public ConciseMASlipCandleStickChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawSeriesLines(Canvas canvas) {
        if (!onlyKCandle) super.drawSeriesLines(canvas);
    }

    public void setOnlyKCandle(boolean onlyKCandle) {
        // Takes effect on the next draw; the setter requests no redraw itself.
        this.onlyKCandle = onlyKCandle;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        if (!onlyKCandle) super.drawContent(canvas);
    }

    public ConciseMASlipCandleStickChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
