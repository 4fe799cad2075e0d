/*
 * Draws a donut chart: onDraw sums the values, fits a thick stroked ring inside the smaller side,
 * and sweeps one arc per value clockwise from the top, each coloured by the entry at the same
 * index.
 */
package com.qualeno.meepo.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring split into arcs, one per value, each its share of the sum, in the colours given in the
 * same order.
 */
public class CircularRingView extends View {
    /**
     * Both arrays are kept as given, not copied, and the setters don't redraw, so callers
     * invalidate after changing either one.
     */
    private int[] aryColor = new int[0];
    private double[] aryValue = new double[0];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircularRingView(Context context) {
        super(context);
    }

    public CircularRingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAryColor(int[] aryColor) {
        this.aryColor = aryColor;
    }

    public void setAryValue(double[] aryValue) {
        this.aryValue = aryValue;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        double total = 0;
        for (double value : aryValue) {
            total += value;
        }
        // No values, or a sum of zero or less, draws nothing; this also keeps the division below
        // away from a zero total.
        if (total <= 0) {
            return;
        }
        // The oval is inset by half a stroke so the stroke's outer edge meets the smaller side;
        // e.g. 300x240 gives ring 40, size 200 and an oval from 50,20 to 250,220.
        float ring = Math.min(getWidth(), getHeight()) / 6f;
        float size = Math.min(getWidth(), getHeight()) - ring;
        RectF oval = new RectF((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ring);
        float start = -90;
        for (int i = 0; i < aryValue.length && i < aryColor.length; i++) {
            // Values 1 and 3 give sweeps of 90 and 270 degrees; values past the last colour are
            // skipped but still counted in total, so their share of the ring stays blank.
            float sweep = (float) (aryValue[i] / total * 360);
            paint.setColor(aryColor[i]);
            canvas.drawArc(oval, start, sweep, false, paint);
            start += sweep;
        }
    }
}
