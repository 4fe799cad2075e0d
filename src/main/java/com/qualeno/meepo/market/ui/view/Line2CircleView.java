/*
 * Draws a short horizontal line starting at x = 0, followed by a filled dot that touches the
 * line's right end, both vertically centred. The constructor reads the size and colour attributes
 * once and builds both paints from them. onMeasure and onSizeChanged set the centre y that onDraw
 * uses. The two colour setters change a paint and schedule a redraw.
 */
package com.qualeno.meepo.market.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.qualeno.framework.utilities.UIUtil;
import com.qualeno.meepo.market.R;

/**
 * Description:点线点（横线）
 */
public class Line2CircleView extends View {
    /**
     * 横线默认颜色
     */
    private int lineColor;
    /**
     * Built once in initPaints; its colour changes only through setLinecolor.
     */
    private Paint linePaint;
    /**
     * 横线的宽度、高度
     */
    private float lineWidth;
    /**
     * Used as the paint's stroke width, so it sets the drawn line's thickness, centred on lineY.
     */
    private float lineHeight;
    /**
     * 圆的半径
     */
    private float pointRadius;
    /**
     * 圆与横线之间的间距
     */
    private float pointMarginLeft;
    /**
     * 圆的颜色
     */
    private int pointColor;
    /**
     * Built once in initPaints; setPointColor updates its colour.
     */
    private Paint pointPaint;
    /**
     * 横线的基线y坐标
     */
    private float lineY;


    /**
     * 默认的颜色
     */
    private int defaultColor = Color.parseColor("#f2564e");
    /**
     * 圆形的y坐标基线
     */
    private float circleY;
    /**
     * View的宽度和高度
     */
    private float measuredWidth;
    /**
     * Both values come from onMeasure and feed only lineY and circleY there.
     */
    private float measuredHeight;


    public Line2CircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readStyleAttrs(context, attrs);
        initPaints();
    }

    public Line2CircleView(Context context) {
        this(context, null);
    }

    public Line2CircleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void readStyleAttrs(Context context, AttributeSet attrs) {
        TypedArray typeArray = getContext().obtainStyledAttributes(attrs, R.styleable.Line2CircleView);
        lineColor = typeArray.getColor(R.styleable.Line2CircleView_xline_color, 0);
        lineWidth = typeArray.getDimension(R.styleable.Line2CircleView_xline_width, UIUtil.dpToPx(context, 18));
        lineHeight = typeArray.getDimension(R.styleable.Line2CircleView_xline_height, UIUtil.dpToPx(context, 2));
        pointMarginLeft = typeArray.getDimension(R.styleable.Line2CircleView_xpoint_margin_left, UIUtil.dpToPx(getContext(), 8));
        pointRadius = typeArray.getDimension(R.styleable.Line2CircleView_xpoint_radius, 2);
        pointColor = typeArray.getColor(R.styleable.Line2CircleView_xpoint_color, 0);
        // The TypedArray must be recycled once the values are copied out, because it is a pooled
        // object.
        typeArray.recycle();
    }

    /**
     * 初始化笔
     */
    private void initPaints() {
        // The null checks mean a repeated call keeps the existing paints and does not reset their
        // colours.
        if (linePaint == null) {
            linePaint = new Paint();
            linePaint.setStyle(Paint.Style.FILL);
            linePaint.setColor(lineColor);
            // drawLine uses the stroke width as thickness, so lineHeight is spread evenly above
            // and below lineY.
            linePaint.setStrokeWidth(lineHeight);
            linePaint.setAntiAlias(true);//设置抗锯齿
        }
        if (pointPaint == null) {
            pointPaint = new Paint();
            pointPaint.setStyle(Paint.Style.FILL);
            pointPaint.setColor(lineColor);
            pointPaint.setAntiAlias(true);
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        /*绘制横线（不考虑高度）*/
        canvas.drawLine(0, lineY, lineWidth, lineY, linePaint);
        // The dot's centre is placed one radius past the line's end, so its left edge meets the
        // line: with a 2px radius, the dot spans x from lineWidth to lineWidth + 4.
        float circleStarX = lineWidth + pointRadius;
        /*绘制圆点(cy:圆心的Y坐标 cx:圆心的X坐标 radius:半径 paint:绘制的笔)*/
        canvas.drawCircle(circleStarX, circleY, pointRadius, pointPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer division centres both baselines, so an odd height rounds down: h = 25 gives 12.
        circleY = lineY = (h / 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view's own size is decided here by View's default measuring from the specs; the
        // following lines only update the y baselines.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = MeasureSpec.makeMeasureSpec(widthMeasureSpec, MeasureSpec.UNSPECIFIED);
        measuredHeight = MeasureSpec.makeMeasureSpec(heightMeasureSpec, MeasureSpec.UNSPECIFIED);
        lineY = (measuredHeight / 2.0f);
        circleY = (measuredHeight / 2.0f);

    }

    /**
     * postInvalidate queues a redraw and can be called off the UI thread.
     */
    public void setLinecolor(int linecolor) {
        this.lineColor = linecolor;
        linePaint.setColor(lineColor);
        postInvalidate();
    }

    public void setPointColor(int color) {
        this.pointColor = color;
        pointPaint.setColor(pointColor);
        postInvalidate();
    }

}
