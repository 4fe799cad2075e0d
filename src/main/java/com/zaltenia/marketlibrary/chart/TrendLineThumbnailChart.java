/*
 * Draws a compact trend line on top of SlipAreaChart, with grid lines, borders, legend, crosshair,
 * titles and touch value turned off by empty overrides. onDraw adds dashed top and bottom lines
 * when the grid is shown and an optional dashed middle line. Series are drawn as straight segments
 * or, for the series named TREND when drawAsArea is set, as a cubic-smoothed path, with a gradient
 * area and HH:mm end labels when showThumbnail is also set. Very negative values mark gaps that
 * break the line, and an optional time limit stops drawing at later points.
 */
package com.zaltenia.marketlibrary.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.zaltenia.marketlibrary.chart.api.ChartType;
import com.zaltenia.marketlibrary.chart.data.ChartDataSet;
import com.zaltenia.marketlibrary.chart.data.ChartPoint;
import com.zaltenia.marketlibrary.chart.data.LineSeries;
import com.zaltenia.marketlibrary.util.ChartStyle;
import com.zaltenia.marketlibrary.util.NumberFormats;
import com.zaltenia.marketlibrary.util.TimeFormats;

public class TrendLineThumbnailChart extends SlipAreaChart {


    /**
     * When true, touch movements skip the superclass touch update.
     */
    private boolean hideTrendPath;
    private boolean showThumbnail;
    private float strokeWidth = 1F;
    /**
     * Scales how far each cubic control point reaches toward the middle of a step; at 0.98 the two
     * control points nearly meet at the midpoint.
     */
    private float smoothFactor = 0.98F;
    private boolean showMidLine;
    private int midLineColor;
    private int borderLineColor = Color.parseColor("#1478f0");
    /**
     * Together with timeLimit, ends line drawing at the first point whose time exceeds the limit.
     */
    private boolean useTimeLimit;
    private long timeLimit;
    /**
     * Selects both the gradient area fill and the smoothed path for the TREND series.
     */
    private boolean drawAsArea;

    public TrendLineThumbnailChart(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
    }

    public TrendLineThumbnailChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * These empty overrides stop the base chart from drawing its grid lines, borders and titles.
     */
    @Override
    protected void drawHorizontalLines(Canvas canvas) {
    }

    @Override
    protected void drawVerticalLines(Canvas canvas) {
    }

    @Override
    protected void drawBorderHorizontal(Canvas canvas) {
    }

    @Override
    protected void drawBorderVertical(Canvas canvas) {
    }

    @Override
    protected void drawAreaFill(Canvas canvas) {
        // No fill at all unless showThumbnail is set; then either the gradient area or the base
        // fill.
        if (!showThumbnail)
            return;
        if (drawAsArea) {
            drawGradientArea(canvas);
        } else {
            super.drawAreaFill(canvas);
        }
    }

