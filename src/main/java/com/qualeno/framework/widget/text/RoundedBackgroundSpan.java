/*
 * Draws the spanned characters over a filled rounded rectangle that is exactly as wide as the text
 * and as tall as the line. getSize reserves the measured text width, and draw fills the rectangle
 * and then paints the text at the baseline. Both colors are fixed when the span is built, and the
 * text color is always the platform white.
 */
package com.qualeno.framework.widget.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Draws the spanned text on a rounded rectangle background.
 */
public class RoundedBackgroundSpan extends ReplacementSpan {
    private int backgroundColor = 0;
    private int textColor = 0;
    private Context context;

    /**
     * Static, so every instance shares this value; it is passed as both the x and y corner radius,
     * in pixels.
     */
    private static int cornerRadius =8;

    public RoundedBackgroundSpan(Context context) {
        super();
        this.context = context;
        backgroundColor = context.getResources().getColor(android.R.color.darker_gray);
        textColor = context.getResources().getColor(android.R.color.white);

    }

    public RoundedBackgroundSpan(Context context, int backgroundColor) {
        super();
        this.context = context;
        this.backgroundColor = backgroundColor;
        this.textColor = context.getResources().getColor(android.R.color.white);

    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        // The font metrics are left untouched, so the line height comes from the surrounding text.
        return Math.round(paint.measureText(text, start, end));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        // The rectangle runs from the line's top to its bottom, not just around the glyphs.
        RectF rect = new RectF(x, top, x + measureTextWidth(paint, text, start, end), bottom);
        // The same passed Paint is recolored for the fill and then for the text, so the text color
        // is left on it afterwards.
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x, y, paint);
    }

    private float measureTextWidth(Paint paint, CharSequence text, int start, int end) {
        return paint.measureText(text, start, end);
    }
}
