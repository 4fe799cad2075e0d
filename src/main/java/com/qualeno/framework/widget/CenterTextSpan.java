/*
 * Replaces a text range with the same characters drawn at their own size in sp and their own
 * color, centered vertically in the line box. getSize and draw both build the paint through
 * createTextPaint, so the width reserved for the range matches what is drawn.
 */
package com.qualeno.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

import com.qualeno.framework.utilities.UIUtil;

public class CenterTextSpan extends ReplacementSpan {
    private int textSize;
    private int color;
    private Context context;

    public CenterTextSpan(Context context, int textSize) {
        this.context = context;
        this.textSize = textSize;
    }

    public CenterTextSpan(Context context, int textSize, int color) {
        this.context = context;
        this.textSize = textSize;
        this.color = color;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        CharSequence charSequence = text.subSequence(start, end);
        TextPaint textPaint = createTextPaint(paint);

        // The font metrics are left untouched, so the surrounding text sets the line height.
        return (int) textPaint.measureText(charSequence.toString()); //getSpan width
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        CharSequence charSequence = text.subSequence(start, end);
        TextPaint textPaint = createTextPaint(paint);
        Paint.FontMetricsInt metrics = textPaint.getFontMetricsInt();
        // Shifts the baseline so the text's ascent-to-descent midpoint meets the line's
        // top-to-bottom midpoint. With top 0, bottom 60, baseline 45, ascent -20 and descent 5,
        // adjustTop is 30 and adjustBottom is 37, so the text is drawn at baseline 38.
        int adjustTop = (bottom + top) / 2;
        int adjustBottom = (metrics.descent + y + y + metrics.ascent) / 2;
        canvas.drawText(charSequence.toString(), x, y - (adjustBottom - adjustTop), textPaint);
    }

    private TextPaint createTextPaint(Paint paint) {
        // Copies the incoming paint, keeping its other settings, then overrides color and size;
        // the size is converted from sp by UIUtil.sp2px.
        TextPaint textPaint = new TextPaint(paint);
        textPaint.setColor(color);
        textPaint.setTextSize(UIUtil.sp2px(context, textSize));
        return textPaint;
    }
}
