/*
 * Base paint for the chart paints, with antialiasing switched on.
 */
package com.zaltenia.marketlibrary.chart.paint;

import android.graphics.Paint;

/**
 * Description: Android 2D 画图类Paint(画笔)
 */

public class ChartPaint extends Paint {

    public ChartPaint() {
        this.setAntiAlias(true);
    }
}
