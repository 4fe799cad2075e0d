/*
 * A mark that setUp binds to a chart and that draw paints onto a Canvas.
 */
package com.qualeno.meepo.candle.mole;

import android.graphics.Canvas;

import com.qualeno.meepo.candle.common.IChart;

public interface IMole {
    void setUp(IChart chart);

    void draw(Canvas canvas);
}
