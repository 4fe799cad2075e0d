/*
 * Draws one alert dot: a filled circle in the alert colour with a white inner disc, plus a radial
 * glow when highlighted. The glow shader is built from the centre and radius at construction and
 * rebuilt by setRadius, while the hit bounds are refreshed on each draw.
 */
package com.qualeno.meepo.market.ui.view.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

import com.qualeno.framework.utilities.UIUtil;

public class OverlayDotDraw {

    private Context context;
    private Paint fillPaint;
    private Paint highlightPaint;
    private Paint glowPaint;
    private PointF center;
    private int color;
    private int highlightColor = Color.WHITE;
    private boolean highlighted = false;
    private float radius = 0;
    private RectF bounds = new RectF();

    RadialGradient glow;

    public OverlayDotDraw(Context context, PointF center, int color, int radius) {
        this.context = context;
        this.center = center;
        this.color = color;
        fillPaint = new Paint();
        fillPaint.setColor(this.color);
        fillPaint.setAntiAlias(true);

        highlightPaint = new Paint();
        highlightPaint.setColor(highlightColor);
        highlightPaint.setAntiAlias(true);

        glowPaint = new Paint();
        // A radius of 0 falls back to 4dp; OverlayComponents passes its dotSize, which stays 0
        // unless set.
        this.radius = radius == 0 ? UIUtil.dip2px(this.context, 4) : radius;

        // The gradient runs from the full colour at the centre to the same RGB at alpha 64 at its
        // edge, and CLAMP holds that edge colour beyond its radius.
        glow = new RadialGradient(this.center.x,
                this.center.y,
                UIUtil.dip2px(this.context, this.radius * 0.8f),
                this.color,
                Color.argb(64, Color.red(this.color), Color.green(this.color), Color.blue(this.color)),
                Shader.TileMode.CLAMP);
        glowPaint.setShader(glow);
        glowPaint.setAntiAlias(true);

    }

    public OverlayDotDraw(Context context, PointF center, int color) {
        this(context, center, color, 0);
    }


    /**
     * The inner disc is 3/5 of the radius and the glow is 1.7 times it. Bounds are updated here,
     * so hitTest answers for the last drawn position and returns false before the first draw.
     */
    public void draw(Canvas canvas) {
        if (highlighted) {
            canvas.drawCircle(center.x, center.y, radius * 1.7f, glowPaint);
        }
        canvas.drawCircle(center.x, center.y, radius, fillPaint);
        canvas.drawCircle(center.x, center.y, radius / 5f * 3, highlightPaint);

        bounds.left = center.x - radius;
        bounds.right = center.x + radius;
        bounds.top = center.y - radius;
        bounds.bottom = center.y + radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;

        glow = new RadialGradient(center.x,
                center.y,
                UIUtil.dip2px(context, this.radius * 0.8f),
                this.color,
                Color.argb(64, Color.red(this.color), Color.green(this.color), Color.blue(this.color)),
                Shader.TileMode.CLAMP);
        glowPaint.setShader(glow);
    }

    public void setHighlightColor(int highlightColor) {
        this.highlightColor = highlightColor;
        highlightPaint.setColor(highlightColor);
    }

    /**
     * Changes only the fill paint; the glow shader keeps the colour it was built with.
     */
    public void setColor(int color) {
        this.color = color;
        fillPaint.setColor(color);
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public boolean hitTest(float x, float y) {
        return bounds.contains(x, y);
    }
}
