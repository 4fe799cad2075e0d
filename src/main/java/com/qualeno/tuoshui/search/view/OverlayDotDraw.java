/*
 * Draws a filled dot at a fixed center on the caller's canvas, with a smaller inner dot and an
 * optional radial-gradient halo. The constructors set up three paints. draw paints the circles and
 * records the dot's square bounds, which contains then tests for hit detection. Because an empty
 * RectF contains nothing, contains returns false until draw has run at least once. The setters
 * change radius, colors and halo visibility for the next draw.
 */
package com.qualeno.tuoshui.search.view;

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
    private RadialGradient gradient;
    private Paint dotPaint, innerPaint, haloPaint;

    private int innerColor = Color.WHITE;

    private boolean haloVisible = false;

    private float radius = 0;

    private int color;

    private PointF center;

    private RectF bounds = new RectF();

    public OverlayDotDraw(Context context, PointF center, int color) {
        this(context, center, color, 0);
    }

    public OverlayDotDraw(Context context, PointF center, int color, int radius) {
        this.context = context;
        this.center = center;
        this.color = color;
        dotPaint = new Paint();
        dotPaint.setColor(this.color);
        dotPaint.setAntiAlias(true);
        innerPaint = new Paint();
        innerPaint.setColor(innerColor);
        innerPaint.setAntiAlias(true);
        haloPaint = new Paint();
        //默认圆点半径
        this.radius = radius == 0 ? UIUtil.dp2px(this.context, 4.0F) : radius;
        // The halo shader fades from the full dot color at the center to the same RGB at alpha 64,
        // clamped beyond its radius.
        gradient = new RadialGradient(this.center.x, this.center.y, UIUtil.dp2px(this.context, this.radius * 0.8F), this.color, Color.argb(64, Color.red(this.color), Color.green(this.color), Color.blue(this.color)), Shader.TileMode.CLAMP);
        haloPaint.setShader(gradient);
        haloPaint.setAntiAlias(true);
    }

    public void draw(Canvas canvas) {
        if (haloVisible) {
            //画光晕
            canvas.drawCircle(center.x, center.y, radius * 1.7F, haloPaint);
        }
        canvas.drawCircle(center.x, center.y, radius, dotPaint);
        //内点
        canvas.drawCircle(center.x, center.y, radius / 5 * 3, innerPaint);

        // Bounds are refreshed on every draw, so contains follows the latest center and radius.
        bounds.left = center.x - radius;
        bounds.right = center.x + radius;
        bounds.top = center.y - radius;
        bounds.bottom = center.y + radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
        gradient = new RadialGradient(center.x, center.y, UIUtil.dp2px(context, this.radius * 0.8F), color, Color.argb(64, Color.red(color), Color.green(color), Color.blue(color)), Shader.TileMode.CLAMP);
        haloPaint.setShader(gradient);
    }

    public void setInnerColor(int color) {
        this.innerColor = color;
        innerPaint.setColor(innerColor);
    }

    public void setColor(int color) {
        this.color = color;
        dotPaint.setColor(color);
    }

    public void setHaloVisible(boolean visible) {
        this.haloVisible = visible;
    }

    public boolean contains(float x, float y) {
        return bounds.contains(x, y);
    }
}
