/*
 * Draws the ImageSpan's drawable so its vertical middle sits on the middle of the text's
 * ascent-to-descent range, then moves it down by verticalOffset pixels; width and line height are
 * left to ImageSpan.
 */
package com.qualeno.framework.widget.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

/**
 * {@link ImageSpan} that draws its drawable vertically centered on the text,
 * shifted by an optional vertical offset.
 */
public class CenteredImageSpan extends ImageSpan {
    /**
     * Extra downward shift in pixels; stays 0 unless the three-argument constructor sets it.
     */
    private float verticalOffset;

    public CenteredImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    public CenteredImageSpan(Context context, int resourceId, float verticalOffset) {
        super(context, resourceId);
        this.verticalOffset = verticalOffset;
    }

    public CenteredImageSpan(Drawable b, int verticalAlignment) {
        super(b, verticalAlignment);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable b = getDrawable();
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // Example: y=100, ascent=-40, descent=10 puts the text middle at (200-30)/2=85; a drawable
        // 20 high gets transY=75 and spans 75..95.
        int transY = ((y + y + fontMetricsInt.ascent + fontMetricsInt.descent) / 2 -
                b.getBounds().bottom / 2); //取drawable的垂直中心位置
        canvas.save();
        canvas.translate(x, transY + verticalOffset);
        b.draw(canvas);
        canvas.restore();
    }
}
