/*
 * Draws an intraday trend chart on top of SlipAreaChart with three time labels, and replaces
 * several base drawing steps. The legend, grid, horizontal border and cross line are left empty,
 * only the first and last latitude labels are drawn at the right edge, and a dashed reference line
 * can be drawn across the middle row. Three flags set through setters change the output:
 * midLineEnabled adds the dashed line after the base onDraw, defaultLatitudes chooses between the
 * base labels and labels built here from minValue and maxValue, and areaFillEnabled turns on a
 * gradient fill under the series named TREND. adjustValueRange pads the value range by a tenth.
 */
package com.zaltenia.marketlibrary.ui.national.plate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.zaltenia.marketlibrary.chart.SlipAreaChart;
import com.zaltenia.marketlibrary.chart.data.ChartDataSet;
import com.zaltenia.marketlibrary.chart.data.ChartPoint;
import com.zaltenia.marketlibrary.chart.data.LineSeries;
import com.zaltenia.marketlibrary.util.ChartStyle;
import com.zaltenia.marketlibrary.util.NumberFormats;

import java.util.ArrayList;
import java.util.List;

public class APlateTrendView extends SlipAreaChart {

    /**
     * 中间的基准线色值
     */
    private int midLineColor;
    /**
     * Read only in onDraw; when true the dashed middle line is drawn after the base chart.
     * Defaults to false.
     */
    private boolean midLineEnabled;
    /**
     * 默认纵坐标刻度
     */
    private boolean defaultLatitudes;
    /**
     * 是否绘制区域图
     */
    private boolean areaFillEnabled;

    /**
     * Passes a zero default style to the three-argument constructor, so the time labels are set on
     * this path too.
     */
    public APlateTrendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initTimeTiles() {
        // The middle label joins two times in one string, so the axis gets three labels in all.
        setTrendTimeTiles(new String[]{"09:30", "11:30/13:00", "15:00"});
    }

