/*
 * Plots up to two data series over the visible slot window from displayFrom to displayFrom +
 * displayCount on one shared value axis: series 0 as bars or straight segments, series 1 as a
 * smoothed curve or a dotted polyline. drawHighlight scans the window for a padded value range,
 * refills touchYs, and either draws its own zero-centred grid (negative axis on and series 0 below
 * zero) or passes evenly spaced labels to the base class. onDraw refreshes paint colours and
 * shaders, then draws the series, the touch band, the touch dots and the callback info, in that
 * order. valueToY and yToValue convert between values and screen rows using maxValue and minValue.
 * touchIndex turns a touch x into an item index.
 */
package com.zaltenia.marketlibrary.ui.calendar.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zaltenia.marketlibrary.ui.calendar.DensityUtils;
import com.zaltenia.marketlibrary.ui.calendar.render.AntiAliasPaint;
import com.zaltenia.marketlibrary.ui.calendar.render.ChartTouchHandler;
import com.zaltenia.marketlibrary.ui.calendar.draw.ColoredLinePaint;
import com.zaltenia.marketlibrary.ui.calendar.render.ColoredStrokePaint;
import com.zaltenia.marketlibrary.ui.calendar.render.LabelPaint;
import com.zaltenia.marketlibrary.ui.calendar.entity.CalendarChartDataEntity;
import com.zaltenia.marketlibrary.ui.calendar.entity.DataSeries;
import com.zaltenia.marketlibrary.util.NumberFormats;
import com.zaltenia.marketlibrary.util.TimeFormats;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

// 曲线图表
public class FinanceLinesChart extends Chart {

    /**
     * Text size in dp for the date and y-label paints; the touch-text paint uses half a dp more.
     */
    public static final int DEFAULT_TEXT_SIZE = 12;
    /**
     * Touch x after setTouchX clamps it between leftOffset and layout.getPlotRight(); the touch
     * drawing steps return early when it is negative.
     */
    private float touchX;

    private int decimalPlaces = 2;
    /**
     * Computed once by the field initializer, which runs after the base constructor; a later
     * change to startOffset or the title space does not update it.
     */
    private float leftOffset = startOffset + layout.getTitleSpace();
    /**
     * Padded bounds of the visible values, written only by calculateValueRange; every value-to-row
     * conversion divides by their difference.
     */
    private double maxValue;
    private double minValue;
    /**
     * One screen y per series at the touched index. drawHighlight reallocates it every pass, so
     * all entries start at zero. setTouchX then fills it, and drawTouchDots treats a zero entry as
     * unset.
     */
    private float[] touchYs;
    private ChartInfoListener longPressCallback;

    /**
     * Scales how far curve control points sit from their endpoints. In drawAreaCurve, 1 puts both
     * controls at the segment's mid x and 0 gives straight segments.
     */
    private float smoothness = 0.98f;

    private Paint firstLegendPaint;
    private Paint secondLegendPaint;
    private Paint dateTextPaint;
    private Paint touchTextPaint;
    private Paint yTextPaint;
    private Paint areaPaint;

    private ChartTouchHandler gestureHelper = new ChartTouchHandler();

    /**
     * Index 0 is the first line and index 1 the second. Further series still widen the value range
     * and get a touchYs entry, but drawLinesData draws only the first two.
     */
    private List<DataSeries<CalendarChartDataEntity>> linesData;

    private Paint firstLineFill;
    private Paint gridLinePaint;
    private Paint gridPaint2;

    private Paint secondLineFill;
    private Paint lineStrokePaint;

    private Paint linePaint;
    private AntiAliasPaint gradientPaint;
    private Paint circlePaint;
    private ColoredLinePaint lineEffectPaint;
    private Paint axisTextPaint;
    /**
     * Appended to both values passed to the info callback.
     */
    private String unit = "";
    private ColoredStrokePaint touchBandPaint;
    /**
     * Lowest visible value of series 0 alone: it is captured after the first pass of
     * calculateValueRange's series loop. Together with negativeAxisEnabled it picks the
     * zero-centred grid.
     */
    private double firstLineMin;
    private boolean negativeAxisEnabled;
    private boolean firstLineBars = true;
    private boolean secondLineCurved = true;

    public FinanceLinesChart(Context context) {
        this(context, null);
    }

