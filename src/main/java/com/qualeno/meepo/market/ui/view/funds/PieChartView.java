/*
 * Draws a ring chart: each item gets an arc whose sweep is its share of the sum of all values,
 * going clockwise from the top, plus a leader line and percentage label outside the ring, with the
 * title centred inside. Radius, ring thickness and title style come from XML attributes. The
 * centre and arc bounds are set in a global layout listener, so drawing relies on a layout pass
 * having happened. setPieItems stores the items and the total that onDraw divides by.
 */
package com.qualeno.meepo.market.ui.view.funds;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.ColorInt;

import com.qualeno.framework.utilities.UIUtil;
import com.qualeno.meepo.market.R;

import java.text.DecimalFormat;

public class PieChartView extends View {
    public static class PieItem {

        public PieItem(String l, float v, @ColorInt int color) {
            label = l;
            value = v;
            this.color = color;
        }

        public String label;
        public float value;
        public int color;
    }

    private Paint arcPaint;
    private Paint linePaint;
    private Paint labelPaint;
    private Paint titlePaint;

    private String title = "";
    private int radius;
    private int strokeWidth;
    private int titleSize;
    private int titleColor;

    private float total;
    private int centerX;
    private int centerY;
    private RectF arcBounds;
    private PieItem[] items;


    public PieChartView(Context context) {
        this(context, null);
    }

    public PieChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PieChartView, defStyleAttr, 0);
        // Defaults are raw pixels: a 100 px radius, 50 px ring and 10 px title when the attributes
        // are absent.
        radius = typedArray.getDimensionPixelSize(R.styleable.PieChartView_pie_chart_radius, 100);
        strokeWidth = typedArray.getDimensionPixelSize(R.styleable.PieChartView_pie_strokewidth, 50);
        title = typedArray.getString(R.styleable.PieChartView_pie_title);
        // A missing attribute gives null, and the title is later measured and drawn, so it becomes
        // an empty string.
        if (title == null) title = "";
        titleSize = typedArray.getDimensionPixelSize(R.styleable.PieChartView_pie_title_size, 10);
        titleColor = typedArray.getColor(R.styleable.PieChartView_pie_title_color, Color.BLACK);
        typedArray.recycle();

        // Must follow the attribute reads, because the title and label paints take titleSize and
        // titleColor.
        initPaints();

    }

    public void setStrokeWidth(int width) {
        // Passed through UIUtil.dip2px, whereas the XML attribute is read directly as a pixel
        // size.
        strokeWidth = UIUtil.dip2px(getContext(), width);
        invalidate();
    }

    public void setPieRadius(int r) {
        radius = UIUtil.dip2px(getContext(), r);
        invalidate();
    }

    private void initPaints() {
        // Not removed after running, so the centre and the square arc bounds (side twice the
        // radius) are recomputed on each layout pass.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                centerX = getWidth() / 2;
                centerY = getHeight() / 2;
                arcBounds = new RectF();
                arcBounds.left = centerX - radius;
                arcBounds.top = centerY - radius;
                arcBounds.right = centerX + radius;
                arcBounds.bottom = centerY + radius;
            }
        });

        titlePaint = new Paint();
        titlePaint.setAntiAlias(true);
        titlePaint.setTextSize(titleSize);
        titlePaint.setColor(titleColor);

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.FILL);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(UIUtil.dip2px(getContext(),1.0f));

        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setTextSize(titleSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (items != null && items.length > 0) {
            // Canvas angles go clockwise from 3 o'clock, so 270 degrees is the top of the circle.
            float startAngle = 270;
            for (int i = 0; i < items.length; i++) {

                arcPaint.setColor(items[i].color);
                linePaint.setColor(items[i].color);
                labelPaint.setColor(items[i].color);

                // Stroking centres the line on the radius, so the ring spans radius ± strokeWidth
                // / 2.
                arcPaint.setStyle(Paint.Style.STROKE);
                arcPaint.setStrokeWidth(strokeWidth);
                // An item worth 25 of a total 100 sweeps 90 degrees; a zero or negative sweep
                // skips the item without advancing startAngle.
                float sweepAngle = items[i].value / total * 360f;
                if (sweepAngle <= 0) {
                    continue;
                }
                // One extra degree overlaps the next arc so no seam shows between neighbouring
                // segments.
                canvas.drawArc(arcBounds, startAngle, sweepAngle + 1, false, arcPaint);
                drawLabel(canvas, startAngle, startAngle + sweepAngle, items[i].value / total);
                canvas.drawText(title, centerX - titlePaint.measureText(title) / 2f, centerY + titlePaint.getTextSize() / 3f, titlePaint);
                startAngle += sweepAngle;

            }
        }
    }

    /**
     * The leader runs along the segment's middle angle from the ring's centreline to radius + 0.65
     * × strokeWidth, 0.15 × strokeWidth past the outer edge, then horizontally for the label's
     * width. value is a fraction, so 0.25 prints as "25%".
     */
    public void drawLabel(Canvas canvas, float start, float end, float value) {
        PointF start2center = new PointF();
        PointF middle2center = new PointF();
        double positionAngle = (float) ((start + end) / 2f / 180f * Math.PI);
        start2center.x = centerX + radius * (float)Math.cos(positionAngle);
        start2center.y = centerY + radius * (float)Math.sin(positionAngle);
        middle2center.x = centerX + (radius + strokeWidth * 0.65f) * (float)Math.cos(positionAngle);
        middle2center.y = centerY + (radius + strokeWidth * 0.65f) * (float)Math.sin(positionAngle);

        String label = new DecimalFormat("##0%").format(value);
        float width = labelPaint.measureText(label);
        float endX = middle2center.x;

        // labels on the left half extend leftwards
        if (middle2center.x < centerX) {
            // Text is drawn left-aligned from endX, so on the left half it starts one text width
            // left of the elbow and ends at it.
            width *= -1;
            endX = middle2center.x + width;
        }

        // In the lower half the elbow drops further by sin(angle) times the text height, so text
        // drawn above the horizontal segment clears the ring.
        if (middle2center.y > centerY) {
            Rect rect = new Rect();
            labelPaint.getTextBounds(label, 0, label.length(), rect);
            middle2center.y = (float)(middle2center.y + Math.sin(positionAngle) * rect.height());
        }

        canvas.drawLine(start2center.x, start2center.y, middle2center.x, middle2center.y, linePaint);
        if (endX < 0) {
        } else {
            getMeasuredWidth();
        }
        canvas.drawLine(middle2center.x, middle2center.y, middle2center.x + width, middle2center.y, linePaint);
        // The baseline sits 5 px above the horizontal segment so the label rests on it.
        canvas.drawText(label, endX, middle2center.y - 5, labelPaint);
    }

    /**
     * The sum becomes the denominator for every sweep and percentage; the array is kept by
     * reference, not copied.
     */
    public void setPieItems(PieItem[] i) {
        items = i;
        total = 0;
        for (PieItem j : items) {
            total += j.value;
        }
        invalidate();
    }

    public void setTitle(String t) {
        title = t;
        invalidate();
    }
}