    public APlateTrendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTimeTiles();
    }

    /**
     * Empty override: this chart draws no legend.
     */
    @Override
    protected void drawLegend(Canvas canvas) {

    }

    /**
     * 绘制中间的基准线
     */
    private void drawMidLine(Canvas canvas) {
        // No labels means there are no rows; at least two labels are needed to divide the height
        // into steps.
        if (latitudeTitles == null) {
            return;
        }
        if (latitudeTitles.size() <= 1) {
            return;
        }
        float width = chartBounds.getWidth();
        // Row spacing example: 5 labels and a content height of 200 give eachHeight 50, so rows
        // sit at bottom, bottom - 50, up to bottom - 200.
        float eachHeight = chartBounds.getContentHeight() / (latitudeTitles.size() - 1);
        float top = chartBounds.getBottom();
        float left = chartBounds.getLeft();
        // Rows are counted up from the bottom, and the first and last are skipped. Only index
        // (size - 1) / 2 is drawn, then the loop stops: with 5 labels that is index 2, at bottom -
        // 100 in the example above, and with 4 labels it is index 1.
        for (int i = 0; i < latitudeTitles.size(); i++) {
            if (i == 0 || i == latitudeTitles.size() - 1) {
                continue;
            }
            gridPath.reset();
            gridPath.moveTo(left, top - i * eachHeight);
            gridPath.lineTo(left + width, top - i * eachHeight);
            if (i == (latitudeTitles.size() - 1) / 2) {
                gridPaint.setColor(midLineColor);
                // gridPaint keeps this color and dash effect after the call, because neither is
                // reset here.
                gridPaint.setPathEffect(new DashPathEffect(new float[]{12, 6, 12, 6}, 1));
                canvas.drawPath(gridPath, this.gridPaint);
                break;
            }
        }

    }


    /**
     * Either defers to the base labels or builds its own list from minValue, maxValue and
     * getLatitudeNum(). The same list is passed to both setLatitudeTitles and
     * setLatitudeTitlesRate.
     */
    @Override
    protected void updateLatitudeTitles() {
        List<String> latitudeValues = new ArrayList<>();
        List<String> latitudeTitles = new ArrayList<>();
        if (defaultLatitudes) {
            super.updateLatitudeTitles();
        } else {
            // Step between rows. Example: getLatitudeNum() 5, minValue -2 and maxValue 2 give
            // spaceValue 0.8.
            float spaceValue = (maxValue - minValue) / getLatitudeNum();

            // The loop builds getLatitudeNum() - 1 labels, and maxValue is added after it, for
            // getLatitudeNum() labels in total.
            for (int i = 0; i < getLatitudeNum() - 1; i++) {
                float rowValue = 0.0f;
                // The middle index itself keeps rowValue at 0.0, so that row's label is "0.00".
                if (i < (getLatitudeNum() - 1) / 2) {
                    // Rows below the middle step up from minValue. In the example, i = 0 gives
                    // -2.00 and i = 1 gives -1.20.
                    rowValue = spaceValue * i + minValue;
                } else if (i > (getLatitudeNum() - 1) / 2) {
                    rowValue = i - (getLatitudeNum() - 1) / 2 * spaceValue;
                }
                // Each label is formatted to two decimal places.
                String value = NumberFormats.formatFixed(rowValue, 2);
                latitudeTitles.add(value);
                latitudeValues.add(value);
            }
            // The top label is always maxValue itself, not a computed step.
            latitudeTitles.add(NumberFormats.formatFixed(maxValue, 2));
            latitudeValues.add(NumberFormats.formatFixed(maxValue, 2));
            setLatitudeTitles(latitudeTitles);
            setLatitudeTitlesRate(latitudeTitles);
        }
    }

    /**
     * 是否显示基准线
     */
    public void setMidLineEnabled(boolean midLineEnabled) {
        this.midLineEnabled = midLineEnabled;
    }

    /**
     * 是否使用默认刻度
     */
    public void setDefaultLatitudes(boolean defaultLatitudes) {
        this.defaultLatitudes = defaultLatitudes;
    }

    /**
     * 设置是否在绘制走势线时绘制区域
     */
    public void setAreaFillEnabled(boolean areaFillEnabled) {
        this.areaFillEnabled = areaFillEnabled;
    }

    /**
     * Empty override: this chart draws no grid, only the optional middle line.
     */
    @Override
    protected void drawGrid(Canvas canvas) {

    }

    /**
     * Empty override: this chart draws no horizontal border.
     */
    @Override
    protected void drawBorderHorizontal(Canvas canvas) {

    }

    /**
     * 在右侧绘制首尾两个纵坐标刻度
     *
     * @param canvas the canvas
     */
    @Override
    protected void drawLatitudeText(Canvas canvas) {
        // Vertical positions below are measured from startX, which holds the content height.
        float eachWidth = chartBounds.getContentHeight() / (longitudeTitles.size() - 1);
        float startX = chartBounds.getContentHeight();
        // Labels are right-aligned to a point 10 pixels in from the view's right edge: x is that
        // point minus the text width.
        float right = super.getWidth() - 10;
        if (latitudeTitles == null) {
            return;
        }
        // Only index 0 and the last index are drawn; every label in between is skipped.
        for (int k = 0; k < latitudeTitles.size(); k++) {
            if (k == 0) {
                Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
                // Subtracting fontMetrics top and bottom and halving centres the text on a target
                // y. Here that centre lies (text height + 3dp) / 2 above startX.
                float baseline = (startX + startX - getTextHeight(textPaint) - dpToPx(getContext(), 3) - fontMetrics.bottom - fontMetrics.top) / 2;
                canvas.drawText(latitudeTitles.get(k), right - getTextWidth(
                        latitudeTitles.get(k), textPaint), baseline, textPaint);
            } else if (k == latitudeTitles.size() - 1) {
                Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
                float baseline = (startX - eachWidth * k + getTextHeight(textPaint) + dpToPx(getContext(), 3) - fontMetrics.bottom - fontMetrics.top) / 2;
                canvas.drawText(latitudeTitles.get(k), right - getTextWidth(
                        latitudeTitles.get(k), textPaint), baseline, textPaint);
            }
        }
    }

    /**
     * Empty override: this chart draws no cross line.
     */
    @Override
    protected void drawCrossLine(Canvas canvas) {

    }

    /**
     * The middle line is drawn after super.onDraw, so it sits over everything the base chart
     * draws.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (midLineEnabled) {
            drawMidLine(canvas);
        }
    }


    /**
     * 中间的基准线色值
     */
    public void setMidLineColor(int midLineColor) {
        this.midLineColor = midLineColor;
    }

    /**
     * Pads the range by a tenth, and the lower bound uses the already raised maxValue. Example:
     * max 10 and min 0 give max 11, then min 0 - 11 * 0.1 = -1.1.
     */
    @Override
    protected void adjustValueRange() {
        this.maxValue += (this.maxValue - this.minValue) * 0.1f;
        this.minValue -= (this.maxValue - this.minValue) * 0.1f;
        // A flat series, with all values equal, still has a zero range after padding. A fixed 0.05
        // is added on each side, so 5 and 5 become 4.95 and 5.05.
        if (this.maxValue == this.minValue) {
            this.maxValue += 0.05;
            this.minValue -= 0.05;
        }
    }

    /**
     * Builds one closed path under the TREND line for the visible window and fills it with a
     * gradient. Nothing is drawn unless areaFillEnabled is set and lineData exists.
     */
    @Override
    protected void drawAreaFill(Canvas canvas) {
        if (areaFillEnabled) {
            if (lineData == null) {
                return;
            }
            // The shader is rebuilt on every draw from gradientColors and trendAreaColor and set
            // on areaPaint.
            Shader shader = ChartStyle.createGradientShader(this, gradientColors, trendAreaColor);
            areaPaint.setShader(shader);

            for (int i = 0; i < lineData.size(); i++) {
                LineSeries<ChartPoint> lineSeries = lineData.get(i);
                // Only a visible series named TREND is filled; any other series is ignored.
                if (lineSeries.getName().equals("TREND")) {
                    if (lineSeries.isVisible()) {
                        ChartDataSet<ChartPoint> dataSet = lineSeries.getData();
                        if (dataSet != null) {
                            float width = getStickLineWidth();
                            float start = getLineStartX();
                            areaPath.reset();
                            // Walks displayFrom up to displayFrom + displayNumber - 1, skipping
                            // negative indices and stopping at the end of the data. x moves one
                            // stick width per point.
                            for (int index = displayFrom; index < displayFrom + displayNumber; index++) {
                                if (index < 0) {
                                    continue;
                                }
                                if (index >= dataSet.size()) {
                                    break;
                                }
                                float value;
                                float pointValue = dataSet.get(index).getValue();
                                // values below -999998 mark missing points
                                if (pointValue < -999998) {
                                    // A missing point is placed at minValue, the bottom of the
                                    // value range.
                                    value = valueToY(minValue);
                                } else {
                                    value = valueToY(pointValue);
                                }

                                // The path starts on the bottom edge below the first point,
                                // follows the values, and drops back to the bottom below the last
                                // point, so close() seals the region under the line. The last
                                // index is the window end or the data end, whichever comes first:
                                // displayFrom 0, displayNumber 240 and 100 points give index 99.
                                if (index == displayFrom) {
                                    areaPath.moveTo(start, chartBounds.getBottom());
                                    areaPath.lineTo(start, value);
                                } else if (index == Math.min(displayFrom + displayNumber, dataSet.size()) - 1) {
                                    areaPath.lineTo(start, value);
                                    areaPath.lineTo(start, chartBounds.getBottom());
                                } else {
                                    areaPath.lineTo(start, value);
                                }
                                start = start + width;
                            }
                            areaPath.close();
                            canvas.drawPath(areaPath, areaPaint);
                        }
                    }
                }
            }
        }
    }
}
