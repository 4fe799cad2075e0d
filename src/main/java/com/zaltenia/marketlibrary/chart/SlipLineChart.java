/*
 * Line chart over the sliding window. setLinesData and its variants hold the series and take
 * dataSize from the first one, while appendLinesData prepends older pages and shifts the window so
 * the view stays still. On each draw the base class computes the range from the visible series,
 * centring trend charts on the previous close, and builds the titles. This class then draws every
 * visible series as segments between neighbouring valid points, then the legend at the pressed or
 * last entry, then the value at the press height. While drawing the first series it collects the
 * screen points of marked times and hands them to the unusual points callback after every draw.
 */
package com.zaltenia.marketlibrary.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;

import com.zaltenia.marketlibrary.callback.OnTrendUnusualPointsCallback;
import com.zaltenia.marketlibrary.chart.api.ChartType;
import com.zaltenia.marketlibrary.chart.data.ChartDataSet;
import com.zaltenia.marketlibrary.chart.data.ChartPoint;
import com.zaltenia.marketlibrary.chart.data.LineSeries;
import com.zaltenia.marketlibrary.chart.paint.ChartPaint;
import com.zaltenia.marketlibrary.util.NumberFormats;

import java.util.ArrayList;
import java.util.List;

/**
 * 折线图
 * <p>
 * Draws each visible series of lineData over the entries shown. Values at or below -999998 mark
 * points without data and break the line. Trend charts centre their range on the previous close.
 * </p>
 */
public class SlipLineChart extends SlipChart {

    /**
     * Holds the caller's list itself, so addLinesData and appendLinesData change the caller's list
     * as well.
     */
    protected List<LineSeries<ChartPoint>> lineData;
    protected Paint linePaint;
    /**
     * Colours of the area gradient; null fades the trend area colour instead.
     */
    protected int[] gradientColors;

    /**
     * Screen points and times of the marked (unusual) times met while drawing the first series.
     */
    protected List<PointF> pointList;
    protected List<Long> pointTimeList;
    /**
     * Last valid point of the first series in the latest draw; left unchanged when that series
     * shows no valid point.
     */
    protected float lastPointX;
    protected float lastPointY;

    private List<Long> unusualTimes;
    private OnTrendUnusualPointsCallback unusualPointsCallback;
    private int unusualOffsetX;
    private int unusualOffsetY;

    public SlipLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlipLineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initPaints() {
        super.initPaints();
        linePaint = new ChartPaint();
        // Stroke fixed at 1 dp for every series.
        linePaint.setStrokeWidth(dpToPx(getContext(), 1));
    }

    public void setLinesData(List<LineSeries<ChartPoint>> lines) {
        this.lineData = lines;
        // dataSize comes from the first series only; other series are drawn up to their own sizes.
        dataSize = lines == null || lines.isEmpty() || lines.get(0).getData() == null ? 0 : lines.get(0).getData().size();
    }

    /**
     * Adds more series (other indicators) over the same entries.
     */
    public void addLinesData(List<LineSeries<ChartPoint>> lines) {
        if (lineData == null) {
            setLinesData(lines);
        } else if (lines != null) {
            // dataSize stays that of the first series.
            lineData.addAll(lines);
        }
    }

    /**
     * Puts older points in front of each series, one given series per held series, and moves the
     * window on by as many points so the same entries stay in view.
     */
    public void appendLinesData(List<LineSeries<ChartPoint>> lines) {
        if (lines == null || lines.isEmpty()) {
            return;
        }
        if (lineData == null || lineData.isEmpty()) {
            setLinesData(lines);
            return;
        }
        int added = 0;
        // Pairs given and held series by position; series without a partner on either side are
        // left as they are.
        for (int i = 0; i < lines.size() && i < lineData.size(); i++) {
            ChartDataSet<ChartPoint> older = lines.get(i).getData();
            ChartDataSet<ChartPoint> merged = new ChartDataSet<>();
            // Older points go first, then the held ones, into a new set that replaces the series
            // data.
            merged.addAll(older);
            merged.addAll(lineData.get(i).getData());
            lineData.get(i).setData(merged);
            // added keeps the older size from the last pair merged, and the window shift below
            // uses it.
            added = older.size();
        }
        dataSize = lineData.get(0).getData().size();
        // Showing from 40 and prepending 100 points moves displayFrom to 140, so the same entries
        // stay in view.
        setDisplayFrom(displayFrom + added);
    }

    /**
     * Marks the given times on the first series. After each draw the callback gets their screen
     * points, moved by (offsetX, offsetY) into the caller's coordinates.
     */
    public void locateUnusualPoints(List<Long> times, OnTrendUnusualPointsCallback callback, int offsetX, int offsetY) {
        this.unusualTimes = times;
        this.unusualPointsCallback = callback;
        this.unusualOffsetX = offsetX;
        this.unusualOffsetY = offsetY;
        // Fresh lists let recordPoint start collecting; while they are null, no point is kept.
        pointList = new ArrayList<>();
        pointTimeList = new ArrayList<>();
        // The points are only known after the next draw.
        invalidate();
    }