    private void drawGradientArea(Canvas canvas) {
        if (lineData == null)
            return;
        Shader mShader = ChartStyle.createGradientShader(this, gradientColors, trendAreaColor);
        areaPaint.setShader(mShader);
        areaPaint.setStyle(Paint.Style.FILL);
        String leftTimeStr = "";
        String rightTimeStr = "";
        boolean cuttime = false;
        for (int i = 0; i < lineData.size(); i++) {
            LineSeries<ChartPoint> s = lineData.get(i);
            // Only a visible series named TREND gets the gradient area.
            if (!s.getName().equals("TREND")) {
                continue;
            }
            if (!s.isVisible()) {
                continue;
            }
            ChartDataSet<ChartPoint> list = s.getData();
            if (list == null)
                continue;
            float cellWidth = getStickLineWidth();
            float startX = getLineStartX();
            gridPath.reset();
            // x comes from the absolute index j, x = cellWidth * j + startX, e.g. cellWidth 2,
            // startX 10 and j 5 give 20; drawSmoothTrend uses the same formula, so line and fill
            // line up.
            for (int j = displayFrom; j < displayFrom + displayNumber; j++) {
                if (j < 0)
                    continue;
                if (j >= list.size())
                    break;
                if (j >= list.size())
                    return;
                long t_time = list.get(j).getTime();
                float value = list.get(j).getValue();
                float x = cellWidth * j + startX;

                // A negative value closes the current shape by dropping to the bottom one cell to
                // the left, and cuttime makes the next real point start a new shape from the
                // bottom.
                if (value < 0) {
                    gridPath.lineTo(x - cellWidth, chartBounds.getBottom());
                    gridPath.close();
                    cuttime = true;
                    continue;
                }
                float y = valueToY(value);
                if (cuttime) {
                    cuttime = false;
                    gridPath.moveTo(x, chartBounds.getBottom());
                    gridPath.lineTo(x, y);
                } else {
                    float lastX;
                    float lastY;
                    // The previous point is the neighbour one cell to the left; in the first slot
                    // it is the point itself.
                    if (j > displayFrom) {
                        lastX = x - cellWidth;
                        lastY = valueToY(list.get(j - 1).getValue());
                    } else {
                        lastX = x;
                        lastY = y;
                    }
                    // The first slot starts the shape at the bottom edge and sets the left time
                    // label.
                    if (j == displayFrom) {
                        gridPath.moveTo(x, chartBounds.getBottom());
                        gridPath.lineTo(x, y);
                        leftTimeStr = TimeFormats
                                .formatLocalDate(
                                        "HH:mm",
                                        t_time);
                    } else {
                        // With lastX 10, x 12 and factor 0.98, conPointXLen is 0.98, so the
                        // controls sit at 10.98 and 11.02, each at its own end point's height,
                        // giving flat tangents at both points.
                        float conPointXLen = ((x - lastX) / 2f) * smoothFactor;
                        float xp1 = lastX + conPointXLen;
                        float yp1 = lastY;
                        float xp2 = x - conPointXLen;
                        float yp2 = y;
                        gridPath.cubicTo(xp1, yp1, xp2, yp2, x, y);
                        // Only the final drawn point (last visible slot or last data point) drops
                        // to the bottom and sets the right-hand time label.
                        if (j == displayFrom + displayNumber - 1 || j == list.size() - 1) {
                            gridPath.lineTo(x, chartBounds.getBottom());
                            rightTimeStr = TimeFormats
                                    .formatLocalDate(
                                            "HH:mm",
                                            t_time);
                        }
                    }
                }
            }
            // The closed outline is filled, then both labels are drawn on the bottom edge, the
            // right one shifted left by its measured width so it ends at the right bound.
            gridPath.close();
            canvas.drawPath(gridPath, areaPaint);

            canvas.drawText(leftTimeStr, chartBounds.getLeft(),
                    chartBounds.getBottom(), textPaint);
            canvas.drawText(rightTimeStr, chartBounds.getRight()
                    - NumberFormats.textWidth(rightTimeStr, textPaint), chartBounds.getBottom(), textPaint);
        }
    }

    //画边线
    @Override
    protected void drawEdgeGridLines(Canvas canvas) {
        // At least two titles are needed to get a row spacing of content height / (count - 1).
        if (latitudeTitles == null)
            return;
        if (latitudeTitles.size() <= 1)
            return;
        float w = chartBounds.getRight();
        float cellHeight = chartBounds.getContentHeight()
                / (latitudeTitles.size() - 1);
        // 初始点
        float y = chartBounds.getBottom();
        float x = chartBounds.getLeft();
        // Only the first (bottom) and last (top) rows are drawn, e.g. five titles and height 100
        // give cellHeight 25 and lines at bottom and bottom - 100.
        for (int i = 0; i < latitudeTitles.size(); ++i) {
            if (i != 0 && i != latitudeTitles.size() - 1) {
                continue;
            }
            gridPath.reset();
            gridPath.moveTo(x, y - i * cellHeight);
            gridPath.lineTo(x + w, y - i * cellHeight);
            gridPaint.setColor(borderLineColor);
            gridPaint.setPathEffect(new DashPathEffect(new float[]{12, 6, 12, 6}, 1));
            canvas.drawPath(gridPath, gridPaint);
        }

    }

    @Override
    public void drawCrossLine(Canvas canvas) {
    }

