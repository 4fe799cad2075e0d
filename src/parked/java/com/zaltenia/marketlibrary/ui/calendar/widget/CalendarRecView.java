/*
 * Fills the view's whole measured rectangle with one solid, anti-aliased colour. The paint is
 * created in the three-argument constructor, which both shorter constructors reach, so it is ready
 * before onDraw runs. setRecColor only swaps that paint's colour and requests a redraw.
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
 * Description: 绘制财经日历的第二条线
 */

public class CalendarRecView extends View {

    private Paint paint;

    public CalendarRecView(Context context) {
        this(context, null);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        // Default colour; setRecColor replaces it.
        paint.setColor(ContextCompat.getColor(getContext(),R.color.cc_second_line_color));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawRect(canvas);
    }

    public void setRecColor(int color){
        paint.setColor(color);
        // Redraw is posted, so this may run off the UI thread.
        postInvalidate();
    }


    public CalendarRecView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarRecView(Context context,
                             @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * Uses the measured size, so a view measured at 0×0 draws nothing; the rectangle runs from the
     * top-left corner to the far edges with no inset for padding.
     */
    private void drawRect(Canvas canvas){
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();

        //  画矩形
        canvas.drawRect(0, 0, width, height, paint);

    }
}