    @Override
    protected void computeValueRange() {
        boolean found = false;
        if (lineData != null) {
            for (LineSeries<ChartPoint> series : lineData) {
                if (series == null || !series.isVisible() || series.getData() == null) continue;
                ChartDataSet<ChartPoint> dataSet = series.getData();
                // Only the entries shown count, and a series shorter than the window stops at its
                // own end.
                for (int i = Math.max(displayFrom, 0); i <= getDisplayTo() && i < dataSet.size(); i++) {
                    float value = dataSet.get(i).getValue();
                    // Values at or below -999998 are gaps and never widen the range.
                    if (value <= -999998) continue;
                    if (!found) {
                        maxValue = value;
                        minValue = value;
                        found = true;
                    } else {
                        maxValue = Math.max(maxValue, value);
                        minValue = Math.min(minValue, value);
                    }
                }
            }
        }
        // With no valid value the range is 0..0, which adjustValueRange later opens to -1..1.
        if (!found) {
            maxValue = 0;
            minValue = 0;
        }
        double prevClose = getPrevClosePrice();
        if (isTrend() && prevClose > 0) {
            // The previous close sits on the middle line, with the larger move on either side.
            float halfRange = (float) Math.max(Math.abs(maxValue - prevClose), Math.abs(prevClose - minValue));
            maxValue = (float) prevClose + halfRange;
            minValue = (float) prevClose - halfRange;
        }
        // Runs last, so the flat-range and top-margin adjustments also apply to a centred range.
        adjustValueRange();
    }

    private boolean isTrend() {
        return getChartType() == ChartType.TREND || getChartType() == ChartType.TREND5DAY;
    }

    /**
     * Trend charts also get the change from the previous close, in percent, on the right.
     */
    @Override
    protected void updateLatitudeTitles() {
        super.updateLatitudeTitles();
        double prevClose = getPrevClosePrice();
        if (!isTrend() || prevClose <= 0) {
            return;
        }
        List<String> rates = new ArrayList<>();
        int count = getLatitudeNum();
        // Same spacing as the price titles, so each rate sits beside its price: prevClose 10 over
        // 9.5..10.5 with 3 lines gives -5, 0 and 5 before formatting.
        float cellValue = count > 1 ? (maxValue - minValue) / (count - 1) : 0;
        for (int i = 0; i < count; i++) {
            double rate = (minValue + cellValue * i - prevClose) / prevClose * 100;
            rates.add(NumberFormats.formatFixedSigned(rate, 2, true) + "%");
        }
        setLatitudeTitlesRate(rates);
    }

    /**
     * Times of the first series under each longitude line.
     */
    @Override
    protected void updateLongitudeTitles() {
        List<String> titles = new ArrayList<>();
        if (lineData != null && !lineData.isEmpty() && lineData.get(0).getData() != null
                && lineData.get(0).getData().size() > 0 && getLongitudeNum() > 1) {
            ChartDataSet<ChartPoint> dataSet = lineData.get(0).getData();
            for (int i = 0; i < getLongitudeNum(); i++) {
                // Spreads the lines evenly over the window: displayFrom 0 with 61 shown and 5
                // lines gives 0, 15, 30, 45 and 60; Math.min keeps an index from passing the last
                // one shown.
                int index = Math.min(displayFrom + (displayNumber - 1) * i / (getLongitudeNum() - 1), getDisplayTo());
                titles.add(formatTime(dataSet.get(index).getTime()));
            }
        }
        setLongitudeTitles(titles);
    }

