/*
 * Anti-aliased text paint in the caller's color, with an 8 dp text size converted to pixels
 * through DensityUtils.
 */
package com.zaltenia.marketlibrary.ui.calendar.render;

import android.content.Context;
import android.graphics.Paint;

import com.zaltenia.marketlibrary.ui.calendar.DensityUtils;

public class LabelPaint extends Paint {

    public LabelPaint(Context context, int color) {
        setAntiAlias(true);
        setColor(color);
        setTextSize(DensityUtils.dpToPx(context, 8));
    }
}
