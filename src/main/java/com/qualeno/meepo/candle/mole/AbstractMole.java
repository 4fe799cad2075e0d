/*
 * Base for chart marks that are also RectF bounds. setUp stores the owning chart, and subclasses
 * read it back through getInChart.
 */
package com.qualeno.meepo.candle.mole;

import android.graphics.RectF;

import com.qualeno.meepo.candle.common.IChart;

public abstract class AbstractMole extends RectF implements IMole {
    // 所处的 Chart
    private IChart inChart;

    @Override
    public void setUp(IChart chart) {
        setInChart(chart);
    }

    public IChart getInChart() {
        return inChart;
    }

    public void setInChart(IChart inChart) {
        this.inChart = inChart;
    }
}
