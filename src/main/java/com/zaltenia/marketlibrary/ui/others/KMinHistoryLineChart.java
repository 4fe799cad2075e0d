/*
 * Draws a compact line chart in which each visible series is a run of segments, with gaps at
 * points whose time is zero, and the series named KEY_HISTORY_LINE also gets a gradient-filled
 * area beneath it. While `animating` is true, onDraw draws only the grid and drawLineData draws
 * nothing. startPhaseAnimation clears that flag and animates `phase` from 0 to 1 through setPhase,
 * redrawing on every frame. drawLines and drawFillArea both stop at index phase * getDisplayTo(),
 * so the line and its area grow from left to right together.
 */
package com.zaltenia.marketlibrary.ui.others;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.zaltenia.marketlibrary.chart.SlipLineChart;
import com.zaltenia.marketlibrary.chart.data.ChartDataSet;
import com.zaltenia.marketlibrary.chart.data.ChartPoint;
import com.zaltenia.marketlibrary.chart.data.LineSeries;
import com.zaltenia.marketlibrary.chart.paint.ChartPaint;
import com.zaltenia.marketlibrary.util.ChartStyle;

/**
 * 迷你当日走势
 */
public class KMinHistoryLineChart extends SlipLineChart {
    /**
     * drawFillArea compares each series name against this exact string, and only the matching
     * series gets a filled area.
     */
    public static final String KEY_HISTORY_LINE = "k_history_line";//需要绘制面积的线

    protected Paint fillPaint;//趋势面积的画笔
    /**
     * This path is shared across draws and is reset before each fill outline is built.
     */
    protected Path trendPath;

    public KMinHistoryLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KMinHistoryLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * This is the update listener for the phase animator. Each frame asks for a redraw so that
     * onDraw reads the new `phase`.
     */
    private void onAnimationUpdate(ValueAnimator animation) {
        postInvalidate();
    }

    /**
     * Puts the chart in grid-only mode, so lines and fill stay hidden until startPhaseAnimation
     * clears the flag.
     */
    public void enableAnimation() {
        animating = true;
        postInvalidate();
    }

    @Override
    protected void initPaints() {
        // linePaint is read after this call, so the super call has to come first.
        super.initPaints();

        fillPaint = new ChartPaint();
        fillPaint.setStyle(Paint.Style.FILL);
        trendPath = new Path();
        //自定义样式
        linePaint.setStrokeWidth(dpToPx(getContext(), 1.5f));
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // In grid-only mode the grid is drawn in lineColor and super.onDraw is skipped entirely.
        if (animating) {
            gridPaint.setColor(lineColor);
            drawVerticalLines(canvas);
            drawHorizontalLines(canvas);
        } else {
            super.onDraw(canvas);
        }
    }

    /**
     * Walks the indices of each visible series and connects every pair of neighbouring points with
     * a segment. x starts at getLineStartX() and moves right by getStickLineWidth() per index,
     * whether or not that index is drawn. lastPointX and lastPointY keep the position of the last
     * point reached, and lastPointY is updated only by points that have data.
     */
    protected void drawLines(Canvas canvas) {
        if (lineData == null) {
            return;
        }

        // The chained assignment sets x, lastPointX and lastPointY to zero.
        float x = lastPointX = lastPointY = 0;

        for (int i = 0; i < lineData.size(); i++) {
            LineSeries<ChartPoint> lineEntity = lineData.get(i);
            if (lineEntity == null || !lineEntity.isVisible()) {
                continue;
            }

            ChartDataSet<ChartPoint> dataSet = lineEntity.getData();
            if(dataSet == null) {
                continue;
            }
            linePaint.setColor(lineEntity.getColor());

            float startX = getStickLineWidth();
            x = getLineStartX();
            PointF last = null;
            // The upper bound scales with phase. For example, with getDisplayTo() = 100 and phase
            // = 0.5, indices are drawn up to 50.
            for (int index = displayFrom; index <= phase * getDisplayTo(); index++) {
                if (index >= 0) {
                    float current;
                    //1.时间轴上缺少数据的 画空白
                    if (dataSet.get(index).getTime() == 0) {
                        current = -1f;
                    } else {//2.实际有数据就画线
                        float point = dataSet.get(index).getValue();
                        current = lastPointY = valueToY(point);
                    }
                    // The first index only records its position; a segment needs a previous point.
                    if (index > displayFrom) {
                        if (last == null) {
                            //前一个点不存在时跳过
                            continue;
                        }

                        //根据上一次的数据进行绘制
                        //当前点或前一个点没有数据时 不需要绘制线
                        if (last.y < 0 || current < 0) {
                            // A gap still records its position and advances x, so the next real
                            // point lands in its own column and no segment bridges the gap.
                            last = new PointF(x, current);
                            x = x + startX;
                            continue;
                        }

                        canvas.drawLine(last.x, last.y, x, current, linePaint);
                    }
                    lastPointX = x;

                    last = new PointF(x, current);
                    x = x + startX;
                }
            }
        }
    }

