/*
 * Anti-aliased outline paint in the caller's color, drawn in STROKE style with a 0.5 dp width
 * converted to pixels through DensityUtils.
 */
package com.zaltenia.marketlibrary.ui.calendar.render;

import android.content.Context;
import android.graphics.Paint;

import com.zaltenia.marketlibrary.ui.calendar.DensityUtils;

public class StrokePaint extends Paint {

    public StrokePaint(Context context, int color) {
        setStyle(Style.STROKE);
        setColor(color);
        setStrokeWidth(DensityUtils.dpToPx(context, 0.5f));
        setAntiAlias(true);
    }
}
