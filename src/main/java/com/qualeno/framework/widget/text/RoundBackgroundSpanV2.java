/*
 * Replaces a text range with the same characters drawn with the span's own paint inside a rounded
 * rectangle, which can have a fill, a stroke, both or neither, plus left and right padding. A
 * Builder collects the settings and the constructor turns them into paints, so a fill or stroke
 * paint exists only when its setting was given. getSize stores the rectangle width in
 * measuredWidth and draw reads it back, so draw relies on getSize having run first for the same
 * span, as text layout does.
 */
package com.qualeno.framework.widget.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.LineHeightSpan;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RoundBackgroundSpanV2 extends ReplacementSpan implements LineHeightSpan {

    //文本高度
    private int textHeight = 0;
    //矩形测量宽度
    private int measuredWidth = 0;
    //自定义圆角
    private float cornerRadius = 0.0f;
    //左补白，以字体三分之一做为默认值
    private float leftPadding = 0.0f;
    //右补白，以字体四分之一做为默认值
    private float rightPadding = 0.0f;

    //文字画笔
    private Paint textPaint;
    //边框画笔
    private Paint strokePaint;
    //背景色，画笔
    private Paint backgroundPaint;

    private RoundBackgroundSpanV2() {

    }

    /**
     * Example defaults: textSize 36 with neither padding set gives leftPadding 12 and rightPadding
     * 9.
     */
    public RoundBackgroundSpanV2(Builder builder) {
        //文字大小必须大于0
        if (builder.textSize <= 0) {
            // The Builder's textSize starts at 0, so build() throws unless setTextSize was called
            // with a positive value.
            throw new IllegalArgumentException("textSize must > 0");
        }
        //初始化文字画笔
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(builder.textSize);
        textPaint.setColor(builder.textColor);

        //初始化矩形画笔
        if (builder.strokeWidth > 0) {
            strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            strokePaint.setStrokeWidth(builder.strokeWidth);
            strokePaint.setColor(builder.strokeColor);
            strokePaint.setStyle(Paint.Style.STROKE);
        }

        //初始化背景色画笔
        if (0 != builder.backgroundColor) {
            backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            backgroundPaint.setStyle(Paint.Style.FILL);
            backgroundPaint.setColor(builder.backgroundColor);
        }

        //设置左右补白，-1表示默认值
        if (-1 == builder.leftPadding) {
            leftPadding = textPaint.getTextSize() / 3;
        } else {
            leftPadding = builder.leftPadding;
        }

        if (-1 == builder.rightPadding) {
            rightPadding = textPaint.getTextSize() / 4;
        } else {
            rightPadding = builder.rightPadding;
        }

        cornerRadius = builder.cornerRadius;
    }


    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v, Paint.FontMetricsInt fm) {
        // Only records fm.bottom minus fm.top; fm itself is left as is, so line height is not
        // changed.
        textHeight = fm.bottom - fm.top;
    }

    /**
     * Measures with textPaint, not the passed paint, so the width follows the Builder's textSize.
     * Example: text 60 wide with paddings 12 and 9 gives measuredWidth 84 and a returned width of
     * 93; the 9 is an empty gap after the rectangle, while the left padding is added on both sides
     * inside it.
     */
    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        //获取文本测量宽度
        measuredWidth = (int) (textPaint.measureText(text, start, end) + leftPadding * 2);
        //矩形宽度加右补白
        return (int) (measuredWidth + rightPadding);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        //矩形
        RectF sur = new RectF();
        // The rectangle's height comes from the surrounding paint's ascent and descent around
        // baseline y, not from textPaint, and its width is the value getSize last stored.
        sur.set(x, y + paint.getFontMetrics().ascent, x + measuredWidth, y + paint.getFontMetrics().descent);

        if (null != backgroundPaint) {
            canvas.drawRoundRect(sur, cornerRadius, cornerRadius, backgroundPaint);
        }

        //绘制矩形
        if (null != strokePaint) {
            // Stroke is drawn centered on its path, so the rectangle is inset by half the stroke
            // width to keep the border inside the filled area; the edges are cut to whole pixels.
            int left = (int) (sur.left + strokePaint.getStrokeWidth() / 2);
            int topNew = (int) (sur.top + strokePaint.getStrokeWidth() / 2);
            int right = (int) (sur.right - strokePaint.getStrokeWidth() / 2);
            int bottomNew = (int) (sur.bottom - strokePaint.getStrokeWidth() / 2);

            canvas.drawRoundRect(left, topNew, right, bottomNew, cornerRadius, cornerRadius, strokePaint);
        }

        //绘制文字
        float diff = (sur.height() - (textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top)) / 2;

        //加上y坐标向下修正差值
        float textY = (y - diff) + (paint.descent() - textPaint.descent());
        canvas.drawText(text, start, end, x + leftPadding, textY, textPaint);
    }


    /**
     * Collects the span settings; the int and float overloads store the same fields, and build()
     * creates a new span from the current values each time.
     */
    public static class Builder {
        private float textSize;
        private int textColor;

        private int strokeColor;
        private int strokeWidth;

        private int backgroundColor;

        private float cornerRadius;

        /**
         * -1 means the constructor derives the padding from the text size.
         */
        private float leftPadding = -1;
        private float rightPadding = -1;

        public Builder setTextSize(float textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setStrokeColor(int strokeColor) {
            this.strokeColor = strokeColor;
            return this;
        }

        public Builder setStrokeWidth(int strokeWidth) {
            this.strokeWidth = strokeWidth;
            return this;
        }

        public Builder setStrokeWidth(float strokeWidth) {
            // The float width is truncated, so 1.5 becomes 1 and anything below 1 turns the stroke
            // off.
            this.strokeWidth = (int) strokeWidth;
            return this;
        }


        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setCornerRadius(float cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public Builder setCornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public Builder setLeftPadding(float leftPadding) {
            this.leftPadding = leftPadding;
            return this;
        }

        public Builder setLeftPadding(int leftPadding) {
            this.leftPadding = leftPadding;
            return this;
        }

        public Builder setRightPadding(float rightPadding) {
            this.rightPadding = rightPadding;
            return this;
        }

        public Builder setRightPadding(int rightPadding) {
            this.rightPadding = rightPadding;
            return this;
        }

        public RoundBackgroundSpanV2 build() {
            return new RoundBackgroundSpanV2(this);
        }
    }

}