    @Override
    protected void drawLegend(Canvas canvas) {
    }

    @Override
    public void drawTouchValue(Canvas canvas) {
    }

    @Override
    protected void drawLatitudeText(Canvas canvas) {
    }

    @Override
    protected void drawLongitudeTitles(Canvas canvas) {
    }

    @Override
    protected void updateTouchPosition(float value) {
        if (!hideTrendPath) {
            super.updateTouchPosition(value);
        }
    }

    @Override
    protected void initChart() {
        super.initChart();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Grid and edge lines are drawn only when the grid is shown; the middle line depends on
        // showMidLine alone.
        super.onDraw(canvas);
        // 绘制数据
        if (isShowGrid()) {
            drawGrid(canvas);
            drawEdgeGridLines(canvas);
        }
        if (showMidLine) {
            //绘制中线
            drawMidLine(canvas);
        }
    }

    private void drawMidLine(Canvas canvas) {
        if (latitudeTitles == null)
            return;

        if (latitudeTitles.size() <= 1)
            return;
        float w = chartBounds.getRight();
        float cellHeight = chartBounds.getContentHeight()
                / (latitudeTitles.size() - 1);
        // 初始点
        float y = chartBounds.getBottom();
        float x = chartBounds.getLeft();

        // Only the row at index (count - 1) / 2 is drawn before returning: five titles give row 2,
        // the centre, and four titles give row 1.
        for (int i = 0; i < latitudeTitles.size(); ++i) {
            if (i == 0 || i == latitudeTitles.size() - 1) {
                continue;
            }
            gridPath.reset();
            gridPath.moveTo(x, y - i * cellHeight);
            gridPath.lineTo(x + w, y - i * cellHeight);
            if (i == (latitudeTitles.size() - 1) / 2) {
                gridPaint.setColor(midLineColor);
                gridPaint.setPathEffect(new DashPathEffect(new float[]{12, 6, 12, 6}, 1));
                canvas.drawPath(gridPath, gridPaint);
                return;
            }
        }
    }

    @Override
    protected void drawLineData(Canvas canvas) {
        if (lineData == null)
            return;
        // Recorded points and last-point coordinates are reset so they reflect only this pass.
        if (pointList != null)
            pointList.clear();
        if (pointTimeList != null)
            pointTimeList.clear();
        lastPointY = 0;
        lastPointX = 0;
        for (int i = 0; i < lineData.size(); ++i) {
            // 绘制每一条线
            LineSeries<ChartPoint> s = lineData.get(i);
            if (s == null)
                continue;
            if (!s.isVisible()) {
                continue;
            }
            ChartDataSet<ChartPoint> list = s.getData();
            if (list == null)
                continue;
            linePaint.setColor(s.getColor());
            float cellWidth = getStickLineWidth();
            float startX = getLineStartX();
            // A series is drawn only if it has an entry at displayTo, and drawLastPoint runs after
            // the first series alone.
            if (s.getData().size() > getDisplayTo()) {
                if (s.getName().equals("TREND") && drawAsArea) {
                    drawSmoothTrend(canvas, cellWidth, startX, s, list,
                            null);
                } else {
                    drawStraightTrend(canvas, cellWidth, startX, s, list,
                            null);
                }
                if (i == 0)
                    drawLastPoint(canvas);
            }
        }
        // Recorded points from all series are drawn once, after every line.
        drawRecordedPoints();
    }