    /**
     * Index of the entry whose slot holds x, within the entries shown.
     */
    public int getLineIndex(float x) {
        // With 5 px slots, x 23 px past the quadrant start and displayFrom 100 give entry 104;
        // clamping keeps a touch outside the plot on the first or last entry shown.
        int index = displayFrom + (int) ((x - chartBounds.getQuadrantStartX()) / getStickLineWidth());
        return Math.max(displayFrom, Math.min(index, getDisplayTo()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The parent draws the grid and titles first, so the lines are drawn on top of them.
        super.onDraw(canvas);
        drawLineData(canvas);
        drawLegend(canvas);
        drawTouchValue(canvas);
    }

    protected void drawLineData(Canvas canvas) {
        if (lineData == null) return;
        // Cleared on every draw, so the callback only gets points in the current window.
        if (pointList != null) pointList.clear();
        if (pointTimeList != null) pointTimeList.clear();
        float xIndent = getStickLineWidth();
        for (int i = 0; i < lineData.size(); i++) {
            LineSeries<ChartPoint> series = lineData.get(i);
            if (series == null || !series.isVisible() || series.getData() == null) continue;
            ChartDataSet<ChartPoint> dataSet = series.getData();
            linePaint.setColor(series.getColor());
            PointF prev = null;
            float x = getLineStartX();
            // x advances for every index, gaps included, so each point keeps its own slot after a
            // gap.
            for (int j = displayFrom; j <= getDisplayTo() && j < dataSet.size(); j++, x += xIndent) {
                // A negative start still advances x through the loop update, so entry 0 lands in
                // its proper slot.
                if (j < 0) continue;
                ChartPoint point = dataSet.get(j);
                if (point.getValue() <= -999998) {
                    // Dropping prev breaks the line, so no segment spans a gap.
                    prev = null;
                    continue;
                }
                PointF current = new PointF(x, valueToY(point.getValue()));
                if (prev != null) {
                    // One segment per pair of neighbouring valid points; a lone valid point draws
                    // nothing.
                    canvas.drawLine(prev.x, prev.y, current.x, current.y, linePaint);
                }
                prev = current;
                // Only the first series sets the last point that drawLastPoint marks.
                if (i == 0) {
                    lastPointX = current.x;
                    lastPointY = current.y;
                }
                recordPoint(series, current, point.getTime());
            }
        }
        // Called once per draw that has series, even with no marks, so the callback also hears
        // when the marks leave the view.
        drawRecordedPoints();
    }

    /**
     * Keeps the point when its time is one of the marked times on the first series.
     */
    protected void recordPoint(LineSeries<ChartPoint> series, PointF point, long time) {
        // series != lineData.get(0) compares identity, so only the first held series records
        // points.
        if (unusualTimes == null || pointList == null || lineData == null || lineData.isEmpty()
                || series != lineData.get(0) || !unusualTimes.contains(time)) {
            return;
        }
        // The offsets move the point into the caller's coordinates.
        pointList.add(new PointF(point.x + unusualOffsetX, point.y + unusualOffsetY));
        pointTimeList.add(time);
    }

    /**
     * Hands the marked points met in this draw to the callback; visible is false when none was.
     */
    protected void drawRecordedPoints() {
        if (unusualPointsCallback == null) {
            return;
        }
        if (pointList == null || pointList.isEmpty()) {
            unusualPointsCallback.getUnusualPoints(false, null, null);
        } else {
            // Copies are handed over, because both lists are cleared on the next draw.
            unusualPointsCallback.getUnusualPoints(true, new ArrayList<>(pointList), new ArrayList<>(pointTimeList));
        }
    }

    /**
     * A dot on the newest point of the first series.
     */
    protected void drawLastPoint(Canvas canvas) {
        // Skips the dot until a draw has set the last point, since both values start at 0.
        if (lastPointX <= 0 || lastPointY <= 0) {
            return;
        }
        linePaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(lastPointX, lastPointY, dpToPx(getContext(), 2), linePaint);
        // Set back to stroke because the same paint draws the lines.
        linePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Name and value of each visible series at the pressed entry, or at the last one shown.
     */
    protected void drawLegend(Canvas canvas) {
        if (lineData == null) return;
        float x = chartBounds.getLeft() + dpToPx(getContext(), 10);
        float y = getTextHeight(textPaint) / 2f + dpToPx(getContext(), 2);
        for (LineSeries<ChartPoint> series : lineData) {
            if (series == null || !series.isVisible() || series.getData() == null || series.getData().size() == 0) continue;
            // The pressed entry while a press is held, otherwise the last one shown.
            int index = pressReleased || crossPoint == null ? getDisplayTo() : getLineIndex(crossPoint.x);
            index = Math.min(index, series.getData().size() - 1);
            // Steps back over gaps to the nearest valid value without passing displayFrom; if that
            // entry is a gap too, the legend shows --.
            while (index > displayFrom && series.getData().get(index).getValue() <= -999998) {
                index--;
            }
            float value = series.getData().get(index).getValue();
            String text = series.getName() + ": " + (value <= -999998 ? "--" : formatPrice(value));
            linePaint.setColor(series.getColor());
            canvas.drawText(text, x, y, linePaint);
            // Each legend item is followed by the width of two spaces.
            x += getTextWidth(text + "  ", textPaint);
        }
    }

    /**
     * The value at the height of the press, on the left edge of the plot.
     */
    protected void drawTouchValue(Canvas canvas) {
        if (pressReleased || crossPoint == null || crossPoint.y < chartBounds.getTop()
                || crossPoint.y > chartBounds.getBottom()) {
            return;
        }
        // Inverse of the value mapping: the quadrant top gives maxValue and the bottom gives
        // minValue; halfway on 9.5..10.5 gives 10.
        float ratio = (crossPoint.y - chartBounds.getQuadrantStartY()) / chartBounds.getQuadrantHeight();
        float value = maxValue - ratio * (maxValue - minValue);
        canvas.drawText(formatPrice(value), chartBounds.getLeft(), crossPoint.y, textPaint);
    }

    public void updateLinesData(List<LineSeries<ChartPoint>> lines) {
        // Same as appendLinesData: the given points go in front as older entries.
        appendLinesData(lines);
    }

    @Override
    public BaseConfigChart setAreaGradientColor(int color) {
        // Fades from the given colour to transparent.
        gradientColors = new int[]{color, Color.TRANSPARENT};
        return this;
    }

    public void setGradientColors(int[] colors) {
        gradientColors = colors;
    }
}
