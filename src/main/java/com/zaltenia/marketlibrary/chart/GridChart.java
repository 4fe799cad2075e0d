/*
 * Draws the grid, border lines and axis labels of a chart view, and keeps the latest touch point
 * for subclasses to draw a crosshair. onDraw reapplies the paint colours and widens maxLabelWidth
 * from the latitude titles, then calls drawGrid. drawGrid takes one of two paths. With fixedBounds
 * and enableScroll it draws only the rate titles and the dashed edge lines. With fixedBounds unset
 * it draws the titles, the inner lines and the border. All positions come from chartBounds, which
 * initPaints creates. gridPath and gridPaint are shared by every step, so each step resets the
 * path and sets whatever colour and dash effect it needs. The press, move and release callbacks
 * store the point in crossPoint and invalidate the view to get a redraw.
 */
package com.zaltenia.marketlibrary.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.ViewParent;

import com.zaltenia.marketlibrary.chart.api.ChartBounds;
import com.zaltenia.marketlibrary.chart.api.ChartType;
import com.zaltenia.marketlibrary.chart.api.PointTouchListener;
import com.zaltenia.marketlibrary.chart.event.ChartClickListener;
import com.zaltenia.marketlibrary.chart.event.IGestureListener;
import com.zaltenia.marketlibrary.chart.event.PointGestureListener;
import com.zaltenia.marketlibrary.chart.paint.ChartPaint;
import com.zaltenia.marketlibrary.chart.paint.LabelPaint;
import com.zaltenia.marketlibrary.chart.paint.StrokePaint;
import com.zaltenia.marketlibrary.ui.national.plate.APlateCandleView;

import java.util.List;

/**
 * 带网格的图表
 */

public class GridChart extends BaseConfigChart implements PointTouchListener, PointGestureListener {

    public final static float LABEL_MARGIN_RATIO = 0.06f;
    public final static int DEFAULT_PADDING_TOP = 28;
    public final static int DEFAULT_PADDING_BOTTOM = 28;
    public final static int DEFAULT_TICK_COUNT_X = 10;
    public final static int DEFAULT_TICK_COUNT_Y = 10;
    /**
     * Height reserved below the grid for longitude titles. drawLongitudeTitles sets it to zero or
     * to the text height, and the bottom latitude label reads it. When drawLongitudeTitles returns
     * early, the value left by an earlier pass (initially 0) stays in use.
     */
    public float axisXTitleHeight2;
    /**
     * 要显示的经度标题列表
     */
    protected List<String> longitudeTitles;
    /**
     * 要显示的纬度标题列表
     */
    protected List<String> latitudeTitles;
    /**
     * 右侧涨跌幅标题列表
     */
    protected List<String> latitudeTitlesRate;
    /**
     * Last point passed to onPress, onMove or onRelease. MACDChart reads its x to pick which bar's
     * values to print.
     */
    protected PointF crossPoint;
    protected Paint textPaint;
    protected ChartClickListener onChartClickListener;
    /**
     * 图表主体区域的边界坐标
     */
    protected ChartBounds chartBounds;
    /**
     * Shared by every grid-line step; each step sets its own colour and path effect before
     * drawing.
     */
    protected Paint gridPaint;
    protected Path gridPath;
    protected Paint borderPaint;
    private IGestureListener gestureListener;
    /**
     * MACDChart reads this: when false, drawTitles prints the live values instead of the static
     * title.
     */
    public boolean titleEnabled = true;
    /**
     * widest latitude label, measured in measureLabelWidth() and shared with bound charts.
     */
    protected float maxLabelWidth = 0;
    private boolean touchLocked = false;

