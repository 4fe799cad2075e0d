/*
 * Replaces a text range with the same text drawn on a filled rounded rectangle. Its colours are
 * resolved once from resource ids at construction. The reported width equals the measured text,
 * and the baseline is shifted so the text sits centred in the line's box.
 */
package com.qualeno.framework.utilities.link;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class RoundedBackgroundSpan extends ReplacementSpan {

    private int backgroundColor = 0;
    private int textColor = 0;
    /**
     * Static, so every instance shares the same 10-pixel corner radius.
     */
    private static int radius = 10;

    public RoundedBackgroundSpan(Context context, int textColorId, int backgroundColorId) {
        super();
        backgroundColor = context.getResources().getColor(backgroundColorId);
        textColor = context.getResources().getColor(textColorId);

    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        // fm is left untouched, so this span does not change the line height.
        return Math.round(paint.measureText(text, start, end));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        RectF rectF = new RectF(x, top, x + measureTextWidth(paint, text, start, end), bottom);
        // The Paint passed in is recoloured and is left set to textColor after drawing.
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(rectF, radius, radius, paint);

        paint.setColor(textColor);
        // Example: with top 0, bottom 40, y 32, ascent -28 and descent 8, the text centre is
        // (8+64-28)/2 = 22 and the line centre is 20, so ty = 32 - 2 = 30.
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Shift the baseline so the text is vertically centered within the rounded background.
        int ty = y - ((fm.descent + y + y + fm.ascent) / 2 - (bottom + top) / 2);
        canvas.drawText(text, start, end, x, ty, paint);
    }


    private float measureTextWidth(Paint paint, CharSequence text, int start, int end) {
        return paint.measureText(text, start, end);
    }

}
