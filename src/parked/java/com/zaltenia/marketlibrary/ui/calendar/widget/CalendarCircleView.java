/*
 * Draws a filled, anti-aliased dot centred in the view. The paint is built once in the
 * three-argument constructor, which both shorter constructors chain to, so it exists before any
 * onDraw or setCircleColor call. Each draw reads the current measured size, so the dot follows
 * resizing without extra state.
 */
package com.zaltenia.marketlibrary.ui.calendar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zaltenia.marketlibrary.R;

/**
 * Description: 财经日历第一条线的小圆点
 */

public class CalendarCircleView extends View {

    private Paint paint;
    public CalendarCircleView(Context context) {
        this(context, null);
    }

    private void initPaint() {
        paint = new Paint();
        // Default colour; setCircleColor replaces it.
        paint.setColor(ContextCompat.getColor(getContext(), R.color.cc_first_line_color));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCircle(canvas);
    }

    public void setCircleColor(int color){
        paint.setColor(color);
        // Redraw is posted, so this may run off the UI thread.
        postInvalidate();
    }

    public CalendarCircleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarCircleView(Context context,
                             @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * Example: a 10×6 view gives r = 3 and a centre at (5, 3), so the dot touches the top and
     * bottom edges but not the sides; integer division drops the half pixel of odd sizes.
     */
    private void drawCircle(Canvas canvas){
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();
        // 半径取宽高中较小值的一半
        int r = height > width ? width/2 : height/2;
        //  画圆
        canvas.drawCircle(width / 2, height / 2, r, paint);
    }


}