    /**
     * Changes the stroke width of the shared linePaint.
     */
    public void setLineWidth(float lineWidth) {
        linePaint.setStrokeWidth(lineWidth);
    }


    /**
     * ObjectAnimator finds this setter through the property name "phase", so it must keep this
     * name and stay public.
     */
    @SuppressLint("AnimatorKeep")
    public void setPhase(float phase) {
        this.phase = phase;
    }

    private float phase = 1f;

    /**
     * Turns off grid-only mode and runs phase from 0 to 1 over `duration` ms with an
     * accelerate-decelerate curve.
     */
    public void startPhaseAnimation(int duration) {
        animating = false;
        ObjectAnimator anim = ObjectAnimator.ofFloat(this, "phase", 0f, 1f);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(duration);
        anim.addUpdateListener(KMinHistoryLineChart.this::onAnimationUpdate);
        anim.start();
    }

    /**
     * These fields keep the last values passed to setShadow; only linePaint uses them.
     */
    private float shadowRadius;
    private float shadowDx;
    private float shadowDy;
    private int shadowColor;

    /**
     * 设置折线阴影
     *
     * @param radius
     * @param dx
     * @param dy
     * @param shadowColor
     */
    public void setShadow(float radius, float dx, float dy, int shadowColor) {
        shadowRadius = radius;
        shadowDx = dx;
        shadowDy = dy;
        this.shadowColor = shadowColor;
        linePaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
    }

    private boolean animating;


    @Override
    protected void drawLineData(Canvas canvas) {
        // The fill is drawn after the lines, so it is painted on top of them.
        if (!animating) {
            drawLines(canvas);
            drawFillArea(canvas);
        }
    }

    /**
     * Builds a closed outline: along the values of the KEY_HISTORY_LINE series, down to
     * chartBounds.getBottom(), back to the start x, then closed. It fills that outline with a
     * gradient shader rebuilt on every call. Unlike drawLines, points with time zero are not
     * skipped here.
     */
    protected void drawFillArea(Canvas canvas) {
        if (lineData == null) {
            return;
        }
        Shader fillShader = ChartStyle.createGradientShader(this, gradientColors, trendAreaColor);
        fillPaint.setShader(fillShader);
        for (int i = 0; i < lineData.size(); i++) {
            LineSeries<ChartPoint> lineEntity = lineData.get(i);
            if (lineEntity == null || !lineEntity.isVisible()) {
                continue;
            }
            if(lineEntity.getName().equals(KEY_HISTORY_LINE)) {
                ChartDataSet<ChartPoint> dataSet = lineEntity.getData();
                if(dataSet != null) {
                    float startX = getStickLineWidth();
                    float x = getLineStartX();
                    float firstX = getLineStartX();
                    trendPath.reset();

                    for (int index = displayFrom; index <= getDisplayTo()*phase; index++) {
                        if (index >= 0) {
                            float current = dataSet.get(index).getValue();
                            current = toScreenY(current);
                            if(index == displayFrom) {
                                trendPath.moveTo(x, current);
                            } else {
                                trendPath.lineTo(x, current);
                            }
                            x = x + startX;
                        }
                    }
                    // After the loop, x is one step past the last point. For example, starting at
                    // x 0 with step 10 and points at 0, 10 and 20, the outline drops to the bottom
                    // at x 30.
                    trendPath.lineTo(x, chartBounds.getBottom());
                    trendPath.lineTo(firstX, chartBounds.getBottom());
                    trendPath.close();
                    canvas.drawPath(trendPath, fillPaint);
                }
            }
        }
    }

    /**
     * Negative values are drawn at the zero level. For example, -3 maps to valueToY(0).
     */
    private float toScreenY(float v) {
        return v < 0 ? valueToY(0f) : valueToY(v);
    }

    @Override
    public void refresh() {
        super.refresh();
    }
}
