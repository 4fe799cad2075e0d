/*
 * Draws a right-pointing arrow that fills the view's measured size. The horizontal shaft runs
 * through the vertical middle. Two slanted strokes meet at the right edge. The paint is set up in
 * the three-argument constructor, which the other two constructors call.
 */
package com.zaltenia.marketlibrary.ui.calendar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.ui.calendar.DensityUtils;

/**
 * Description: 绘制一个『→』
 */

public class CalendarArrowView extends View {

    private Paint paint;
    private int strokeWidth;

    public CalendarArrowView(Context context) {
        this(context, null);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        // One dp in pixels. It is used both as the line width and as the inset for the ends of the
        // arrowhead.
        strokeWidth = DensityUtils.dp2px(getContext(), 1);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(ContextCompat.getColor(getContext(),R.color.cc_top_info_date_color));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawArrow(canvas);
    }

    public CalendarArrowView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setArrowColor(int color){
        paint.setColor(color);
        // postInvalidate only queues a redraw, so this method can also be called from a thread
        // other than the UI thread.
        postInvalidate();
    }

    public CalendarArrowView(Context context,
                             @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * Example: with height 20, width 40 and a stroke of 2, h is 10. The shaft goes from (0,10) to
     * (40,10). Because of integer division, 2/3 is 0, so both slanted strokes start at (40,10).
     * They end at (30,2) and (30,18). The path is never reset, so each drawPath call strokes every
     * segment added so far.
     */
    private void drawArrow(Canvas canvas){
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();

        int h = height/2;
        Path path = new Path();

        // 画水平线
        path.moveTo(0, h);
        path.lineTo(width, h);
        canvas.drawPath(path, paint);
        // 箭头的两条斜线
        path.moveTo(width, h+strokeWidth/3);
        path.lineTo(width-h, strokeWidth);
        canvas.drawPath(path, paint);
        path.moveTo(width, h-strokeWidth/3);
        path.lineTo(width-h, height-strokeWidth);
        canvas.drawPath(path, paint);
    }
}