    public FinanceLinesChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FinanceLinesChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Runs after super so the inherited colour fields are set; colours read here, such as
        // axisTextColor, are fixed at construction, while onDraw re-reads the others every frame.
        initPaints2();
    }

    private void initPaints2() {
        firstLineFill = new LabelPaint(getContext(), axisTextColor);
        gridLinePaint = new Paint();
        secondLineFill = new LabelPaint(getContext(), axisTextColor);
        lineStrokePaint = new Paint();
        lineStrokePaint.setStrokeWidth(DensityUtils.dpToPx(getContext(), 2F));
        lineStrokePaint.setAntiAlias(true);
        linePaint = new Paint();
        linePaint.setStrokeWidth(DensityUtils.dpToPx(getContext(), 2F));
        linePaint.setAntiAlias(true);
        lineEffectPaint = new ColoredLinePaint(getContext(), imaginaryLineColor);
        touchBandPaint = new ColoredStrokePaint(verticalLineAreaColor);
        circlePaint = new Paint();
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setAntiAlias(true);
        gradientPaint = new AntiAliasPaint();
        axisTextPaint = new Paint();
        axisTextPaint.setAntiAlias(true);
        firstLegendPaint = new Paint();
        firstLegendPaint.setAntiAlias(true);
        secondLegendPaint = new Paint();
        secondLegendPaint.setAntiAlias(true);
        dateTextPaint = new Paint();
        dateTextPaint.setAntiAlias(true);
        dateTextPaint.setTextSize(DensityUtils.dpToPx(getContext(), DEFAULT_TEXT_SIZE));
        touchTextPaint = new Paint();
        touchTextPaint.setAntiAlias(true);
        touchTextPaint.setTextSize(DensityUtils.dpToPx(getContext(), DEFAULT_TEXT_SIZE + 0.5f));
        yTextPaint = new Paint();
        yTextPaint.setAntiAlias(true);
        yTextPaint.setTextSize(DensityUtils.dpToPx(getContext(), DEFAULT_TEXT_SIZE));
        gridPaint2 = new Paint();
        gridPaint2.setAntiAlias(true);
        gridPaint2.setStrokeWidth(DensityUtils.dpToPx(getContext(), 0.5f));
        areaPaint = new Paint();
        areaPaint.setStyle(Paint.Style.FILL);
        areaPaint.setColor(imaginaryLineColor);
    }

    /**
     * Draws a line and label at value 0, then lines every 35 dp upward as long as they stay inside
     * the gap to maxValue's row, and the same downward toward minValue. Each label is yToValue of
     * its row, so labels show the real value there rather than round steps. With a 100px gap above
     * zero and a 70px grid (35 dp at density 2), floor(100/70) gives one line above.
     */
    private void drawGridLines(Canvas canvas) {
        int grid = DensityUtils.dpToPx(getContext(), 35);
        float centerY = valueToY(0);
        canvas.drawLine(getYTitleTextX(), centerY,
                layout.getPlotLeft() + startOffset + layout.getPaddingRight(), centerY, gridPaint);
        // labelPaint is shared with the base class, so right alignment (text ending at the label
        // column's edge) is reset to LEFT at the end.
        labelPaint.setTextAlign(Paint.Align.RIGHT);
        float posX = getYTitleTextX();
        // Moving the baseline down a third of the line height brings the text near the grid row it
        // labels.
        canvas.drawText(formatValue(0, false), posX, centerY + DensityUtils.textLineHeight(labelPaint) / 3, labelPaint);
        float topH = valueToY((float) maxValue);
        float bottomH = valueToY((float) minValue);
        float topHig = Math.abs(topH - centerY);
        float bottomHig = Math.abs(centerY - bottomH);
        int count = (int) Math.floor(topHig / (float) grid);
        for (int i = 1; i <= count; i++) {
            float lineY = centerY - grid * i;
            canvas.drawLine(getYTitleTextX(), lineY, layout.getPlotLeft() + startOffset + layout.getPaddingRight(), lineY, gridPaint);
            canvas.drawText(formatValue(yToValue(lineY), false), posX, lineY + DensityUtils.textLineHeight(labelPaint) / 3, labelPaint);
        }
        count = (int) Math.floor(bottomHig / (float) grid);
        for (int i = 1; i <= count; i++) {
            float lineY = centerY + grid * i;
            canvas.drawLine(getYTitleTextX(), lineY, layout.getPlotLeft() + startOffset + layout.getPaddingRight(), lineY, gridPaint);
            canvas.drawText(formatValue(yToValue(lineY), false), posX, lineY + DensityUtils.textLineHeight(labelPaint) / 3, labelPaint);
        }
        labelPaint.setTextAlign(Paint.Align.LEFT);
    }

    @Override
    protected void drawHorizontalLines(Canvas canvas) {
        // The base grid is skipped exactly when drawHighlight chose drawGridLines, so the two
        // grids never overlap.
        if (!negativeAxisEnabled || firstLineMin >= 0) {
            super.drawHorizontalLines(canvas);
        }

    }


    @Override
    protected void drawLatitudeTitles(Canvas canvas) {
        if (!negativeAxisEnabled || firstLineMin >= 0) {
            super.drawLatitudeTitles(canvas);
        }
    }

    @Override
    protected float computeLineStart(float step) {
        // Centre of the first slot: half a step past leftOffset plus the label column edge, so
        // each point sits in the middle of its slot.
        return leftOffset + step / 2 + getYTitleTextX();
    }

    @Override
    protected float getLineLength() {
        // Width of one slot: the plot width minus the label column, split over displayCount, which
        // must be positive.
        return (layout.getPlotWidth() - getYTitleTextX()) / displayCount;
    }

    public List<DataSeries<CalendarChartDataEntity>> getLinesData() {
        return linesData;
    }

    @Override
    protected float getYTitleTextX() {
        // Label column edge: plot left plus startOffset plus the wider of the formatted max and
        // min labels, so the plot shifts horizontally whenever the range changes.
        double yMax = maxValue;
        double yMin = minValue;
        String yMaxText = formatValue(yMax, false);
        String yMinText = formatValue(yMin, false);
        int textW = DensityUtils.textWidth(labelPaint, yMaxText);
        int textW2 = DensityUtils.textWidth(labelPaint, yMinText);
        int space = Math.max(textW, textW2);
        return layout.getPlotLeft() + startOffset + space;
    }

    @Override
    protected void drawHighlight(Canvas canvas) {
        // With no data the range, touchYs and axis labels are left as they were.
        if (linesData == null) {
            return;
        }
        calculateValueRange();
        touchYs = new float[linesData.size()];
        // The zero-centred grid applies only when the negative axis is on and series 0 actually
        // dips below zero; otherwise the base class gets labels.
        if (negativeAxisEnabled && firstLineMin < 0) {
            drawGridLines(canvas);
        } else {
            setLatitudeLabels();
        }
    }

    /**
     * Fills only series 1: the path starts on the axis baseline under the first point, climbs to
     * each point and drops back to the baseline after the last point before being closed and
     * filled with the vertical gradient.
     */
    protected void drawGradientArea(Canvas canvas) {
        if (getLinesData() == null) {
            return;
        }
        for (int i = 0; i < getLinesData().size(); i++) {
            DataSeries<CalendarChartDataEntity> dataSeries = getLinesData().get(i);
            if (i == 1) {
                List<CalendarChartDataEntity> items = dataSeries.getItems();
                if (items != null) {
                    float pen = getLineLength();
                    float x = computeLineStart(pen);

                    Path path = new Path();
                    for (int p = displayFrom; p < displayFrom + displayCount; p++) {
                        if (p >= 0) {
                            float y = valueToY((float) items.get(p).getValue());
                            if (p == displayFrom) {
                                path.moveTo(x, layout.getAxisHeight());
                                path.lineTo(x, y);
                            } else if (p == displayFrom + displayCount - 1) {
                                path.lineTo(x, y);
                                path.lineTo(x, layout.getAxisHeight());
                            } else {
                                path.lineTo(x, y);
                            }
                            x += pen;
                        }

                    }
                    path.close();
                    canvas.drawPath(path, gradientPaint);
                }
            }


        }

    }


    /**
     * Marks only series 0 with three concentric circles of 15, 10 and 5 dp. They are drawn largest
     * first, so each smaller one stays visible on top.
     */
    protected void drawTouchDots(Canvas canvas) {
        if (touchPoint == null) {
            return;
        }
        if (touchX < 0) {
            return;
        }
        if (touchYs == null) {
            return;
        }
        for (int i = 0; i < touchYs.length; i++) {
            if (i == 0) {
                float y = touchYs[i];
                // A zero row means setTouchX found no item at the index, so the raw touch y is
                // used instead.
                if (y == 0) {
                    y = touchPoint.y;
                }
                float step = getLineLength();
                // x is computeLineStart plus one step per index that touchIndex returns, so the
                // dot lands on a slot centre rather than under the finger.
                float x = computeLineStart(step) + step * touchIndex(touchX);
                circlePaint.setColor(verticalCircle3Color);
                canvas.drawCircle(x, y, DensityUtils.dpToPx(getContext(), 15F), circlePaint);
                circlePaint.setColor(verticalCircle2Color);
                canvas.drawCircle(x, y, DensityUtils.dpToPx(getContext(), 10F), circlePaint);
                circlePaint.setColor(verticalCircle1Color);
                canvas.drawCircle(x, y, DensityUtils.dpToPx(getContext(), 5F), circlePaint);
            }

        }

    }


    protected void drawLinesData(Canvas canvas) {
        if (getLinesData() == null) {
            return;
        }
        // Both series use the same step and start x, so bars, lines and curves line up slot for
        // slot.
        for (int i = 0; i < getLinesData().size(); i++) {
            DataSeries<CalendarChartDataEntity> dataSeries = getLinesData().get(i);
            List<CalendarChartDataEntity> items = dataSeries.getItems();
            if (dataSeries == null || items == null) {
                continue;
            }
            // The series' getIndex value is used as the colour for all three paints. linePaint
            // also carries the gradient shader set in onDraw, and a paint's shader overrides its
            // colour.
            linePaint.setColor(dataSeries.getIndex());
            lineEffectPaint.setColor(dataSeries.getIndex());
            areaPaint.setColor(dataSeries.getIndex());

            float step = getLineLength();
            float x = computeLineStart(step);

            // Series 0 is drawn as bars or straight segments and series 1 as an area curve or
            // dotted polyline, chosen by the two flags.
            if (i == 0) {
                if (firstLineBars) {
                    drawBars(canvas, step, x, items);
                } else {
                    drawStraightLines(canvas, step, x, items, null);
                }
            } else if (i == 1) {
                if (secondLineCurved) {
                    drawAreaCurve(canvas, step, x, items);
                } else {
                    drawDotLines(canvas, step, x, items, null);
                }
            }

        }
    }




    protected void drawTopInfo(Canvas canvas) {
        if (longPressCallback != null) {
            // Hidden first on every draw, so the info disappears whenever a check below returns
            // early, for example after the touch ends.
            longPressCallback.showInfoAt(false, 0, 0, false);
        }
        if (linesData == null || linesData.size() <= 1) return;
        if (linesData.get(0).getItems() == null || linesData.get(0).getItems().size()==0) return;
        if (linesData.get(1).getItems() == null || linesData.get(1).getItems().size()==0) return;

        if (touchPoint == null) {    //触摸点为空，直接返回
            return;
        }
        if (touchX < 0) {
            return;
        }
        if (touchYs == null) {
            return;
        }
        // The flag passed to showInfoAt is whether the touched slot lies past half of this width.
        float width = layout.getPlotRight() - layout.getTitleSpace();
        float step = getLineLength();
        float x = computeLineStart(step) + step * touchIndex(touchX);
        float y = touchYs[0];
        // Both values come from the same touched index, so each series must hold at least that
        // many items.
        CalendarChartDataEntity yFirstValue = linesData.get(0).getItems().get(touchIndex(touchX));
        CalendarChartDataEntity yLeftValue = linesData.get(1).getItems().get(touchIndex(touchX));
        firstLegendPaint.setColor(linesData.get(0).getIndex());
        secondLegendPaint.setColor(linesData.get(1).getIndex());

        final String firstValue = String.format(Locale.getDefault(), "%.2f", yFirstValue.value) +  unit;
        // Values are formatted with two decimals in the default locale regardless of
        // decimalPlaces; a bad point in series 1 is shown as "--".
        final String leftValue = yLeftValue.isBadPoint ? "--" : String.format(Locale.getDefault(), "%.2f", yLeftValue.value)+ unit;
        String firstTitle = linesData.get(0).getLabel();
        String leftTitle = linesData.get(1).getLabel();

        if (longPressCallback != null) {
            longPressCallback.showInfoAt(true, x, y,
                    x > (width / 2));
            longPressCallback.setInfoTexts(firstTitle, leftTitle,firstValue, leftValue);
        }

    }



    /**
     * 绘制触摸点竖线
     */
    protected void drawTouchLine(Canvas canvas) {
        if (touchPoint == null) {
            return;
        }
        // setTouchX runs here, so touchX and touchYs are refreshed before drawTouchDots and
        // drawTopInfo read them; onDraw keeps that order.
        setTouchX(touchPoint.x);
        if (touchX < 0) {
            return;
        }
        float plotTop = layout.getPaddingBottom();
        float step = getLineLength();
        float x = computeLineStart(step) + step * touchIndex(touchX);
        float startX = layout.getScaleWidth();
        // The band is 35 plain pixels (not dp) either side of the slot centre. Its vertical edges
        // are layout.getScaleWidth() plus 2.5 dp and layout.getPaddingBottom(), the same rows
        // valueToY and drawBars use for plot top and bar base.
        canvas.drawRect(x - 35, startX + DensityUtils.dpToPx(getContext(), 2.5F), x + 35, plotTop, touchBandPaint);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rebuilt on every draw from the current measured height, shading from the first shadow
        // colour at the top to the second at the bottom.
        LinearGradient lg = new LinearGradient(0, 0, 0, getMeasuredHeight(),
                new int[]{shadowChange1Color, shadowChange2Color}, null, Shader.TileMode.REPEAT);
        gradientPaint.setShader(lg);
        linePaint.setShader(lg);
        gridPaint2.setColor(infoOutFrameColor);
        axisTextPaint.setColor(infoBgColor);
        dateTextPaint.setColor(infoDateColor);
        touchTextPaint.setColor(Color.parseColor("#ffffff"));
        yTextPaint.setColor(infoSignColor);
        touchBandPaint.setColor(verticalLineAreaColor);
        // Series go first, so the touch band, dots and info are painted over them.
        drawLinesData(canvas);
        drawTouchLine(canvas);
        drawTouchDots(canvas);
        drawTopInfo(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch event goes to gestureHelper along with this view, and its result is returned
        // as the handled flag.
        return gestureHelper.onTouchEvent(event, this);
    }

    /**
     * 设置监听
     */
    public void setChartLongPressCallback(ChartInfoListener longPressCallback) {
        // Passing null stops the info calls.
        this.longPressCallback = longPressCallback;
    }

    /**
     * Not range-checked and does not redraw; it takes effect on the next draw.
     */
    public void setLineSmoothness(float value) {
        smoothness = value;
    }


    public void setLinesData(List<DataSeries<CalendarChartDataEntity>> linesData) {
        // Keeps the caller's list reference and does not redraw; it is read on every draw from
        // then on.
        this.linesData = linesData;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * Scans only the visible window of every series, so every non-empty series must hold at least
     * displayFrom + displayCount items. A shared min and max mean both series share one scale.
     */
    private void calculateValueRange() {
        double listMaxValue = -Double.MAX_VALUE;
        double listMinValue = Double.MAX_VALUE;
        for (int i = 0; i < getLinesData().size(); i++) {
            DataSeries<CalendarChartDataEntity> dataSeries = getLinesData().get(i);
            if (dataSeries != null && dataSeries.getItems().size() > 0) {
                for (int p = displayFrom; p < displayFrom + displayCount; p++) {
                    CalendarChartDataEntity yData = dataSeries.getItems().get(p);
                    if (yData.getValue() < listMinValue) {
                        listMinValue = yData.getValue();
                    }
                    if (yData.getValue() > listMaxValue) {
                        listMaxValue = yData.getValue();
                    }
                }
            }
            if (i == 0) {
                firstLineMin = listMinValue;
            }
        }
        // This local unit is the numeric spread and shadows the string field unit.
        double unit = listMaxValue - listMinValue;
        if (unit == 0) {
            unit = listMaxValue == 0 ? 1 : Math.abs(listMaxValue);
        }
        maxValue = listMaxValue + 0.2 * unit;
        // Pad the range by 20% of the spread above and 15% below, so lines stay off the plot
        // edges; a spread of 10 over 0..10 gives maxValue 12 and minValue -1.5. If every value is
        // equal the value's own size (or 1 for zero) stands in for the spread.
        minValue = listMinValue - 0.15 * unit;

    }


    /**
     * Draws nothing for fewer than two items. The half-width is 7 dp when 12 or fewer slots show,
     * otherwise a fifth of the step. At density 2 that gives 28px-wide bars, and with a 100px step
     * over 20 slots it gives 40px-wide bars.
     */
    private void drawBars(Canvas canvas, float pen, float x, List<CalendarChartDataEntity> items) {
        if (items.size() <= 1) {
            return;
        }
        float rectWidth;
        if (displayCount <= 12) {
            rectWidth = DensityUtils.dpToPx(getContext(), 7);
        } else {
            rectWidth = pen / 5;
        }
        for (int p = displayFrom; p < displayFrom + displayCount; p++) {
            CalendarChartDataEntity yData = items.get(p);
            double value = yData.getValue();
            float y = (float) value;
            float startY;
            float endY;
            // On the negative axis bars grow from the zero row, up for positive values and down
            // for negative ones, with the smaller y passed first both ways. Otherwise each bar
            // runs from its value down to layout.getPaddingBottom().
            if (minValue < 0 && negativeAxisEnabled && firstLineMin < 0) {
                if (y < 0) {
                    startY = valueToY(0);
                    endY = valueToY(y);
                } else {
                    startY = valueToY(y);
                    endY = valueToY(0);
                }
            } else {
                startY = valueToY(y);
                endY = layout.getPaddingBottom();
            }
            canvas.drawRect(x - rectWidth, startY, x + rectWidth, endY, linePaint);
            x += pen;
        }
    }

    private float valueToY(float value) {
        // Maps a value to screen y with maxValue at the plot top (offset by getScaleWidth) and
        // minValue at the bottom; with min -1.5 and max 12 over a 270px plot, 0 lands 30px above
        // the bottom.
        return (float) ((1 - (value - minValue) / (maxValue - minValue)) * layout.getPlotHeight())
                + layout.getScaleWidth();
    }

    /**
     * Inverse of valueToY. With min -1.5, max 12 and a 270px plot, the row 240px below the top
     * gives (1 - 240/270) * 13.5 - 1.5 = 0.
     */
    private float yToValue(float y) {
        return (float) ((1 - (y - layout.getScaleWidth()) / layout.getPlotHeight()) * (maxValue - minValue) + minValue);
    }

    protected String formatValue(double value, boolean positive) {
        // decimalPlaces stays 2; every call in this class passes false for positive.
        return NumberFormats.formatFixedSigned(value, decimalPlaces, positive);
    }

    /**
     * A single item becomes a 4 dp circle at half of layout.getPaddingRight() and
     * layout.getPaddingBottom(). Otherwise each visible point is joined to the one before it, and
     * the first point only seeds startPoint.
     */
    private void drawStraightLines(Canvas canvas, float pen, float x, List<CalendarChartDataEntity> items, PointF startPoint) {
        if (items.size() == 1) {
            float cx = layout.getPaddingRight() / 2.0F;
            float cy = layout.getPaddingBottom() / 2.0F;
            canvas.drawCircle(cx, cy, DensityUtils.dpToPx(getContext(), 4), linePaint);
        } else {
            for (int p = displayFrom; p < displayFrom + displayCount; p++) {
                float y = valueToY((float) items.get(p).getValue());
                if (p > displayFrom) {
                    if (startPoint != null) {
                        canvas.drawLine(startPoint.x, startPoint.y, x, y, linePaint);
                    } else {
                        continue;
                    }
                }
                startPoint = new PointF(x, y);
                x += pen;
            }
        }
    }

    /**
     * Builds a cubic path in which each segment's first control point is the previous point pushed
     * by smoothness times (current point minus the point two back). The second control point is
     * the current point pulled back by smoothness times (next point minus the previous point). A 2
     * dp dot marks each point.
     */
    private void drawSmoothCurve(Canvas canvas, float step, float x, List<CalendarChartDataEntity> items) {
        lineEffectPaint.setPathEffect(null);//去除虚线效果
        lineEffectPaint.setStrokeWidth(DensityUtils.dpToPx(getContext(), 2.0f));

        final Path cubicPath = new Path();

        float pointX = Float.NaN;
        float nextPointY = Float.NaN;
        float prevPointX = Float.NaN;
        float cp1x = Float.NaN;
        float prevPointY = Float.NaN;
        float cp1y = Float.NaN;

        for (int p = displayFrom; p < displayFrom + displayCount; p++) {

            float pointY = valueToY((float) items.get(p).getValue());

            if (Float.isNaN(pointX)) {
                pointX = x + step * p;
            } else {
                // After the first point, y comes from the nextPointY worked out one round earlier.
                pointY = nextPointY;
            }

            // control point on the side of the previous point
            float cp0x;
            float cp0y;
            if (Float.isNaN(prevPointX)) {
                if (p > displayFrom) {
                    cp0y = valueToY((float) items.get(p - 1).getValue());
                    cp0x = pointX - step;
                } else {
                    cp0x = pointX;
                    cp0y = pointY;
                }
            } else {
                cp0x = prevPointX;
                cp0y = prevPointY;
            }

            if (Float.isNaN(cp1x)) {        //计算第二点的控制点
                if (p > displayFrom + 1) {
                    float cp1valueY = (float) items.get(p - 2).getValue();
                    cp1x = pointX - 2 * step;
                    cp1y = valueToY(cp1valueY);
                } else {
                    cp1x = pointX;
                    cp1y = pointY;
                }
            }

            float nextPointX;
            if (p < displayFrom + displayCount - 1) {
                nextPointY = valueToY((float) items.get(p + 1).getValue());
                nextPointX = pointX + step;
            } else {
                nextPointX = pointX;
                nextPointY = pointY;
            }


            if (p == displayFrom) {
                cubicPath.moveTo(pointX, pointY);
            } else {
                final float smoothValue = smoothness;
                final float lastcp0X = cp0x + (pointX - cp1x) * smoothValue;
                final float lastcp0Y = cp0y + (pointY - cp1y) * smoothValue;
                final float lastcp1X = pointX - (nextPointX - cp0x) * smoothValue;
                final float lastcp1Y = pointY - smoothValue * (nextPointY - cp0y);
                cubicPath.cubicTo(lastcp0X, lastcp0Y, lastcp1X, lastcp1Y, pointX, pointY);
            }
            canvas.drawCircle(pointX, pointY, DensityUtils.dpToPx(getContext(), 2.0f), lineEffectPaint);  //绘制每个点

            prevPointX = pointX;
            prevPointY = pointY;
            // Shifting the previous control point into cp1 makes it the point two back for the
            // next round.
            cp1x = cp0x;
            cp1y = cp0y;
            pointX = nextPointX;
        }
        canvas.drawPath(cubicPath, lineEffectPaint);

    }

    public void setNegativeAxisEnabled(boolean negativeAxisEnabled) {
        this.negativeAxisEnabled = negativeAxisEnabled;
    }

    /**
     * Joins the visible points with straight path segments stroked by lineEffectPaint, and marks
     * each point with a 2 dp dot drawn with linePaint.
     */
    private void drawDotLines(Canvas canvas, float pen, float x, List<CalendarChartDataEntity> items, PointF startPoint) {
        final Path cubicPath = new Path();
        for (int p = displayFrom; p < displayFrom + displayCount; p++) {
            float y = valueToY((float) items.get(p).getValue());
            if (p > displayFrom) {
                if (startPoint == null) {
                    continue;
                }
            } else {
                cubicPath.moveTo(x, y);
            }
            cubicPath.lineTo(x, y);
            startPoint = new PointF(x, y);
            canvas.drawCircle(startPoint.x, startPoint.y, DensityUtils.dpToPx(getContext(), 2.0f), linePaint);  //绘制每个点
            x += pen;
        }
        canvas.drawPath(cubicPath, lineEffectPaint);
    }

    /**
     * 计算X轴的比值
     *
     * @param point x值
     * @return 格式化成String类型的值
     */
    private String xRatioText(Object point) {
        // Unboxing cast: the argument must be a Float, otherwise a ClassCastException is thrown.
        float value = (float) point;
        value -= leftOffset + getYTitleTextX();
        // Touch x minus the slots' start edge, as a fraction of the width the slots span, is sent
        // out as a string and parsed back in touchIndex.
        return String.valueOf(value / (layout.getPlotWidth() - getYTitleTextX()));
    }


    public void setFirstLineBars(boolean firstLineBars) {
        this.firstLineBars = firstLineBars;
    }

    /**
     * 计算触摸点对应的下标
     *
     * @param point 触摸点的坐标
     */
    private int touchIndex(Object point) {
        // Floors the ratio times displayCount, clamps to 0..displayCount-1 and adds displayFrom.
        // With 10 slots, a ratio of 0.45 gives slot 4 and a ratio of 1.2 is clamped to 9.
        float ratio = Float.valueOf(xRatioText(point));
        int index = (int) Math.floor(ratio * displayCount);
        if (index >= displayCount) {
            index = displayCount - 1;
        }
        if (index < 0) {
            index = 0;
        }
        return displayFrom + index;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        // Gives the base class one "MM-dd" date label per item of series 0, covering all items and
        // not just the visible window.
        if (linesData == null || linesData.size() == 0) {
            return;
        }
        List<String> labels = new ArrayList<>();
        List<CalendarChartDataEntity> items = linesData.get(0).getItems();
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                labels.add(TimeFormats.formatLocalDate("MM-dd", items.get(i).getDate()));
            }
        }
        setLongitudeTitles(labels);
    }

    private void setLatitudeLabels() {
        // Leaves the previous labels in place if there is no data or any series is empty.
        if (linesData == null || linesData.size() == 0) {
            return;
        }
        for (int i = 0; i < linesData.size(); i++) {
            if (linesData.get(i).getItems().size() == 0) {
                return;
            }
        }
        List<String> labels = new ArrayList<>();
        // latitudeCount labels evenly spaced from minValue, with the last set to exactly maxValue.
        // With -1.5 to 12 and four labels the step is 4.5: -1.50, 3.00, 7.50, 12.00. A count of 1
        // makes the step infinite, the loop runs zero times and only the max label is added.
        float step = (float) ((maxValue - minValue) / (latitudeCount - 1));
        for (int i = 0; i < latitudeCount - 1; i++) {
            labels.add(formatValue(minValue + i * step, false));
        }
        labels.add(formatValue(maxValue, false));
        setLatitudeTitles(labels);
    }


    private void setTouchX(float touchX) {
        // Clamps to the plot's horizontal span so touchIndex never sees a point outside it.
        if (touchX < leftOffset) {
            touchX = leftOffset;
        } else if (touchX > layout.getPlotRight()) {
            touchX = layout.getPlotRight();
        }
        this.touchX = touchX;
        if (linesData == null || linesData.size() == 0) {
            return;
        }
        // Before the first drawHighlight touchYs is null, so only touchX is stored.
        if (touchYs == null) {
            return;
        }
        for (int i = 0; i < linesData.size(); i++) {
            List<CalendarChartDataEntity> items = linesData.get(i).getItems();
            // Series too short for the index keep their zero entry. The row uses the same formula
            // as valueToY.
            if (touchIndex(touchX) < items.size()) {
                float value = (float) items.get(touchIndex(touchX)).getValue();
                float y = (float) ((1 - (value - minValue) / (maxValue - minValue)) * layout.getPlotHeight()) + layout.getScaleWidth();
                touchYs[i] = y;
            }
        }
    }

    public void setLongPressEnabled(boolean enabled) {
        // Only forwards the flag; gesture handling stays in gestureHelper.
        gestureHelper.setLongPressEnabled(enabled);
    }

    public void setSecondLineCurved(boolean curved) {
        this.secondLineCurved = curved;
    }

    /**
     * Each segment's control points share the y of their own endpoint and sit smoothness times
     * half a step inward. So the curve leaves and reaches every point flat. With a 40px step and
     * 0.98, the controls sit 19.6px in from each end.
     */
    public void drawAreaCurve(Canvas canvas, float pen, float x, List<CalendarChartDataEntity> items) {
        lineEffectPaint.setPathEffect(null);//去除虚线效果
        lineEffectPaint.setStrokeWidth(DensityUtils.dpToPx(getContext(), 2.0f));

        final Path cubicPath = new Path();
        float preX = 0;
        float preY = 0;
        for (int p = displayFrom; p < displayFrom + displayCount; p++) {
            if (p >= items.size()) {
                return;
            }
            float y = valueToY((float) items.get(p).getValue());
            // Adds one step per slot past displayFrom, so the curve lines up with the bars and
            // straight lines.
            float nextX = x + pen * (p - displayFrom);
            float nextY = y;
            if (p > displayFrom) {
                preX = nextX - pen;
                preY = valueToY((float) items.get(p - 1).getValue());
            } else {
                preX = nextX;
                preY = y;
            }

            if (p == displayFrom) {
                cubicPath.moveTo(nextX, nextY);
            } else {
                float controlDisX = (nextX - preX) / 2 * smoothness;
                float controlPreX = preX + controlDisX;
                float controlPreY = preY;
                float controlNextX = nextX - controlDisX;
                float controlNextY = nextY;
                cubicPath.cubicTo(controlPreX, controlPreY, controlNextX, controlNextY, nextX, nextY);
            }
            // Dots use areaPaint, which has no shader, so they keep the series colour.
            canvas.drawCircle(nextX, nextY, DensityUtils.dpToPx(getContext(), 2.0f), areaPaint);  //绘制每个点
        }
        canvas.drawPath(cubicPath, lineEffectPaint);

    }
}
