/*
 * Draws one alert label: a box with a 1dp border in the alert colour, holding the name. The origin
 * is the box's top-left corner, and measure derives the box and the text baseline from it, so
 * every change of position goes through setOrigin. OverlayComponents reads the live bounds to test
 * for overlaps and taps.
 */
package com.qualeno.meepo.market.ui.view.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.ColorInt;

import com.qualeno.framework.utilities.UIUtil;

public class OverlayTextDraw {

    private Context context;
    private Paint textPaint;
    private Paint borderPaint;
    private Paint fillPaint;
    private String text;
    private float textWidth;
    private float textHeight;
    private float baselineY;
    private PointF origin;
    private float padding;
    private int backColor;
    private boolean filled;
    private boolean highlighted = false;
    private RectF bounds = new RectF();
    private int marker;

    /**
     * With tintText the text takes the alert colour; otherwise a textColor of 0 means black.
     * filled switches the border to FILL_AND_STROKE, which paints the whole box in the alert
     * colour over the white fill.
     */
    public OverlayTextDraw(Context context, String text, PointF origin,
                           @ColorInt int backColor, @ColorInt int textColor,
                           boolean filled, boolean tintText) {
        this.context = context;
        this.text = text;
        this.origin = origin;
        this.backColor = backColor;
        this.filled = filled;

        textPaint = new Paint();
        if (tintText) {
            textPaint.setColor(this.backColor);
        } else {
            textPaint.setColor(textColor == 0 ? Color.BLACK : textColor);
        }
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(UIUtil.sp2px(this.context, 11));

        borderPaint = new Paint();
        borderPaint.setColor(this.backColor);
        borderPaint.setStrokeWidth(UIUtil.dip2px(this.context, 1));
        borderPaint.setStyle(filled ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);

        fillPaint = new Paint();
        fillPaint.setColor(Color.WHITE);
        fillPaint.setAntiAlias(true);

        padding = UIUtil.dip2px(this.context, 5);

        measure();
    }

    /**
     * Width is the text width truncated to whole pixels plus 5dp padding on each side. Height is
     * the font's top-to-bottom span, with no vertical padding. Since fontMetrics.top is negative,
     * the baseline lands below the origin; a top of -14 puts it at origin.y + 14.
     */
    public void measure() {
        textWidth = (int) textPaint.measureText(text);

        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        textHeight = Math.abs(fontMetrics.top - fontMetrics.bottom);
        baselineY = origin.y - fontMetrics.top;

        bounds.left = origin.x;
        bounds.right = origin.x + textWidth + (padding * 2);
        bounds.top = origin.y;
        bounds.bottom = origin.y + textHeight;
    }

    public void draw(Canvas canvas) {
        canvas.drawRect(bounds, fillPaint);
        canvas.drawRect(bounds, borderPaint);
        canvas.drawText(text, origin.x + padding, baselineY, textPaint);
    }

    public float getWidth() {
        return bounds.width();
    }

    public float getHeight() {
        return bounds.height();
    }

    public String getText() {
        return text;
    }

    public RectF getBounds() {
        return bounds;
    }

    /**
     * Highlighting gives white text on the alert colour. Unhighlighting resets an unfilled label
     * to black text on white whatever colours it had before, and leaves a filled label's paints as
     * they are.
     */
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        if (this.highlighted) {
            textPaint.setColor(Color.WHITE);
            fillPaint.setColor(this.backColor);
        } else {
            if (!filled) {
                textPaint.setColor(Color.BLACK);
                fillPaint.setColor(Color.WHITE);
            }
        }
    }

    /**
     * OverlayComponents mutates the same PointF and then calls this; the remeasure is what moves
     * the bounds, since they are not tied to the point.
     */
    public void setOrigin(PointF origin) {
        this.origin = origin;
        measure();
    }

    public boolean containsPoint(float x, float y) {
        return bounds.contains(x, y);
    }

}
