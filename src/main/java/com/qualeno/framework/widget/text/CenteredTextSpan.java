/*
 * Replaces a text range with the same characters drawn at a fixed textSize, using a copy of the
 * line's paint, and moves them up or down so the text's vertical middle lands on the middle of the
 * line box.
 */
package com.qualeno.framework.widget.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

public class CenteredTextSpan extends ReplacementSpan {
    private int textSize;

    public CenteredTextSpan(int textSize) {
        this.textSize = textSize;
    }

    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end,
                       Paint.FontMetricsInt fm) {
        CharSequence s = text.subSequence(start, end);
        TextPaint tp = createTextPaint(paint);
        // Width follows the span's own textSize; fm is not touched, so line height still comes
        // from the surrounding text.
        return (int) tp.measureText(s.toString());
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        CharSequence s = text.subSequence(start, end);
        TextPaint tp = createTextPaint(paint);
        Paint.FontMetricsInt fontMetricsInt = tp.getFontMetricsInt();
        // Example: y=100, ascent=-30, descent=8 gives text middle 89; top=60, bottom=110 gives
        // line middle 85, so transY=4 and the baseline is drawn at 96.
        int transY = ((y + y + fontMetricsInt.ascent + fontMetricsInt.descent) / 2 -
                (bottom + top) / 2); //文字中心相对行中心的偏移量
        canvas.drawText(s.toString(), x, y - transY, tp);
    }

    private TextPaint createTextPaint(Paint paint){
        TextPaint textPaint = new TextPaint(paint);
        textPaint.setTextSize(textSize);
        return textPaint;
    }
}
