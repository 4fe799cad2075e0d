/*
 * Draws a horizontal bar filling the view's height whose length is progress / maxProgress of its
 * width. Progress, maximum and colour come from XML attributes (defaults 0, 100 and gray) or the
 * setters, each of which schedules a redraw with postInvalidate, which may be called off the UI
 * thread.
 */
package com.qualeno.meepo.market.ui.view.funds;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;

import com.qualeno.meepo.market.R;

public class FundsProgressView extends View {
    private float progress;
    private float maxProgress;
    private int progressColor;
    private Paint paint;
    /**
     * Until the first layout pass the height stays 0, so any bar drawn before it has no thickness.
     */
    private int viewWidth = 1;
    private int viewHeight = 0;

    public FundsProgressView(Context context) {
        this(context, null);
    }

    public FundsProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FundsProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //获取View的高度
        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewWidth = getMeasuredWidth();
                viewHeight = getMeasuredHeight();
                paint.setStrokeWidth(viewHeight);
                FundsProgressView.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FundsProgressView);
        progress = ta.getFloat(R.styleable.FundsProgressView_funds_progress, 0);
        maxProgress = ta.getFloat(R.styleable.FundsProgressView_funds_progress_max, 100);
        progressColor = ta.getColor(R.styleable.FundsProgressView_funds_progress_color, Color.GRAY);
        ta.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(progressColor);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setMaxProgress(float maxProgress) {
        this.maxProgress = maxProgress;
        postInvalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        postInvalidate();
    }

    public void setProgressColor(int color) {
        this.progressColor = color;
        paint.setColor(color);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Stroke width equals the view height and the line is centred vertically, so it covers the
        // full height; progress 25 of 100 on a 400 px view ends at x = 100.
        canvas.drawLine(0, 0.5f * viewHeight, (progress / maxProgress) * viewWidth, 0.5f * viewHeight, paint);
    }
}
