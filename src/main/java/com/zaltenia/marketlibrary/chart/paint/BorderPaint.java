/*
 * Antialiased dashed stroke paint: 12 on, 6 off, with the pattern shifted by 1.
 */
package com.zaltenia.marketlibrary.chart.paint;

import android.graphics.DashPathEffect;

/**
 * 边界样式
 */

public class BorderPaint extends ChartPaint {

    public BorderPaint() {
        this.setStyle(Style.STROKE);
        this.setAntiAlias(true);
        this.setPathEffect(new DashPathEffect( new float[] {12, 6, 12, 6},1));
    }
}
