/*
 * Label paint that, when given a chart, loads a font from the app's assets each time it is
 * constructed and sets a 10 dp text size; a null chart keeps the defaults.
 */
package com.zaltenia.marketlibrary.chart.paint;

import android.graphics.Typeface;

import com.zaltenia.marketlibrary.chart.BaseConfigChart;

/**
 * 用于画轴坐标的画笔
 */

public class LabelPaint extends ChartPaint {

    public LabelPaint(BaseConfigChart chart) {
        if (chart != null) {
            //设置字体
            Typeface font = Typeface.createFromAsset(chart.getContext().getAssets(), "fonts/bahnschrift.ttf");
            this.setTypeface(font);
            //设置大小
            this.setTextSize(chart.dpToPx(chart.getContext(), 10));
        }

    }
}
