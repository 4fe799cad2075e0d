/*
 * Paints a small tooltip on a canvas: a triangular arrow with its tip on the anchor and a rounded
 * box holding one line of text. The box opens below or above the anchor according to gravity. draw
 * measures the text on every call and stores the box in bounds, so containsPoint only reflects the
 * most recent draw. setHighlighted swaps the single fill paint shared by the arrow and the box.
 */
package com.qualeno.meepo.market.ui.view.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextPaint;

import com.qualeno.framework.utilities.UIUtil;

import kotlin.annotation.AnnotationRetention;
import kotlin.annotation.Retention;

public class OverLayPopDraw {
    @Retention(AnnotationRetention.SOURCE)
    public @interface Gravity {
        int UP = -1;
        int DOWN = 1;
    }

    /**
     * -1:向上 1：向下
     */
    private int gravity = Gravity.DOWN;
    /**
     * Thirty degrees in radians. Together with arrowLength, sin gives the arrow's half-width and
     * cos gives its height.
     */
    private float arrowAngle = (float) (Math.PI / 6);
    private Paint textPaint;
    private Paint fillPaint;
    private Context context;

    private String text;
    private PointF anchor;
    private boolean highlighted = false;

    /**
     * 内容框的区域，绘制时计算，也用于点击判断
     */
    private RectF bounds = new RectF();

    /**
     * gravity 向上 向下的间距，配合角度计算
     */
    private int arrowLength;

    /**
     * padding x 距离容器两边的坐标,相当于恒定的padding距离
     */
    private int paddingX;

    /**
     * 内容框的背景部分的圆角
     */
    private int cornerRadius;

    public OverLayPopDraw(Context context, String text, PointF anchor) {
        this.context = context;
        this.anchor = anchor;
        this.text = text;
        textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(UIUtil.sp2px(context, 12));

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(0xff4c5163);

        arrowLength = UIUtil.dp2px(this.context, 5);
        paddingX = UIUtil.dp2px(this.context, 6);
        cornerRadius = UIUtil.dp2px(this.context, 2);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public void setGravity(@Gravity int gravity) {
        this.gravity = gravity;
    }

    public void draw(Canvas canvas) {
        float strokeFullWidth = textPaint.measureText(text);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Line height from the font's top to its bottom; the box adds no vertical padding beyond
        // this.
        float strokeFullHeight = Math.abs(metrics.top - metrics.bottom);

        Path arrowPath = new Path();
        arrowPath.moveTo(anchor.x, anchor.y);
        // Example: with an arrowLength of 10px, the height is cos(30°)·10 ≈ 8.66px and the
        // half-width is sin(30°)·10 = 5px, so the base spans anchor.x ± 5.
        double gLength = Math.cos(arrowAngle) * arrowLength;
        // 向上就是 anchor.y - gLength，向下就是 anchor.y + gLength
        arrowPath.lineTo(anchor.x - (float) Math.sin(arrowAngle) * arrowLength, (float) (anchor.y + gravity * gLength));
        arrowPath.lineTo(anchor.x + (float) Math.sin(arrowAngle) * arrowLength, (float) (anchor.y + gravity * gLength));
        arrowPath.close();

        // The box is centred horizontally on the anchor and is the text width plus paddingX on
        // each side.
        bounds.left = anchor.x - (paddingX + 0.5f * strokeFullWidth);
        bounds.right = anchor.x + (paddingX + 0.5f * strokeFullWidth);
        if (gravity == Gravity.DOWN) {
            // 向下弹出的情况
            bounds.top = anchor.y + (float) gLength - 1;
            bounds.bottom = bounds.top + strokeFullHeight;
        } else {
            // 否则默认就是向上弹出的，不管有没有符合上面对gravity的定义
            bounds.bottom = anchor.y - (float) gLength + 1;
            bounds.top = bounds.bottom - strokeFullHeight;
        }

        canvas.drawPath(arrowPath, fillPaint);
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, fillPaint);
        // metrics.top is negative, so subtracting it puts the baseline where the top of the text
        // meets bounds.top.
        canvas.drawText(text, anchor.x - 0.5f * strokeFullWidth, bounds.top - metrics.top, textPaint);
    }

    public void setHighlighted(boolean highlighted) {
        if (highlighted) {
            fillPaint.setColor(0xffde3b37);
        } else {
            fillPaint.setColor(0xff4c5163);
        }
    }

    /**
     * Before the first draw, bounds is an empty rectangle, so this returns false.
     */
    public boolean containsPoint(float x, float y) {
        return bounds.contains(x, y);
    }
}
