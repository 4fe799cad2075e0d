/*
 * Draws a pill-shaped gradient button with centred text and animates it between full width and a
 * circle as tall as the view. onSizeChanged records the size, derives maxOffset and rebuilds both
 * animators. Each animator frame writes currentOffset and the text alpha, then invalidates, so
 * onDraw repaints from them. expand() and collapse() start the matching set and flip the collapsed
 * flag, which toggle() reads. The animators exist only after the first size change.
 */
package com.qualeno.meepo.common.rocket;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class CustomFloatButton extends View {

    /**
     * Pixels trimmed from each side of the background. The drawn width is viewWidth minus twice
     * this, ranging from 0 to maxOffset.
     */
    private int currentOffset, maxOffset;

    private int animDuration = 300;

    private Rect textBounds = new Rect();

    private AnimatorSet hideSet = new AnimatorSet();

    private AnimatorSet showSet = new AnimatorSet();

    private RectF gradientRect = new RectF();

    private int viewWidth, viewHeight;

    private int startColor, endColor;

    private int gap;

    private int textColor = Color.WHITE;

    private Paint gradientPaint, textPaint;

    private CharSequence text = "";

    private ValueAnimator showAnimator, hideAnimator;

    /**
     * Starts true while currentOffset is 0, so the button first shows at full width. It flips when
     * an animation starts, not when it ends.
     */
    private boolean collapsed = true;

    private boolean alignLeft = true;

    public CustomFloatButton(Context context) {
        this(context, null);
    }

    public CustomFloatButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomFloatButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        gradientPaint = new Paint();
        gradientPaint.setStrokeWidth(4);
        gradientPaint.setStyle(Paint.Style.FILL);
        gradientPaint.setAntiAlias(true);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(20);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        endColor = Color.rgb(0xfd, 0x7e, 0x48);
        startColor = Color.rgb(0xe6, 0x39, 0x4d);
    }

    /**
     * Takes effect on the next draw, because no invalidate is requested here.
     */
    public void setText(CharSequence text) {
        this.text = text;
    }

    public void setAlignLeft(boolean alignLeft) {
        this.alignLeft = alignLeft;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // Offset that shrinks the width to the height: w=200 and h=60 give 70, and a final width
        // of 200-140=60.
        maxOffset = (w - h) / 2;
        initAnimators();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawGradientBackground(canvas);
        drawText(canvas);
    }

    /**
     * Rebuilt on each size change because each ValueAnimator fixes its range when it is created.
     */
    private void initAnimators() {
        createShowAnimator();
        createHideAnimator();
        // Each call builds fresh sets so only the current animators play.
        hideSet = new AnimatorSet();
        showSet = new AnimatorSet();
        hideSet.play(hideAnimator);
        showSet.play(showAnimator);
    }

    private void createShowAnimator() {
        showAnimator = ValueAnimator.ofInt(0, maxOffset);
        showAnimator.setDuration(animDuration);
        showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentOffset = (int) animation.getAnimatedValue();
                // Fades the text linearly as the shape narrows. Offset 35 of 70 gives 255-127=128,
                // and offset maxOffset gives 0.
                int alpha = 255 - currentOffset * 255 / maxOffset;
                textPaint.setAlpha(alpha);
                invalidate();
            }
        });
    }

    private void createHideAnimator() {
        hideAnimator = ValueAnimator.ofInt(maxOffset, 0);
        hideAnimator.setDuration(animDuration);
        hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentOffset = (int) animation.getAnimatedValue();
                int alpha = 255 - currentOffset * 255 / maxOffset;
                textPaint.setAlpha(alpha);
                invalidate();
            }
        });
    }

    private void drawGradientBackground(Canvas canvas) {
        // Left alignment keeps the left edge fixed and pulls in the right edge. Otherwise the
        // right edge stays put and the left edge moves in.
        if (alignLeft) {
            gradientRect.left = 0;
            gradientRect.right = viewWidth - currentOffset * 2;
        } else {
            gradientRect.left = currentOffset * 2;
            gradientRect.right = viewWidth;
        }
        gradientRect.top = 0;
        gradientRect.bottom = viewHeight;
        // Recreated on every draw because the gradient endpoints follow the moving rectangle.
        Shader shader = new LinearGradient(gradientRect.left, gradientRect.top, gradientRect.right, gradientRect.bottom, startColor, endColor, Shader.TileMode.CLAMP);
        gradientPaint.setShader(shader);
        // A radius of half the height gives semicircular ends, and a full circle once the width
        // equals the height.
        canvas.drawRoundRect(gradientRect, viewHeight / 2, viewHeight / 2, gradientPaint);
    }

    private void drawText(Canvas canvas) {
        textBounds.left = 0;
        textBounds.top = 0;
        textBounds.right = viewWidth;
        textBounds.bottom = viewHeight;
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        // Baseline that centres the glyphs vertically, since FontMetrics top is negative. For
        // example, height 60 with top -19 and bottom 5 gives (60+19-5)/2=37.
        int startY = (textBounds.bottom + textBounds.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
        canvas.drawText(text, 0, text.length(), textBounds.centerX(), startY, textPaint);
    }

    public void toggle() {
        if (collapsed) {
            expand();
        } else {
            collapse();
        }
    }

    /**
     * Plays the shrink-and-fade set. A repeat call while already expanded is ignored rather than
     * restarting it.
     */
    public void expand() {
        if (!collapsed) {
            return;
        }
        showSet.start();
        collapsed = false;
    }

    /**
     * Plays the set that restores full width and opaque text. The call is ignored when the button
     * is already collapsed.
     */
    public void collapse() {
        if (collapsed) {
            return;
        }
        hideSet.start();
        collapsed = true;
    }


}