    public GridChart(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public GridChart(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    /**
     * Converts a y coordinate to its ratio within the data area, counted from the bottom.
     */
    public String formatYValue(Object value) {
        // The Object is cast to float, so the caller must pass a Float. Example: quadrant start 10
        // and height 100 turn y 35 into 1 - 25/100 = 0.75.
        return String.valueOf(1 - (((float) value) - chartBounds.getQuadrantStartY()) / (chartBounds.getQuadrantHeight()));
    }

    protected void drawLongitudeTitles(Canvas canvas) {
        // At least two titles are needed, because the positions are spread over the longitude
        // spacing.
        if (null == longitudeTitles || longitudeTitles.size() <= 1) {
            return;
        }

        // Only SlipAreaChart, MASlipCandleStickChart, APlateCandleView and charts of type
        // MULTI_LINE draw longitude titles; every other chart returns here.
        if (!(this instanceof SlipAreaChart) && !(this instanceof MASlipCandleStickChart) && !getChartType().equals(ChartType.MULTI_LINE) && !(this instanceof APlateCandleView)) {
            return;
        }
        // A title quadrant height under 0.001 counts as no room reserved, so the reserved title
        // height becomes zero.
        if (getAxisXTitleQuadrantHeight() - 0f < 0.001) {
            axisXTitleHeight2 = 0;
        } else {
            axisXTitleHeight2 = getTextHeight(textPaint);
        }
        float left = chartBounds.getAxisMinX();
        float rangeX = getLongitudeSpacing();
        float y = 0;
        // The baseline sits the reserved title height above the view's bottom edge, then 10sp
        // lower.
        y = super.getHeight() - axisXTitleHeight2 + spToPx(getContext(), 10);

        switch (getChartType()) {
            case TREND5DAY:
                // For TREND5DAY each title is centred within its own segment. Example: left 0,
                // spacing 100, title width 20, i = 1 gives x = 0 + 50 + 100 - 10 = 140.
                for (int i = 0; i < longitudeTitles.size(); i++) {
                    float x = left + rangeX / 2 + rangeX * i - getTextWidth(longitudeTitles.get(i), textPaint) / 2;
                    canvas.drawText(longitudeTitles.get(i), x, y, textPaint);
                }
                break;
            default:
                for (int i = 0; i < longitudeTitles.size(); i++) {
                    // The first title starts 2px right of the left edge, so it never hangs outside
                    // the grid.
                    if (0 == i) {
                        canvas.drawText(longitudeTitles.get(i), left + 2, y, textPaint);
                    } else if (longitudeTitles.size() - 1 == i) {
                        // The last title is right-aligned to end on its grid line. Example: left
                        // 0, spacing 100, i = 4, width 30 gives x = 370.
                        float x2 = left + rangeX * i - getTextWidth(longitudeTitles.get(i), textPaint);
                        canvas.drawText(longitudeTitles.get(i), x2, y, textPaint);
                    } else {
                        // Middle titles are centred on their vertical grid line.
                        float x = left + rangeX * i - getTextWidth(longitudeTitles.get(i), textPaint) / 2;
                        canvas.drawText(longitudeTitles.get(i), x, y, textPaint);
                    }
                }
                break;
        }
    }

    /**
     * Draws only the first and last latitude titles at the left edge; middle entries are skipped.
     * The only caller passes spacingY = axisHeight / (count - 1), so the last index times spacingY
     * equals axisHeight.
     */
    private void drawLatitudeTitles(Canvas canvas, float spacingY, float axisHeight) {
        float x = chartBounds.getAxisMinX();
        float y;
        if (latitudeTitles == null)
            return;
        for (int i = 0; i < latitudeTitles.size(); i++) {
            if (i == 0) {
                Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
                // The text centre lies (textHeight + 3dp) / 2 above the bottom axis line.
                // Subtracting (bottom + top) / 2 of the font metrics turns that centre into a
                // baseline.
                y = (axisHeight + axisHeight - getTextHeight(textPaint) - dpToPx(getContext(), 3) - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
                canvas.drawText(latitudeTitles.get(i), x, y, textPaint);
            } else if (i == latitudeTitles.size() - 1) {
                Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
                // Because i * spacingY equals axisHeight here, the centre lands (textHeight + 3dp)
                // / 2 below y zero, just inside the top.
                y = (axisHeight - i * spacingY + getTextHeight(textPaint) + dpToPx(getContext(), 3) -
                        fontMetricsInt.bottom - fontMetricsInt.top) / 2;
                canvas.drawText(latitudeTitles.get(i), x, y, textPaint);
            }
        }
    }

    /**
     * Right-aligns the first and last titles on the right edge: the first 2dp above the bottom
     * line, the last a text height below the top grid line. textPaint is shared, so its alignment
     * is set back to LEFT afterwards. No null check is made here; the caller has already checked
     * latitudeTitles.
     */
    private void drawLatitudeEdgeLabels(Canvas canvas, float spacingY) {
        textPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(latitudeTitles.get(0), chartBounds.getAxisMaxX(), chartBounds.getAxisMaxY() - dpToPx(getContext(), 2), textPaint);
        canvas.drawText(latitudeTitles.get(latitudeTitles.size() - 1), chartBounds.getAxisMaxX(), chartBounds.getAxisMaxY() - (latitudeTitles.size() - 1) * spacingY + getTextHeight(textPaint), textPaint);
        textPaint.setTextAlign(Paint.Align.LEFT);
    }

    /**
     * Draws every latitude title. TREND and TREND5DAY charts place them at the left edge; other
     * types right-align them by measured width.
     */
    protected void drawLatitudeLabels(Canvas canvas, float spacingY, float axisHeight) {
        float y, x;
        for (int i = 0; i < latitudeTitles.size(); i++) {
            if (getChartType() == ChartType.TREND || getChartType() == ChartType.TREND5DAY) {
                x = chartBounds.getAxisMinX();
            } else {
                x = chartBounds.getAxisMaxX() - getTextWidth(latitudeTitles.get(i), textPaint);
            }
            if (i == 0) {
                // The bottom title is placed from the view height, less the reserved title height,
                // two border widths and 4dp, so it stays above the bottom border.
                y = super.getHeight() - axisXTitleHeight2 - getBorderWidth() - getBorderWidth() - dpToPx(getContext(), 4);
                canvas.drawText(latitudeTitles.get(i), x, y, textPaint);
            } else {
                // Each other title's baseline is half a text height plus 2dp below its grid line,
                // which roughly centres the text on the line.
                canvas.drawText(latitudeTitles.get(i), x, axisHeight - i * spacingY + getTextHeight(textPaint) / 2 + dpToPx(getContext(), 2), textPaint);
            }
        }
    }

    /**
     * Right-aligns the first and last rate titles on the right edge, using the same centring
     * formula as drawLatitudeTitles measured from axisMaxY. The entry count comes from
     * latitudeTitlesRate, while spacingY comes from the caller's latitude title count.
     */
    protected void drawLatitudeRateLabels(Canvas canvas, float spacingY) {
        float x = chartBounds.getAxisMaxX();
        float y;
        if (latitudeTitlesRate == null)
            return;
        textPaint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i < latitudeTitlesRate.size(); i++) {
            if (i == 0) {
                Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
                y = (chartBounds.getAxisMaxY() + chartBounds.getAxisMaxY() - getTextHeight(textPaint) - dpToPx(getContext(), 3) -
                        fontMetricsInt.bottom - fontMetricsInt.top) / 2;
                canvas.drawText(latitudeTitlesRate.get(i), x, y, textPaint);
            } else if (i == latitudeTitlesRate.size() - 1) {
                Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
                y = (chartBounds.getAxisMaxY() - i * spacingY + getTextHeight(textPaint) + dpToPx(getContext(), 3) -
                        fontMetricsInt.bottom - fontMetricsInt.top) / 2;
                canvas.drawText(latitudeTitlesRate.get(i), x, y, textPaint);
            }
        }
        textPaint.setTextAlign(Paint.Align.LEFT);
    }

    /**
     * Draws only the bottom and top grid lines, dashed and in a fixed colour. The dash effect
     * stays on gridPaint afterwards; drawHorizontalLines and drawVerticalLines clear it before
     * drawing plain lines.
     */
    protected void drawEdgeGridLines(Canvas canvas) {
        if (latitudeTitles == null)
            return;
        if (latitudeTitles.size() <= 1)
            return;
        float width = chartBounds.getAxisMaxX();
        float spacingY = chartBounds.getAxisMaxY() / (latitudeTitles.size() - 1);
        float axisHeight = chartBounds.getAxisMaxY();
        float axisMinX = chartBounds.getAxisMinX();
        for (int i = 0; i < latitudeTitles.size(); i++) {
            if (i == 0 || i == latitudeTitles.size() - 1) {
                gridPath.reset();
                gridPath.moveTo(axisMinX, axisHeight - i * spacingY);
                gridPath.lineTo(axisMinX + width, axisHeight - i * spacingY);
                gridPaint.setColor(Color.parseColor("#1478f0"));
                // Dashes of 12px with 6px gaps, starting 1px into the pattern.
                DashPathEffect dashPathEffect = new DashPathEffect(new float[]{12, 6, 12, 6}, 1);
                gridPaint.setPathEffect(dashPathEffect);
                canvas.drawPath(gridPath, gridPaint);
            }
        }
    }

    protected void drawRateTitles(Canvas canvas) {
        if (latitudeTitles == null)
            return;
        if (latitudeTitles.size() < 1)
            return;
        // Unlike the other steps, the spacing here is measured from the quadrant's start Y down to
        // axisMaxY.
        float spacingY = (chartBounds.getAxisMaxY() - chartBounds.getQuadrantStartY()) / (latitudeTitles.size() - 1);
        drawLatitudeRateLabels(canvas, spacingY);
    }

    protected void drawGrid(Canvas canvas) {
        // With fixedBounds set, only rate titles and the dashed edge lines are drawn, and only
        // while enableScroll is true; otherwise this draws nothing.
        if (fixedBounds) {
            if (enableScroll) {
                drawRateTitles(canvas);
                drawEdgeGridLines(canvas);
            }

        } else {
            // Longitude titles are drawn before the latitude text because they update
            // axisXTitleHeight2, which the bottom latitude label reads.
            drawLongitudeTitles(canvas);
            drawLatitudeText(canvas);
            drawHorizontalLines(canvas);
            drawVerticalLines(canvas);
            drawBorderHorizontal(canvas);
            drawBorderVertical(canvas);
        }
    }

    public IGestureListener getChartGestureListener() {
        return gestureListener;
    }

    public List<String> getLatitudeTitles() {
        return latitudeTitles;
    }

    public List<String> getLatitudeTitlesRate() {
        return latitudeTitlesRate;
    }

    public ChartClickListener getOnChartClickListener() {
        return onChartClickListener;
    }

    /**
     * 画横向网格线
     *
     * @param canvas
     */
    protected void drawHorizontalLines(Canvas canvas) {
        if (latitudeTitles == null)
            return;
        if (latitudeTitles.size() <= 1)
            return;
        // Example: axisMaxY 400 with 5 titles gives spacing 100, with lines at y 400, 300, 200,
        // 100 and 0.
        float spacingY = chartBounds.getAxisMaxY() / (latitudeTitles.size() - 1);
        float axisHeight = chartBounds.getAxisMaxY();
        float axisMinX = chartBounds.getAxisMinX();
        for (int i = 0; i < latitudeTitles.size(); i++) {
            // The bottom and top lines are skipped; drawBorderHorizontal draws lines at axisMaxY
            // and axisMinY.
            if (i == 0 || i == latitudeTitles.size() - 1) {
                continue;
            }
            gridPath.reset();
            gridPath.moveTo(axisMinX, axisHeight - i * spacingY);
            gridPath.lineTo(chartBounds.getAxisMaxX(), axisHeight - i * spacingY);
            // For TREND charts the middle line is dashed. With 5 titles, i == 2 is dashed. With 4
            // titles, 3 / 2 = 1 picks the lower of the two middle lines.
            if ((getChartType() == ChartType.TREND || getChartType() == ChartType.TREND5DAY) && i == (latitudeTitles.size() - 1) / 2) {
                gridPaint.setColor(Color.parseColor("#1478f0"));
                DashPathEffect dashPathEffect = new DashPathEffect(new float[]{12, 6, 12, 6}, 1);
                gridPaint.setPathEffect(dashPathEffect);
            } else {
                // The dash effect is cleared here because an earlier line or drawEdgeGridLines may
                // have left it set.
                gridPaint.setPathEffect(null);
                gridPaint.setColor(lineColor);
            }
            canvas.drawPath(gridPath, gridPaint);
        }
    }

    protected void drawLatitudeText(Canvas canvas) {
        if (latitudeTitles == null)
            return;
        if (latitudeTitles.size() < 1)
            return;
        float spacingY = chartBounds.getAxisMaxY() / (latitudeTitles.size() - 1);
        // With the frame shown, TREND types get left titles plus right rate labels. K, TREND_FOREX
        // and AMERICA get right-edge titles plus rate labels. Any other type gets no latitude
        // text.
        if (isShowFrame()) {
            switch (getChartType()) {

                case TREND:
                case TREND5DAY:
                    drawLatitudeTitles(canvas, spacingY, chartBounds.getAxisMaxY());
                    drawLatitudeRateLabels(canvas, spacingY);
                    break;
                case K:
                case TREND_FOREX:
                case AMERICA:
                    drawLatitudeEdgeLabels(canvas, spacingY);
                    drawLatitudeRateLabels(canvas, spacingY);
                    break;
            }
        } else {
            switch (getChartType()) {
                case TREND:
                case TREND5DAY:
                    drawLatitudeTitles(canvas, spacingY, chartBounds.getAxisMaxY());
                    drawLatitudeRateLabels(canvas, spacingY);
                    break;
                default:
                    float y, x;
                    drawLatitudeLabels(canvas, spacingY, chartBounds.getAxisMaxY());
                    for (int i = 0; i < latitudeTitles.size(); i++) {
                        if (getChartType() == ChartType.TREND || getChartType() == ChartType.TREND5DAY) {
                            x = chartBounds.getAxisMinX();
                        } else {
                            x = chartBounds.getAxisMaxX() - getTextWidth(latitudeTitles.get(i), textPaint);
                        }
                        if (i == 0) {
                            y = super.getHeight() - axisXTitleHeight2 - getBorderWidth() - getBorderWidth() - dpToPx(getContext(), 4);
                            canvas.drawText(latitudeTitles.get(i), x, y, textPaint);
                        } else {
                            canvas.drawText(latitudeTitles.get(i), x, chartBounds.getAxisMaxY() - i * spacingY + getTextHeight(textPaint) / 2 + dpToPx(getContext(), 2), textPaint);
                        }
                    }
                    break;
            }

        }
    }

    /**
     * 画竖线
     *
     * @param canvas
     */
    protected void drawVerticalLines(Canvas canvas) {
        // The effect and colour are reset first, since an earlier step may have left a dash effect
        // on the shared paint.
        gridPaint.setPathEffect(null);
        gridPaint.setColor(lineColor);
        int longitudeNum = getLongitudeNum();
        float height = chartBounds.getAxisMaxY();
        // Fewer than two longitudes gives no inner lines, and it also stops getLongitudeSpacing
        // from dividing by zero below.
        if (longitudeNum <= 1) {
            return;
        }
        float leftMargin = chartBounds.getAxisMinX();
        float rangeX = getLongitudeSpacing();
        for (int i = 0; i < longitudeNum; i++) {
            // The outer two verticals are skipped; drawBorderVertical draws the left and right
            // edges.
            if (i == 0 || i == longitudeNum - 1) {
                continue;
            }
            gridPath.reset();
            // Each line runs from one border width below the view top down to axisMaxY.
            gridPath.moveTo(i * rangeX + leftMargin, getBorderWidth());
            gridPath.lineTo(i * rangeX + leftMargin, height);
            canvas.drawPath(gridPath, gridPaint);
        }
    }

    @Override
    protected void initPaints() {
        // chartBounds is created here, so every drawing method depends on initPaints having run.
        // Stroke widths are read from getBorderWidth only once, at this point.
        chartBounds = new GridChartBounds(this, this);
        gridPaint = new StrokePaint();
        gridPaint.setStrokeWidth(getBorderWidth());

        textPaint = new LabelPaint(this);

        borderPaint = new ChartPaint();
        borderPaint.setStrokeWidth(getBorderWidth());


        gridPath = new Path();

    }

    /**
     * 画上线和下线
     *
     * @param canvas
     */
    protected void drawBorderHorizontal(Canvas canvas) {
        canvas.drawLine(chartBounds.getAxisMinX(), chartBounds.getAxisMinY(), chartBounds.getAxisMaxX(), chartBounds.getAxisMinY(), borderPaint);
        canvas.drawLine(chartBounds.getAxisMinX(), chartBounds.getAxisMaxY(), chartBounds.getAxisMaxX(), chartBounds.getAxisMaxY(), borderPaint);
    }

    /**
     * 画左线和右线
     *
     * @param canvas
     */
    protected void drawBorderVertical(Canvas canvas) {
        float bottom = chartBounds.getAxisMaxY();
        float left = chartBounds.getAxisMinX();
        float right = chartBounds.getAxisMaxX();
        canvas.drawLine(left, chartBounds.getAxisMinY(), left, bottom, borderPaint);
        canvas.drawLine(right, chartBounds.getAxisMinY(), right, bottom, borderPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The parent draws first. The colours are then copied onto the paints on every frame, so
        // changes to textColor or lineColor show at the next redraw.
        super.onDraw(canvas);

        textPaint.setColor(textColor);
        borderPaint.setColor(lineColor);
        gridPaint.setColor(lineColor);

        // Label width is measured before drawing the grid, so this frame's titles are already
        // counted.
        measureLabelWidth();

        drawGrid(canvas);
    }

    /**
     * Raises maxLabelWidth to the widest latitude title plus 2dp. It only ever grows, so shorter
     * titles later do not shrink it.
     */
    protected void measureLabelWidth() {
        if (latitudeTitles == null)
            return;
        if (latitudeTitles.size() <= 1)
            return;

        // A SlipChart syncs the value with its bound charts. If its own width is larger, it copies
        // it onto the bound chart and invalidates that chart; otherwise it takes the bound chart's
        // larger width. Example: own 40 and bound 50 make own 50; own 60 and bound 50 set the
        // bound chart to 60 and redraw it.
        if (this instanceof SlipChart) {
            for (int i = 0; i < latitudeTitles.size(); i++) {
                float labelWidth = getTextWidth(latitudeTitles.get(i), textPaint) + dpToPx(getContext(), 2);
                if (labelWidth > maxLabelWidth) {
                    maxLabelWidth = labelWidth;
                }
                for (int j = 0; j < ((SlipChart) this).getBindChartList().size(); j++) {
                    if (maxLabelWidth > ((SlipChart) this).getBindChartList().get(j).maxLabelWidth) {
                        ((SlipChart) this).getBindChartList().get(j).maxLabelWidth = maxLabelWidth;
                        ((SlipChart) this).getBindChartList().get(j).invalidate();
                    } else {
                        maxLabelWidth = ((SlipChart) this).getBindChartList().get(j).maxLabelWidth;
                    }
                }
            }
        } else {
            for (int i = 0; i < latitudeTitles.size(); i++) {
                float labelWidth = getTextWidth(latitudeTitles.get(i), textPaint) + dpToPx(getContext(), 2);
                if (labelWidth > maxLabelWidth) {
                    maxLabelWidth = labelWidth;
                }
            }
        }
    }

    public void disallowParentIntercept() {
        ViewParent parent = getParent();
        if (parent != null) {
            // Asks the parent view not to intercept touch events, so drags stay with this chart
            // until allowParentIntercept is called.
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    public void allowParentIntercept() {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
    }

    public boolean isTouchLocked() {
        return touchLocked;
    }

    public void setLatitudeTitles(List<String> latitudeTitles) {
        this.latitudeTitles = latitudeTitles;
    }

    public void setLatitudeTitlesRate(List<String> latitudeTitlesRate) {
        this.latitudeTitlesRate = latitudeTitlesRate;
    }

    public void setLongitudeTitles(List<String> longitudeTitles) {
        this.longitudeTitles = longitudeTitles;
    }

    public void setOnChartClickListener(ChartClickListener onChartClickListener) {
        this.onChartClickListener = onChartClickListener;
    }

    public void setOnChartGestureListener(IGestureListener listener) {
        gestureListener = listener;
    }

    protected boolean isInsideBounds(float x, float y) {
        // The edges count as inside; only points strictly beyond a bound are rejected.
        if (x < chartBounds.getAxisMinX() || x > chartBounds.getAxisMaxX()
                || y < chartBounds.getAxisMinY() || y > chartBounds.getAxisMaxY()) {
            return false;
        }
        return true;
    }

    @Override
    public void onRelease(PointF e) {
        crossPoint = e;
        invalidate();
    }

    /**
     * Converts an x coordinate to its ratio within the data area.
     */
    public String formatXValue(float value) {
        // Example: quadrant start X 10 and width 200 turn x 60 into 50 / 200 = 0.25.
        return String.valueOf((value - chartBounds.getQuadrantStartX()) / (chartBounds.getQuadrantWidth()));
    }

    public void onPointCancel(PointF e) {

    }

    @Override
    public void onPress(PointF point) {
        crossPoint = point;
        invalidate();
    }

    @Override
    public void onMove(PointF point) {
        crossPoint = point;
        invalidate();
    }

    /**
     * 经度分段的长度
     */
    @Override
    public float getLongitudeSpacing() {
        // Example: an axis from 0 to 300 with 4 longitudes gives segments of 300 / 3 = 100.
        return (chartBounds.getAxisMaxX() - chartBounds.getAxisMinX()) / (getLongitudeNum() - 1);
    }
}
