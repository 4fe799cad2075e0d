/*
 * Paint preset that takes its color from the caller and uses a fixed stroke width of 2 pixels.
 */
package com.zaltenia.marketlibrary.ui.calendar.render;

import android.graphics.Paint;

public class ColoredStrokePaint extends Paint {

    public ColoredStrokePaint(int color) {
        setColor(color);
        setStrokeWidth(2);
    }
}
