/*
 * Antialiased paint that draws outlines only, without filling shapes.
 */
package com.zaltenia.marketlibrary.chart.paint;

/**
 * 边框样式
 */

public class StrokePaint extends ChartPaint {

    public StrokePaint() {
        this.setStyle(Style.STROKE);
        this.setAntiAlias(true);
    }
}
