/*
 * Draws one straight connector between two points with a 1dp anti-aliased stroke in the given
 * colour.
 */
package com.qualeno.meepo.market.ui.view.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import androidx.annotation.ColorInt;

import com.qualeno.framework.utilities.UIUtil;

public class OverlayLineDraw {

    private Context context;
    private PointF start;
    private PointF end;
    private Paint paint;
    private int color;

    public OverlayLineDraw(Context context, PointF start, PointF end, @ColorInt int color) {
        this.context = context;
        this.color = color;
        this.start = start;
        this.end = end;
        paint = new Paint();
        paint.setColor(this.color);
        paint.setStrokeWidth(UIUtil.dip2px(this.context, 1));
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);

    }

    /**
     * Reads start and end at draw time, so later changes to those PointF objects move the line.
     */
    void draw(Canvas canvas) {
        canvas.drawLine(start.x, start.y, end.x, end.y, paint);
    }

}