    private void drawStraightTrend(Canvas canvas, float cellWidth,
                                   float startX, LineSeries<ChartPoint> s,
                                   ChartDataSet<ChartPoint> list, PointF beginPoint) {
        linePaint.setStrokeWidth(dpToPx(getContext(),
                strokeWidth));
        PointF preDot = beginPoint;

        // startX advances one cellWidth for each slot handled, so x follows the slot; preDot is
        // the previous point and a y of -1 marks a gap.
        for (int j = getDisplayFrom(); j < getDisplayFrom() + getDisplayNumber(); ++j) {
            if (j < 0)
                continue;
            if (j >= list.size())
                break;
            long t_time = list.get(j).getTime();

            if (useTimeLimit && t_time > timeLimit) {
                break;
            }
            float value = list.get(j).getValue();
            float y = 0;
            if (value < -999998.0F) {
                y = -1;
            } else {
                lastPointY = y = valueToY(value);
            }
            float x = startX;
            if (j > displayFrom) {
                if (preDot == null) {
                    continue;
                } else {
                    // In TREND5DAY charts a time whose digits end in "0930" starts a new segment
                    // without a connecting line, as does a gap at either end.
                    if (getChartType() == ChartType.TREND5DAY
                            && String.valueOf(t_time).endsWith("0930")) {
                        preDot = new PointF(x, y);
                        startX += cellWidth;
                        continue;
                    } else {
                        if (preDot.y < 0 || y < 0) {
                            preDot = new PointF(x, y);
                            startX += cellWidth;
                            continue;
                        } else {
                            canvas.drawLine(preDot.x, preDot.y, startX,
                                    y, linePaint);
                        }
                    }
                }
            }

            // Only points reached here are recorded; lastPointY is set for every non-gap value,
            // even one that is later skipped.
            lastPointX = x;
            preDot = new PointF(x, y);
            startX += cellWidth;
            recordPoint(s, preDot, t_time);
        }
    }

    private void drawSmoothTrend(Canvas canvas, float cellWidth,
                                 float startX, LineSeries<ChartPoint> s,
                                 ChartDataSet<ChartPoint> list, PointF beginPoint) {
        Path t_path = new Path();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dpToPx(getContext(),
                strokeWidth));

        float x = startX;
        boolean cuttime = false;
        for (int j = displayFrom; j < displayFrom + displayNumber; j++) {
            if (j < 0)
                continue;
            if (j >= list.size())
                break;
            if (j >= list.size())
                return;
            long t_time = list.get(j).getTime();

            if (useTimeLimit && t_time > timeLimit) {
                break;
            }
            float value = list.get(j).getValue();
            float y = 0;
            if (value < -999998.0F) {
                y = -1;
            } else {
                y = valueToY(value);
            }
            // Gap values set cuttime, so the next real point only moves the pen instead of drawing
            // a curve from the last one.
            if (y < 0) {
                cuttime = true;
                continue;
            }
            x = cellWidth * j + startX;
            if (cuttime) {
                cuttime = false;
                t_path.moveTo(x, y);
                continue;
            }
            // 辅助点
            float x0 = x;
            float y0 = y;
            if (j > displayFrom) {
                x0 = x - cellWidth;
                y0 = valueToY(list.get(j - 1).getValue());
            }
            if (j == displayFrom) {
                t_path.moveTo(x, y);
            } else {
                // Control points are built as in drawGradientArea, so the stroke follows the
                // filled area's top edge.
                float xp0 = x0 + ((x - x0) / 2f) * smoothFactor;
                float yp0 = y0;
                float xp1 = x - ((x - x0) / 2f) * smoothFactor;
                float yp1 = y;
                t_path.cubicTo(xp0, yp0, xp1, yp1, x, y);
            }
            recordPoint(s, new PointF(x, y), t_time);
        }
        canvas.drawPath(t_path, linePaint);
    }

    public void setDrawAsArea(boolean drawAsArea) {
        this.drawAsArea = drawAsArea;
    }

    public void setHideTrendPath(boolean hideTrendPath) {
        this.hideTrendPath = hideTrendPath;
    }

    public void setShowMidLine(boolean showMidLine) {
        this.showMidLine = showMidLine;
    }

    public void setShowThumbnail(boolean showThumbnail) {
        this.showThumbnail = showThumbnail;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setBorderLineColor(int color) {
        this.borderLineColor = color;
    }

    public void setMidLineColor(int midLineColor) {
        this.midLineColor = midLineColor;
    }

    public void setTimeLimit(boolean use, long value) {
        this.useTimeLimit = use;
        this.timeLimit = value;
        // Setting a limit requests a redraw; clearTimeLimit does not, so its change shows on the
        // next redraw.
        postInvalidate();
    }

    public void clearTimeLimit() {
        this.useTimeLimit = false;
    }
}
