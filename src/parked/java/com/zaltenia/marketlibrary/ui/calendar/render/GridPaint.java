/*
 * Paint preset for grid lines: a fixed hex color and a 0.5 dp stroke converted to pixels for the
 * given context.
 */
package com.zaltenia.marketlibrary.ui.calendar.render;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import com.zaltenia.marketlibrary.ui.calendar.DensityUtils;

public class GridPaint extends Paint {

    public GridPaint(Context context) {
        setColor(Color.parseColor("#e6e6e6"));
        setStrokeWidth(DensityUtils.dpToPx(context, 0.5f));
    }
}
