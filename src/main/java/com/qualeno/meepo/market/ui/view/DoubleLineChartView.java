/*
 * Draws two data series that share one x axis, each with its own y scale labelled on the left and
 * right, over importantY + 1 horizontal grid lines. setChartData rounds each series' range to even
 * steps, maps every point to pixels, and starts animators that move each point's pixel y from its
 * previous position. Each animation frame invalidates the view, and onDraw rebuilds straight or
 * Bezier paths from the current pixel values. chartWidth and chartHeight come from a one-shot
 * global layout listener, which re-applies any data set before layout. LineData holds the points
 * and running min/max values, and PointData carries both input values and computed pixels.
 */
package com.qualeno.meepo.market.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.qualeno.framework.utilities.UIUtil;
import com.qualeno.meepo.market.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DoubleLineChartView extends View {

    private static final String TAG = "LINE_CHART_VIEW";

    /**
     * This fraction of the neighbour-to-neighbour distance places the Bezier control points. At 0
     * the control points fall on the segment ends and the curve becomes straight lines; larger
     * values bend it more.
     */
    private static final float BEZIER_SMOOTHNESS = 0.08f;

    private LineData chartData;
    private DecimalFormat leftFormat = null;
    private DecimalFormat rightFormat = null;
    /**
     * bottomPadding is 28dp in px. The first grid line sits this far below the top, and
     * chartHeight leaves 2.5 times this value outside the plot, with the rest below it for ticks
     * and x labels.
     */
    private int bottomPadding;


    public DoubleLineChartView(Context context) {
        this(context, null);
    }

    public DoubleLineChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubleLineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DoubleLineChartView, defStyleAttr, 0);
        textColor = array.getColor(R.styleable.DoubleLineChartView_l_chart_textColor, 0xFF381A59);
        pointColor = array.getColor(R.styleable.DoubleLineChartView_l_chart_pointColor, 0xFFFF5100);
        textSize = array.getDimensionPixelSize(R.styleable.DoubleLineChartView_l_chart_textSize, 40);
        axisColor = array.getColor(R.styleable.DoubleLineChartView_l_chart_axis_color, Color.BLACK);
        axisStroke = array.getDimensionPixelSize(R.styleable.DoubleLineChartView_l_chart_axis_stroke, 1);
        lineStroke = array.getDimensionPixelSize(R.styleable.DoubleLineChartView_l_chart_line_stroke, 1);
        importantX = array.getInteger(R.styleable.DoubleLineChartView_l_chart_axis_important_x, 3);
        importantY = array.getInteger(R.styleable.DoubleLineChartView_l_chart_axis_important_y, 5);
        bessel = array.getBoolean(R.styleable.DoubleLineChartView_l_chart_bessel, false);
        pointRadius = array.getDimensionPixelSize(R.styleable.DoubleLineChartView_l_chart_point_radius, UIUtil.dp2px(context, 3.0F));
        marginX = array.getDimensionPixelSize(R.styleable.DoubleLineChartView_l_chart_margin_x, UIUtil.dp2px(context, 10.0F));

        String leftPat = array.getString(R.styleable.DoubleLineChartView_l_chart_axis_x_lift_format);
        // The l_chart_axis_x_lift_format pattern formats the left y-axis labels. Without it, a
        // default DecimalFormat is used.
        leftFormat = leftPat == null ? new DecimalFormat() : new DecimalFormat(leftPat);

        String rightPat = array.getString(R.styleable.DoubleLineChartView_l_chart_axis_x_right_format);
        rightFormat = rightPat == null ? new DecimalFormat() : new DecimalFormat(rightPat);

        importantDraw = array.getBoolean(R.styleable.DoubleLineChartView_l_chart_important_draw, true);
        array.recycle();

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(lineStroke);
        linePaint.setStrokeCap(Paint.Cap.ROUND);

        pointFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointFillPaint.setStyle(Paint.Style.FILL);
        pointFillPaint.setColor(pointColor);

        axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        axisPaint.setColor(axisColor);
        axisPaint.setStrokeWidth(axisStroke);

        pointStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointStrokePaint.setStyle(Paint.Style.STROKE);
        pointStrokePaint.setStrokeWidth(lineStroke);

        path1 = new Path();
        path2 = new Path();
        textPaint.getTextBounds("9999", 0, 4, new Rect());
        bottomPadding = UIUtil.dp2px(context, 28.0F);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // For example, a width of 1080 with marginX 30 gives chartWidth 1020. The listener
                // removes itself, so both sizes reflect only the first layout.
                chartWidth = getWidth() - marginX * 2;
                chartHeight = (int) (getHeight() - 2.5 * bottomPadding);
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (chartData != null) {
                    // needRate is false because setChartData already rounded this range; only the
                    // pixel positions are recomputed with the real sizes.
                    applyChartData(chartData, false);
                }
            }
        });
    }

    private int textColor;
    private int pointColor;
    private TextPaint textPaint;
    private Paint linePaint;
    private Paint pointFillPaint, pointStrokePaint;
    Rect textBounds = new Rect();
    private Paint axisPaint;
    private int axisColor;
    private int axisStroke;
    private int lineStroke;
    private int importantX;
    private int importantY;
    private int chartWidth;
    private int chartHeight;
    private boolean bessel;
    private Path path1, path2;
    /**
     * Holds the points of the last applied data, by reference. animateToData starts each point's
     * animation from the pixel y at the same index in this list.
     */
    private LineData previousData = new LineData();
    private int pointRadius;
    private int marginX;
    private boolean importantDraw;
    /**
     * Length in px of each x tick. Ticks are drawn upward from a baseline bottomPadding above the
     * view's bottom edge.
     */
    private int tickLength = 30;


    private int textSize;


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureSize(widthMeasureSpec), measureSize(heightMeasureSpec));
    }

    /**
     * EXACTLY uses the given size, AT_MOST caps it at 500 px (400 stays 400, 800 becomes 500), and
     * UNSPECIFIED always gives 500 px.
     */
    private int measureSize(int spec) {
        int result;
        int mode = MeasureSpec.getMode(spec);
        int size = MeasureSpec.getSize(spec);
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else if (mode == MeasureSpec.AT_MOST) {
            result = Math.min(500, size);
        } else {
            result = 500;
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //the area top and bottom all need padding
        for (int i = 0; i <= importantY; i++) {
            // Lines are chartHeight / importantY apart, starting at bottomPadding. For example,
            // importantY 5, chartHeight 500 and bottomPadding 84 give lines at 84, 184, 284, 384,
            // 484 and 584.
            float currentY = bottomPadding + 1.0f * i / importantY * chartHeight;
            canvas.drawLine(marginX, currentY, marginX + chartWidth, currentY, axisPaint);
        }
        // With no data, only the grid above is drawn.
        if (chartData == null || chartData.points.size() == 0) return;
        for (int i = 0; i <= importantY; i++) {
            float currentY = bottomPadding + 1.0f * i / importantY * chartHeight;
            canvas.drawLine(marginX, currentY, marginX + chartWidth, currentY, axisPaint);


            float y1 = chartData.maxY1 - 1.0f * i / importantY * (chartData.maxY1 - chartData.minY1);
            String y1Text = leftFormat.format(y1);
            textPaint.getTextBounds(y1Text, 0, y1Text.length(), textBounds);
            // The left label ends 20 px before the chart, and the right one starts 20 px after it.
            // Adding half the text height centres each label on its grid line.
            canvas.drawText(y1Text, marginX - textPaint.measureText(y1Text) - 20, currentY + textBounds.height() / 2, textPaint);

            float y2 = chartData.maxY2 - 1.0f * i / importantY * (chartData.maxY2 - chartData.minY2);
            String y2Text = rightFormat.format(y2);
            textPaint.getTextBounds(y2Text, 0, y2Text.length(), textBounds);
            canvas.drawText(y2Text, marginX + chartWidth + 20, currentY + textBounds.height() / 2, textPaint);
        }

        for (int i = 0; i < chartData.points.size(); i++) {
            PointData point = chartData.points.get(i);

            // The step is ceil(size / importantX). For example, 10 points with importantX 3 give a
            // step of 4, so indices 0, 4 and 8 qualify, and condition2 adds the last index, 9.
            boolean condition1 = i % (int) Math.ceil(chartData.points.size() * 1.0f / importantX) == 0;
            boolean condition2 = i == chartData.points.size() - 1;
            if (condition1 || condition2) {
                // The important flag stays on the point and later decides which points get
                // circles.
                point.important = true;
                //绘制下标尺

                canvas.drawLine(point.pixelX, getHeight() - bottomPadding - tickLength, point.pixelX, getHeight() - bottomPadding, axisPaint);

                canvas.save();
                String str = point.xShowData;
                int width = UIUtil.dp2px(getContext(), 34.0F);
                // The label box is 34dp wide and centred, so longer x text wraps onto further
                // lines.
                StaticLayout staticLayout = new StaticLayout(str, textPaint, width, Layout.Alignment.ALIGN_CENTER, 1.0F, 0, false);
                textPaint.getTextBounds(str, 0, str.length(), textBounds);

                // The translate moves the box so its centre sits on pixelX just below the plot,
                // and restore undoes it before the next label.
                canvas.translate(point.pixelX - width / 2, chartHeight + bottomPadding + textBounds.height() * 1.5f);
                staticLayout.draw(canvas);
                canvas.restore();
            }
        }

        // The paths are built from the pixel values at draw time, which the animators keep
        // changing, so each frame follows the animation.
        if (bessel) {
            buildBezierPath();
        } else {
            buildLinePath();
        }
        linePaint.setColor(chartData.color1);
        canvas.drawPath(path1, linePaint);

        linePaint.setColor(chartData.color2);
        canvas.drawPath(path2, linePaint);

        // Resetting is required; otherwise the next onDraw would append the new segments to these
        // paths.
        path1.reset();
        path2.reset();

        for (int i = 0; i < chartData.points.size(); i++) {
            PointData p = chartData.points.get(i);
            // Each circle is filled with pointColor and then outlined in its series colour.
            // Circles appear only at important points, and only when importantDraw is true.
            if (p.important && importantDraw) {
                pointStrokePaint.setColor(chartData.color1);
                canvas.drawCircle(p.pixelX, p.pixelY1, pointRadius, pointFillPaint);
                canvas.drawCircle(p.pixelX, p.pixelY1, pointRadius, pointStrokePaint);

                pointStrokePaint.setColor(chartData.color2);
                canvas.drawCircle(p.pixelX, p.pixelY2, pointRadius, pointFillPaint);
                canvas.drawCircle(p.pixelX, p.pixelY2, pointRadius, pointStrokePaint);
            }
        }
    }

    /**
     * Starts each path at the first point with moveTo and joins each later point with lineTo.
     */
    private void buildLinePath() {
        for (int i = 0; i < chartData.points.size(); i++) {
            PointData data = chartData.points.get(i);
            if (i == 0) {
                path1.moveTo(data.pixelX, data.pixelY1);
                path2.moveTo(data.pixelX, data.pixelY2);
            } else {
                path1.lineTo(data.pixelX, data.pixelY1);
                path2.lineTo(data.pixelX, data.pixelY2);
            }
        }
    }

    /**
     * Walks a sliding window of four points, from previous-previous (pp) and previous (p) to
     * current (c) and next. Each step adds a cubic segment from p to c to both paths, which share
     * the same x control values. At the first point the window is seeded with that point itself.
     */
    private void buildBezierPath() {
        int size = chartData.points.size();
        float pX = Float.NaN, pY1 = Float.NaN, pY2 = Float.NaN, ppY1 = Float.NaN;
        float ppY2 = Float.NaN, ppX = Float.NaN, cX = Float.NaN, cY1 = Float.NaN, cY2 = Float.NaN, nextX = Float.NaN, nextY1 = Float.NaN, nextY2 = Float.NaN;
        for (int i = 0; i < size; i++) {
            // cX is NaN only on the first pass. After that, the current point is the previous
            // iteration's next value, moved in at the end of the loop.
            if (Float.isNaN(cX)) {
                PointData cur_point = chartData.points.get(i);
                cX = cur_point.pixelX;
                cY1 = cur_point.pixelY1;
                cY2 = cur_point.pixelY2;
            }

            if (Float.isNaN(pX)) {
                if (i > 0) {
                    PointData prev_point = chartData.points.get(i - 1);
                    pX = prev_point.pixelX;
                    pY1 = prev_point.pixelY1;
                    pY2 = prev_point.pixelY2;
                } else {
                    // using current point for prev_point
                    pX = cX;
                    pY1 = cY1;
                    pY2 = cY2;
                }
            }

            if (Float.isNaN(ppX)) {
                if (i > 1) {
                    PointData prev_prev_point = chartData.points.get(i - 2);
                    ppX = prev_prev_point.pixelX;
                    ppY1 = prev_prev_point.pixelY1;
                    ppY2 = prev_prev_point.pixelY2;
                } else {
                    // using prev_point for prev_prev_point
                    ppX = pX;
                    ppY1 = pY1;
                    ppY2 = pY2;
                }
            }

            if (i < size - 1) {
                PointData next_point = chartData.points.get(i + 1);
                nextX = next_point.pixelX;
                nextY1 = next_point.pixelY1;
                nextY2 = next_point.pixelY2;
            } else {
                // The last point has no successor, so it serves as its own next and its segment
                // ends flat.
                nextX = cX;
                nextY1 = cY1;
                nextY2 = cY2;
            }

            if (i == 0) {
                path1.moveTo(cX, cY1);
                path2.moveTo(cX, cY2);
            } else {
                // For example, ppX 0, pX 100, cX 200 and nextX 300 give cpx1 = 100 + 200 * 0.08 =
                // 116 and cpx2 = 200 - 200 * 0.08 = 184.
                float cpx1 = pX + (cX - ppX) * BEZIER_SMOOTHNESS;
                float cpx2 = cX - (nextX - pX) * BEZIER_SMOOTHNESS;
                float cpy1 = pY1 + (cY1 - ppY1) * BEZIER_SMOOTHNESS;

                float cpy2 = cY1 - (nextY1 - pY1) * BEZIER_SMOOTHNESS;
                path1.cubicTo(cpx1, cpy1, cpx2, cpy2, cX, cY1);

                cpy1 = pY2 + (cY2 - ppY2) * BEZIER_SMOOTHNESS;
                cpy2 = cY2 - (nextY2 - pY2) * BEZIER_SMOOTHNESS;
                path2.cubicTo(cpx1, cpy1, cpx2, cpy2, cX, cY2);
            }
            // Shifts the window one step so the current point becomes the previous one for the
            // next iteration.
            ppY1 = pY1;
            ppY2 = pY2;
            ppX = pX;

            pY1 = cY1;
            pY2 = cY2;
            pX = cX;

            cX = nextX;
            cY1 = nextY1;
            cY2 = nextY2;
        }
    }


    /**
     * Rounds the range in place on the given LineData, so passing the same object again rounds its
     * already rounded range once more.
     */
    public void setChartData(LineData chartData) {
        applyChartData(chartData, true);
    }

    /**
     * chartWidth and chartHeight are only known after the first layout pass; data applied earlier
     * is positioned again once they are known.
     */
    public void applyChartData(LineData chartData, boolean needRate) {
        // The caller's object is kept by reference; with needRate true its min and max fields are
        // overwritten, and its points always receive new pixel values.
        this.chartData = chartData;
        if (needRate) {
            //把纵轴范围对齐到整齐的刻度
            int count = 1;
            // For example, min 3, max 487 and importantY 5 give ceil(484 / 5) = 97. That is over
            // 10, so it becomes ceil(9.7) = 10 with count 10. min rounds down to 0, and 0 + 10 *
            // 10 * 5 = 500 already covers 487, so max becomes 500.
            int rate1 = Math.max(1, (int) Math.ceil((this.chartData.maxY1 - this.chartData.minY1) / importantY));
            while (rate1 > 10) {
                rate1 = (int) Math.ceil(rate1 / 10.0f);
                count *= 10;
            }
            float realMaxY1 = this.chartData.maxY1;
            this.chartData.minY1 = (float) Math.floor(this.chartData.minY1 / count) * count;
            while (this.chartData.minY1 + rate1 * count * importantY < realMaxY1) rate1++;
            // Max is rebuilt from the rounded step, widened until it covers the real maximum; the
            // step is at least 1, so max always exceeds min.
            this.chartData.maxY1 = this.chartData.minY1 + rate1 * count * importantY;

            count = 1;
            int rate2 = Math.max(1, (int) Math.ceil((this.chartData.maxY2 - this.chartData.minY2) / importantY));
            while (rate2 > 10) {
                rate2 = (int) Math.ceil(rate2 / 10.0f);
                count *= 10;
            }
            float realMaxY2 = this.chartData.maxY2;
            this.chartData.minY2 = (float) Math.floor(this.chartData.minY2 / count) * count;
            while (this.chartData.minY2 + rate2 * count * importantY < realMaxY2) rate2++;
            this.chartData.maxY2 = this.chartData.minY2 + rate2 * count * importantY;
        }
        for (int i = 0; i < this.chartData.points.size(); i++) {
            PointData point = this.chartData.points.get(i);

            // Points spread over i / size of the width, so the last point stops one step short of
            // the right edge. For example, 4 points with marginX 30 and chartWidth 1000 land at
            // 30, 280, 530 and 780.
            point.pixelX = marginX + 1.0f * i / this.chartData.points.size() * chartWidth;

            // minY1 maps to the bottom grid line at bottomPadding + chartHeight, and maxY1 maps to
            // the top grid line at bottomPadding.
            point.pixelY1 = bottomPadding + chartHeight - (point.y1Data - this.chartData.minY1) / (this.chartData.maxY1 - this.chartData.minY1) * chartHeight;

            point.pixelY2 = bottomPadding + chartHeight - (point.y2Data - this.chartData.minY2) / (this.chartData.maxY2 - this.chartData.minY2) * chartHeight;
        }
        animateToData();
    }

    /**
     * Starts two 500 ms animators per point, one for each series. Each runs from the pixel y of
     * the previous point at the same index, or from getHeight() - marginX near the bottom when
     * there is none. Every update writes the point's pixel y and invalidates the view.
     */
    private void animateToData() {
        for (int i = 0; i < chartData.points.size(); i++) {
            final PointData point = chartData.points.get(i);
            ValueAnimator yAnimator;
            if (previousData != null && previousData.points.size() > i) {
                yAnimator = ValueAnimator.ofFloat(previousData.points.get(i).pixelY1, point.pixelY1);
            } else {
                yAnimator = ValueAnimator.ofFloat(getHeight() - marginX, point.pixelY1);
            }
            yAnimator.setDuration(500);
            yAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    point.pixelY1 = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            yAnimator.start();

            if (previousData != null && previousData.points.size() > i) {
                yAnimator = ValueAnimator.ofFloat(previousData.points.get(i).pixelY2, point.pixelY2);
            } else {
                yAnimator = ValueAnimator.ofFloat(getHeight() - marginX, point.pixelY2);
            }
            yAnimator.setDuration(500);
            yAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    point.pixelY2 = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            yAnimator.start();
        }
        // The snapshot holds the same point objects, not copies, so later changes to their pixel
        // values also show here.
        previousData.points.clear();
        previousData.points.addAll(this.chartData.points);
    }


    /**
     * Holds the points of both series along with their colours and labels. It keeps running min
     * and max values that setChartData uses as the axis ranges.
     */
    public static class LineData {
        public String label1;
        public String label2;
        public int color1;
        public int color2;

        /**
         * -Float.MAX_VALUE is the most negative float, so the first add always sets the max,
         * even with all-negative data.
         */
        public float maxX = -Float.MAX_VALUE;
        public float maxY1 = -Float.MAX_VALUE;
        public float maxY2 = -Float.MAX_VALUE;
        public float minX = Float.MAX_VALUE;
        public float minY1 = Float.MAX_VALUE;
        public float minY2 = Float.MAX_VALUE;

        public List<PointData> points = new ArrayList<>();

        /**
         * Appends the point and widens the running bounds. Points added straight to the list leave
         * these bounds stale.
         */
        public LineData addPoint(PointData point) {
            this.points.add(point);
            this.minX = Math.min(minX, point.xData);
            this.maxX = Math.max(maxX, point.xData);

            this.minY1 = Math.min(minY1, point.y1Data);
            this.maxY1 = Math.max(maxY1, point.y1Data);

            this.minY2 = Math.min(minY2, point.y2Data);
            this.maxY2 = Math.max(maxY2, point.y2Data);

            return this;
        }


        /**
         * Updates the bounds like addPoint but inserts the point at pos. List.add throws
         * IndexOutOfBoundsException for a pos outside 0 to size.
         */
        public LineData addPointAt(int pos, PointData point) {
            this.points.add(pos, point);
            this.minX = Math.min(minX, point.xData);
            this.maxX = Math.max(maxX, point.xData);

            this.minY1 = Math.min(minY1, point.y1Data);
            this.maxY1 = Math.max(maxY1, point.y1Data);

            this.minY2 = Math.min(minY2, point.y2Data);
            this.maxY2 = Math.max(maxY2, point.y2Data);
            return this;
        }

        public void setColors(int color1, int color2) {
            this.color1 = color1;
            this.color2 = color2;
        }

        public void setLabels(String label1, String label2) {
            this.label1 = label1;
            this.label2 = label2;
        }

        /**
         * Restores the sentinel bounds so the next addPoint sets them fresh. Colours and labels
         * are kept.
         */
        public void reset() {
            this.maxX = -Float.MAX_VALUE;
            this.maxY1 = -Float.MAX_VALUE;
            this.maxY2 = -Float.MAX_VALUE;
            this.minX = Float.MAX_VALUE;
            this.minY1 = Float.MAX_VALUE;
            this.minY2 = Float.MAX_VALUE;
            this.points.clear();
        }
    }

    /**
     * Carries the caller's input values (xData, y1Data, y2Data, xShowData) and the pixel position
     * and important flag that the chart view computes.
     */
    public static class PointData {

        public float pixelX;
        public float pixelY1;
        public float pixelY2;

        public float xData;
        public String xShowData;
        public float y1Data;
        public float y2Data;
        public boolean important;

        public PointData(float xData, float y1Data, float y2Data, String xShowData) {
            this.xData = xData;
            this.y1Data = y1Data;
            this.y2Data = y2Data;
            this.xShowData = xShowData;
        }

        @Override
        public String toString() {
            return "PointData{" +
                    "x=" + pixelX +
                    ", y1=" + pixelY1 +
                    ", y2=" + pixelY2 +
                    ", xData=" + xData +
                    ", xShowData='" + xShowData + '\'' +
                    ", y1Data=" + y1Data +
                    ", y2Data=" + y2Data +
                    ", isImportant=" + important +
                    '}';
        }
    }
}
