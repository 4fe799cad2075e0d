/*
 * Draws the image through a clip path rebuilt on every onDraw from the view's size and the current
 * shape settings, then strokes an optional border on top, outside the clip. Setters only store
 * values and invalidate; the path and bounds objects are reused across frames.
 */
package com.qualeno.framework.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image with rounded corners (or cut to a circle) and an optional border. Sizes set in code are
 * in dp, as in the layout attributes corner_radius and border_width.
 */
public class NiceImageView extends AppCompatImageView {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private boolean circle;
    private boolean cornerEnabled = true;
    private float cornerRadius;
    private float borderWidth;
    private int borderColor = Color.WHITE;

    public NiceImageView(Context context) {
        this(context, null);
    }

    public NiceImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NiceImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Dimension attributes come back already in pixels, while the setters below take whole dp
        // and convert through dp.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.NiceImageView);
        circle = array.getBoolean(R.styleable.NiceImageView_is_circle, false);
        cornerRadius = array.getDimension(R.styleable.NiceImageView_corner_radius, 0);
        borderWidth = array.getDimension(R.styleable.NiceImageView_border_width, 0);
        borderColor = array.getColor(R.styleable.NiceImageView_border_color, borderColor);
        array.recycle();
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    private float dp(int value) {
        return value * getResources().getDisplayMetrics().density;
    }

    public void isCircle(boolean circle) {
        this.circle = circle;
        invalidate();
    }

    public void setCornerRadius(int cornerRadiusDp) {
        cornerRadius = dp(cornerRadiusDp);
        invalidate();
    }

    public void setCornerEnabled(boolean enabled) {
        cornerEnabled = enabled;
        invalidate();
    }

    public void setBorderWidth(int borderWidthDp) {
        borderWidth = dp(borderWidthDp);
        invalidate();
    }

    public void setBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        // A circle uses half the shorter side, e.g. 30 for a 100 by 60 view, and ignores
        // cornerEnabled; disabling corners gives radius 0, a plain rectangle.
        float radius = circle ? Math.min(getWidth(), getHeight()) / 2f : cornerEnabled ? cornerRadius : 0;
        clipPath.reset();
        if (circle) {
            clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        } else {
            clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        }
        // Save and restore limit the clip to the image, so the border drawn next is not clipped.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
        if (borderWidth > 0) {
            // Paint colour and width are set each frame from the fields, so the setters need no
            // paint handling.
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            // A stroke straddles its path, so moving the path in by half the width keeps the whole
            // border inside: a 4 px border insets 2 px, and the circle's radius drops from 30 to
            // 28.
            float inset = borderWidth / 2;
            bounds.inset(inset, inset);
            if (circle) {
                canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - inset, borderPaint);
            } else {
                canvas.drawRoundRect(bounds, radius, radius, borderPaint);
            }
        }
    }
}
