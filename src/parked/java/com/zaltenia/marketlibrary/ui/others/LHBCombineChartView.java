/*
 * Draws a line chart with a "% " suffix on the y labels, dashed horizontal lines at the top,
 * middle and bottom, and one dashed vertical centre line. When showFill is set, the first visible
 * series gets a gradient fill. Titles, border, crosshair, axes, x labels, grid background and
 * selection are drawn as nothing. When showDashedLines is set, calcValueRange widens the y range
 * so that zero lies in the middle.
 */
package com.zaltenia.marketlibrary.ui.others;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.zaltenia.marketlibrary.chart.SlipLineChart;
import com.zaltenia.marketlibrary.chart.data.ChartDataSet;
import com.zaltenia.marketlibrary.chart.data.ChartPoint;
import com.zaltenia.marketlibrary.chart.data.LineSeries;
import com.zaltenia.marketlibrary.chart.paint.ChartPaint;
import com.zaltenia.marketlibrary.util.ChartStyle;

import java.util.List;

/**
 * 龙虎榜资金曲线
 */
public class LHBCombineChartView extends SlipLineChart {
    /**
     * Read only by onDraw to decide whether drawFillArea runs.
     */
    private boolean showFill;

    /**
     * Read only by calcValueRange; the dashed grid is drawn whether or not it is set.
     */
    private boolean showDashedLines;//是否让零轴居中 上下对称
    protected Paint fillPaint;//趋势面积的画笔

    public LHBCombineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LHBCombineChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setShowDashedLines(boolean showDashedLines) {
        this.showDashedLines = showDashedLines;
    }

    public void setShowFill(boolean showFill) {
        this.showFill = showFill;
    }

    @Override
    protected void drawLatitudeTitles(Canvas canvas) {

        //y坐标尺上的标识 每个后面追加%
        List<String> latitudeTitles = getLatitudeTitles();
        if (latitudeTitles != null) {
            for (int i = 0; i < latitudeTitles.size(); i++) {
                latitudeTitles.set(i, latitudeTitles.get(i) + "% ");
            }
        }

        super.drawLatitudeTitles(canvas);
    }

    @Override
    protected void initPaint() {
        super.initPaint();
        fillPaint = new ChartPaint();
        fillPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 横向网格线 虚线样式
     */
    @Override
    protected void drawLatitudeLines(Canvas canvas) {
        // The dash pattern is set on the shared axisPaint and stays on it for any later drawing
        // with that paint.
        this.axisPaint.setPathEffect(new DashPathEffect(new float[]{12, 6, 12, 6}, 1));

        canvas.drawLine(grid.getGridLeft(), grid.getGridTop(), grid.getGridRight(), grid.getGridTop(), axisPaint);
        canvas.drawLine(grid.getGridLeft(), grid.getGridBottom(), grid.getGridRight(), grid.getGridBottom(), axisPaint);
        // The middle line sits halfway between contentTop and gridBottom. For example, 20 and 220
        // give a line at y 120.
        canvas.drawLine(grid.getGridLeft(), (grid.getGridBottom() + grid.getContentTop()) / 2f, grid.getGridRight(), (grid.getGridBottom() + grid.getContentTop()) / 2f, axisPaint);
    }


    /**
     * 纵向中线 虚线样式
     *
     * @param canvas
     */
    @Override
    protected void drawLongitudeLines(Canvas canvas) {
        axisPaint.setPathEffect(new DashPathEffect(new float[]{12, 6, 12, 6}, 1));
        canvas.drawLine((grid.getGridLeft() + grid.getGridRight()) / 2f, grid.getGridTop(), (grid.getGridLeft() + grid.getGridRight()) / 2f, grid.getGridBottom(), axisPaint);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The fill is drawn after everything drawn by super.onDraw, so it covers those pixels.
        super.onDraw(canvas);
        if (showFill) {
            drawFillArea(canvas);
        }
    }

    /**
     * Builds the same kind of closed outline as a trend fill, but only for the series at position
     * 0 in seriesList. The outline starts at the first index that is not negative, which the
     * empty-path check detects. It closes at grid.getContentBottom(), and values are not clamped,
     * so negative values are drawn below zero.
     */
    protected void drawFillArea(Canvas canvas) {
        if (seriesList == null) {
            return;
        }
        Shader fillShader = ChartStyle.createGradientShader(this, gradientColors, gradientOrientation);
        fillPaint.setShader(fillShader);
        for (int i = 0; i < seriesList.size(); i++) {
            LineSeries<ChartPoint> lineEntity = seriesList.get(i);
            if (lineEntity == null || !lineEntity.isDisplay()) {
                continue;
            }
            //只有第一条线才绘制面积
            if (i == 0) {
                ChartDataSet<ChartPoint> dataSet = lineEntity.getLineData();
                if (dataSet != null) {
                    float startX = getStickLineWidth();
                    float x = getLineStartX();
                    float firstX = getLineStartX();
                    trendPath.reset();

                    for (int index = displayStart; index <= getDisplayTo(); index++) {
                        if (index >= 0) {
                            float current = dataSet.get(index).getValue();
                            current = toScreenY(current);
                            if (trendPath.isEmpty()) {
                                trendPath.moveTo(x, current);
                            } else {
                                trendPath.lineTo(x, current);
                            }
                            x = x + startX;
                        }
                    }
                    trendPath.lineTo(x, grid.getContentBottom());
                    trendPath.lineTo(firstX, grid.getContentBottom());
                    trendPath.close();
                    canvas.drawPath(trendPath, fillPaint);
                }
            }


        }
    }


    /**
     * Unlike a clamping mapping, this passes every value, including negative ones, straight to
     * valueToY.
     */
    private float toScreenY(float v) {
        return valueToY((float) v);
    }

    @Override
    public void drawTitle(String s, Canvas canvas) {
    }

    @Override
    public void drawBorder(Canvas canvas) {
    }

    @Override
    public void drawCrossLines(Canvas canvas) {
    }

    @Override
    protected void drawXAxis(Canvas canvas) {
    }

    @Override
    protected void drawYAxis(Canvas canvas) {
    }

    @Override
    protected void drawLongitudeTitles(Canvas canvas) {
    }

    @Override
    protected void drawGridBackground(Canvas canvas) {
    }

    @Override
    protected void drawSelection(Canvas canvas) {
    }


    /**
     * 需要时让零轴居中 上下范围对称
     */
    @Override
    protected void calcValueRange() {

        if (!showDashedLines) {
            //数轴全面自适应
        } else {
            if (Math.abs(yMax - 0) > Math.abs(yMin - 0)) {
                //如果绝对值大的是正轴
                //零轴基础上反向扩展
                yMin = 0 - Math.abs(yMax - 0);

            } else if (Math.abs(yMax - 0) == Math.abs(yMin - 0)) {


                if (yMax == yMin && yMax > 0) {
                    yMin = 0 - Math.abs(yMax - 0);
                } else if (yMax == yMin && yMax < 0) {
                    yMax = 0 + Math.abs(yMin - 0);
                } else if (yMax == 0 && yMin == 0) {
                    // 这里强制为0
                    yMax = 0;
                    yMin = 0;

                }

            } else {
                //如果绝对值大的是负轴
                yMax = 0 + Math.abs(yMin - 0);

            }


        }
    }


}
