/*
 * Draws a candlestick chart with moving-average line series over it, a legend of the series
 * values, optional highest and lowest price marks, and a press callback for the candle under the
 * crosshair. padSeries wraps every series handed in with 60 padding points (-999999) at each end,
 * so index 60 is the first real point. The press, legend, line and display-range code all rely on
 * that 60-entry offset, and drawPressInfo assumes the same offset in the candle data.
 * computeValueRange lets the parent size the range from the candles, then updateValueRange widens
 * it to cover visible series points. updateSeries either replaces the series or, through
 * mergeLoadedData, puts older history in front and pads again.
 */
package com.zaltenia.marketlibrary.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;

import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.callback.OnMarketUnusualPointsCallback;
import com.zaltenia.marketlibrary.chart.api.ChartType;
import com.zaltenia.marketlibrary.chart.data.CandleEntry2;
import com.zaltenia.marketlibrary.chart.data.ChartDataSet;
import com.zaltenia.marketlibrary.chart.data.ChartEntry;
import com.zaltenia.marketlibrary.chart.data.ChartPoint;
import com.zaltenia.marketlibrary.chart.data.LineSeries;
import com.zaltenia.marketlibrary.chart.paint.LabelPaint;
import com.zaltenia.marketlibrary.model.KPressInfoEntity;
import com.zaltenia.marketlibrary.ui.base.KPressListener;
import com.zaltenia.marketlibrary.util.NumberFormats;
import com.zaltenia.marketlibrary.util.TimeFormats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * K线 + 均线
 */

public class MASlipCandleStickChart extends SlipCandleStickChart {
    /**
     * Line series drawn over the candles. After padSeries each one holds 60 padding points, then
     * the real values, then 60 more, and the drawing code indexes series and candles with the same
     * display index.
     */
    protected List<LineSeries<ChartPoint>> seriesList = new ArrayList<>();

    protected Paint linePaint;

    protected Paint infoPaint;

    /**
     * Tab position, set by setChartTabIndex; formatItemTime and formatTime pick their date
     * patterns from it.
     */
    protected int chartTabIndex;

    /**
     * 派发当前绘制界面的详细信息
     */

    protected KPressListener pressListener;

    /**
     * While this is -1, drawLegend draws nothing on a sub chart unless the chart type is BOLL.
     */
    protected int selectedIndex = -1;
    /**
     * When true, legend values use formatFixed with one more decimal than decimalPlaces instead of
     * formatPrice.
     */
    protected boolean formatNumbers ;

    /**
     * Created on the first press and reused afterwards, so the listener receives the same instance
     * on every frame.
     */
    private KPressInfoEntity pressInfo;

    public MASlipCandleStickChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MASlipCandleStickChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void initPaints() {
        super.initPaints();
        infoPaint = new LabelPaint(this);
        linePaint = new LabelPaint(this);
        linePaint.setStrokeWidth(dpToPx(getContext(), 1));
    }

    /**
     * Widens maxValue and minValue, which the parent has already set from the candles, to cover
     * every visible point of each visible series. Any value may raise the max, but the min ignores
     * -1 and the padding points, so a window that shows padding does not drag the range down to
     * -999999. Example: visible candles span 10 to 12 and an average point is 12.5, so maxValue
     * becomes 12.5.
     */
    protected void updateValueRange() {
        if (seriesList == null) return;
        for (int i = 0; i < seriesList.size(); i++) {
            LineSeries<ChartPoint> series = seriesList.get(i);
            if (series == null || !series.isVisible()) continue;
            ChartDataSet<ChartPoint> dataSet = series.getData();
            if (dataSet != null) {
                // Indices below zero are skipped and the loop stops at the end of the data, so a
                // window hanging over either end reads no out-of-range point.
                for (int j = getDisplayFrom(); j < getDisplayFrom() + getDisplayNumber(); j++) {
                    if (j < 0) continue;
                    if (j >= dataSet.size()) break;
                    ChartPoint point = dataSet.get(j);
                    float topValue = point.getValue();
                    if (topValue > maxValue) {
                        maxValue = topValue;
                    }
                    if (topValue != -1 && topValue > -999998 && topValue < minValue) {
                        minValue = topValue;
                    }
                }
            }
        }
        // Runs after both candles and series are folded in, so the adjustment sees the final
        // extremes.
        adjustValueRange();
    }

    /**
     * 格式化点击Kpan的时间
     */
    protected String formatItemTime(CandleEntry2 entry) {
        // Tabs 5 and up include the time of day in the pressed-candle label; lower tabs show the
        // date only.
        if (chartTabIndex >= 5) {
            return TimeFormats.formatLocalDate("yyyy/MM/dd HH:mm", entry.getTime());
        }
        return TimeFormats.formatLocalDate("yyyy/MM/dd", entry.getTime());
    }

    @Override
    protected String formatTime(long timeMillis) {
        // Tabs 2 to 4 get a date-only label; every other tab, including 0, 1 and 5 and up, also
        // shows hours and minutes.
        if (chartTabIndex >= 2 && chartTabIndex <= 4) {
            return TimeFormats.formatLocalDate("yyyy-MM-dd", timeMillis);
        } else {
            return TimeFormats.formatLocalDate("yyyy-MM-dd HH:mm", timeMillis);
        }
    }

    /**
     * Only turns detail on; passing false leaves detailEnabled as it was.
     */
    public void enableDetail(boolean enabled) {
        if (enabled) {
            detailEnabled = true;
        }
    }

    @Override
    protected void drawPressInfo(Canvas canvas) {
        // The visibility callback fires on every draw, before the early returns, so the listener
        // also hears when the press ends.
        if(pressListener != null){
            pressListener.onKPressVisibilityChanged(!pressReleased);
        }
        if (pressReleased) return;
        if (crossPoint == null) return;
        if (crossPoint.x < 0) return;
        int idx = getDisplayIndexAt(crossPoint.x);
        if (idx < 60) return;//前面60个点没有数据
        CandleEntry2 point = (CandleEntry2) stickData.get(idx);
        CandleEntry2 prevPoint = null;
        // Index 60 is the first real candle, so it has no previous candle and its change stays 0.
        if (idx > 60) {
            prevPoint = (CandleEntry2) stickData.get(idx - 1);
        }
        String DateStr = formatItemTime(point);
        double high = point.getHigh();
        double low = point.getLow();
        double open = point.getOpen();
        double close = point.getClose();
        // Percent change from the previous close, e.g. previous 10.00 and close 10.50 give 5.0.
        double rise = prevPoint != null ? ((point.getClose() - prevPoint.getClose()) / prevPoint.getClose()) * 100.0 : 0;
        if (pressInfo == null) {
            pressInfo = new KPressInfoEntity();
        }
        pressInfo.time = DateStr;
        pressInfo.closePx = close;
        pressInfo.highPx = high;
        pressInfo.openPx = open;
        pressInfo.lowPx = low;
        pressInfo.pcp = rise;
        // Without a previous candle the close is also reported as the previous close, which agrees
        // with the zero change.
        pressInfo.preClose = prevPoint != null ? prevPoint.getClose() : close;
        pressInfo.volume = point.getVolume();
        pressInfo.digitNum = decimalPlaces;
        pressInfo.turnover = point.getAmount();
        if (pressListener != null) {
            pressListener.onKPressInfo(pressInfo);
        }
    }

    /**
     * Lays out six rows, one text height apart below topY, with labels at the left edge and values
     * right-aligned at the right edge. The background is text height times the map size, which is
     * six here. The time value keeps textColor, and the price and rate values are colored by the
     * sign of rise.
     */
    private void drawPressPanel(Canvas canvas, double rise, String DateStr, double high, double low, double open, double close) {
        Map<String, String> map = new HashMap<>();
        map.put("time", DateStr);
        map.put("high", formatPrice(high));
        map.put("low", formatPrice(low));
        map.put("open", formatPrice(open));
        map.put("close", formatPrice(close));
        map.put("rate", formatNumber(rise, true) + "%");
        measurePressInfo(map, infoPaint);
        float leftX = getPressInfoLeft(infoPaint);
        float rightX = getPressInfoRight(infoPaint);
        int lineHeight = getTextHeight(infoPaint);
        float topY = 0;
        // Sub charts start the panel 10 px from the top; the main chart starts it half a text line
        // down.
        if (isSubChart()) {
            topY = 10;
        } else {
            topY = getTextHeight(textPaint) / 2;
        }

        infoPaint.setColor(infoBackgroundColor);
        canvas.drawRect(getPressInfoLeft(infoPaint), topY, getPressInfoRight(infoPaint), topY + getTextHeight(infoPaint) * map.size(), infoPaint);

        infoPaint.setColor(textColor);
        String item = getResources().getString(R.string.market_time);
        canvas.drawText(item, leftX, topY + lineHeight, infoPaint);
        item = getResources().getString(R.string.market_info_highest);
        canvas.drawText(item, leftX, topY + lineHeight * 2, infoPaint);
        item = getResources().getString(R.string.market_info_minimum);
        canvas.drawText(item, leftX, topY + lineHeight * 3, infoPaint);
        item = getResources().getString(R.string.market_info_open_pan);
        canvas.drawText(item, leftX, topY + lineHeight * 4, infoPaint);
        item = getResources().getString(R.string.market_info_close_pan);
        canvas.drawText(item, leftX, topY + lineHeight * 5, infoPaint);
        item = getResources().getString(R.string.market_rise_down);
        canvas.drawText(item, leftX, topY + lineHeight * 6, infoPaint);

        canvas.drawText(map.get("time"), rightX - getTextWidth(map.get("time"), infoPaint), topY + lineHeight, infoPaint);
        if (rise >= 0) {
            infoPaint.setColor(getPositiveCandleColor());
        } else {
            infoPaint.setColor(getNegativeCandleColor());
        }
        canvas.drawText(map.get("high"), rightX - getTextWidth(map.get("high"), infoPaint), topY + lineHeight * 2, infoPaint);
        canvas.drawText(map.get("low"), rightX - getTextWidth(map.get("low"), infoPaint), topY + lineHeight * 3, infoPaint);
        canvas.drawText(map.get("open"), rightX - getTextWidth(map.get("open"), infoPaint), topY + lineHeight * 4, infoPaint);
        canvas.drawText(map.get("close"), rightX - getTextWidth(map.get("close"), infoPaint), topY + lineHeight * 5, infoPaint);
        canvas.drawText(map.get("rate"), rightX - getTextWidth(map.get("rate"), infoPaint), topY + lineHeight * 6, infoPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The call order sets the stacking: series lines go under the candles, then max/min marks
        // and titles, then crosshair and press info for K charts only, and the legend last.
        // TREND_FOREX charts draw no series lines.
        if (getChartType() != ChartType.TREND_FOREX)
            drawSeriesLines(canvas);
        drawSticks(canvas);
        if (drawMaxMin) drawMaxMin(canvas);
        drawTitles(canvas);
        switch (getChartType()) {
            case K:
                drawCrossLine(canvas);
                drawPressInfo(canvas);
                break;
        }
        drawLegend(canvas);
    }

    protected void drawLegend(Canvas canvas) {
        // Sub charts show a legend only for BOLL or once selectedIndex is no longer -1.
        if (isSubChart() && getChartType() != ChartType.BOLL && selectedIndex == -1) return;
        if (seriesList == null) return;
        if (getChartType() == ChartType.TREND_FOREX) return;
        float left = chartBounds.getLeft() + dpToPx(getContext(), 10);
        float top = 0;
        // With no press on a BOLL chart only the fixed BOLL(20) caption is drawn, not the
        // per-series values.
        if (pressReleased && getChartType() == ChartType.BOLL) {
            switch (getChartType()) {
                case BOLL:
                    canvas.drawText("BOLL(20)", left + 0, getTextHeight(textPaint) / 2.0F, textPaint);
                    break;
            }

        } else {
            for (int i = 0; i < seriesList.size(); i++) {
                LineSeries<ChartPoint> series = seriesList.get(i);
                int idx;
                // When released, the legend shows the value at the end of the visible window;
                // while pressed, the value at the candle under the crosshair.
                if(pressReleased){
                    idx = getDisplayTo();
                }else {
                    idx = getDisplayIndexAt(crossPoint.x);
                }
                if(idx<series.getData().size()) {
                    // Steps back over padding points, but not past displayFrom, so the legend
                    // shows the nearest real value at or before idx.
                    while (series.getData().get(idx).getValue() < -999998 && idx > getDisplayFrom()) {
                        idx--;
                    }
                    String value;
                    float pointValue = series.getData().get(idx).getValue();
                    // Padding or -1 values that remain, for example when the window holds no real
                    // point, are shown as "--".
                    if (pointValue <= -999998 || pointValue == -1) {
                        value = "--";
                    } else if (formatNumbers) {
                        value = NumberFormats.formatFixed(pointValue, decimalPlaces + 1);
                    } else {
                        value = formatPrice((double) pointValue);
                    }
                    float h = getTextHeight(textPaint);
                    String text = series.getName().toUpperCase() + ": " + value;
                    linePaint.setColor(series.getColor());
                    // top works as a horizontal offset: each entry is a colored dot, a gap of one
                    // dot diameter plus 5 px, then the text. The next entry starts after the text
                    // width plus the width of "40" as spacing.
                    canvas.drawCircle(left + top, h / 4f + dpToPx(getContext(), 2), dpToPx(getContext(), 2.5f), linePaint);
                    top += dpToPx(getContext(), 2.5f) * 2 + 5;
                    canvas.drawText(text, left + top, h / 2f + dpToPx(getContext(), 2), linePaint);
                    top += getTextWidth(text + "40", textPaint);
                }
            }
        }

    }

    protected void drawSeriesLines(Canvas canvas) {
        if(seriesList == null) return;
        if (seriesList.size() <= 0) return;
        // On a K chart the averages are hidden unless detail is enabled or alwaysShowLines is set.
        if (getChartType() == ChartType.K && !detailEnabled && !alwaysShowLines) return;
        // Each index moves x by one stick slot, so the line points sit over their candles.
        float xIndent = getStickLineWidth();
        for (int i = 0; i < seriesList.size(); i++) {
            LineSeries<ChartPoint> series = seriesList.get(i);
            if (series == null || !series.isVisible()) continue;
            ChartDataSet<ChartPoint> dataSet = series.getData();
            if (dataSet != null) {
                linePaint.setColor(series.getColor());
                PointF prevPoint = null;//上一个点
                float prevX = 0;//上一个点的x坐标
                float curX = getLineStartX();//当前点x坐标
                for (int j = getDisplayFrom(); j < getDisplayFrom() + getDisplayNumber(); j++) {
                    if (j < 0) continue;
                    if (j >= dataSet.size()) break;
                    ChartPoint point = dataSet.get(j);
                    float topValue = point.getValue();
                    float curY = valueToY(topValue);
                    // A gap point (padding or -1) moves x on but keeps prevPoint, so the next real
                    // point is joined straight to the last real one across the gap.
                    if (topValue < -999998 || topValue == -1) {
                        curX += xIndent;
                        continue;
                    }
                    if (prevPoint != null) {
                        prevX = prevPoint.x;
                        canvas.drawLine(prevX, prevPoint.y, curX, curY, linePaint);
                    }
                    prevPoint = new PointF(curX, curY);
                    curX += xIndent;
                }
            }

        }

    }

    public void setChartTabIndex(int chartTabIndex) {
        this.chartTabIndex = chartTabIndex;
    }

    public void setOnDrawPressInfoListener(KPressListener pressListener) {
        this.pressListener = pressListener;
    }

    @Override
    protected void computeValueRange() {
        // The parent computes the candle range first; updateValueRange only widens it.
        super.computeValueRange();
        updateValueRange();
    }


    /**
     * 处理缺失数据的拼接,数据的组合
     *
     * @param additionalSeries 另外一组数据
     */
    private void mergeLoadedData(List<LineSeries<ChartPoint>> additionalSeries) {
        // Puts additionalSeries in front as older history. For each i, the new data is the
        // incoming points followed by the current series' real points, and padSeries then pads the
        // result again. Example: current 60+100+60 = 220 points and 50 incoming give 60+150+60 =
        // 270. seriesList.get(i) requires at least as many current series as incoming ones.
        if (additionalSeries == null) return;
        List<LineSeries<ChartPoint>> tradeDataResponses = new ArrayList<>();
        for (int i = 0; i < additionalSeries.size(); i++) {
            LineSeries<ChartPoint> series = additionalSeries.get(i);
            ChartDataSet<ChartPoint> dataSet = new ChartDataSet<>();
            dataSet.addAll(series.getData());
            LineSeries<ChartPoint> currentSeries = seriesList.get(i);
            // Runs from 60 to size-61, dropping both paddings so padSeries does not double them.
            for (int j = 60; j < currentSeries.getData().size() - 60; j++) {
                dataSet.add(currentSeries.getData().get(j));
            }
            currentSeries.getData().clear();
            for (int k = 0; k < dataSet.size(); k++) {
                currentSeries.getData().add(dataSet.get(k));
            }
            tradeDataResponses.add(currentSeries);
        }
        seriesList = tradeDataResponses;
        padSeries(seriesList);
    }

    public void setSeries(List<LineSeries<ChartPoint>> series, boolean formatNumbers) {
        // Null is ignored; otherwise the legend number format is stored and the series are
        // installed with padding.
        if (series == null) return;
        this.formatNumbers = formatNumbers;
        padSeries(series);
    }

    /**
     * Wraps each series' data in 60 points of (-999999, time 0) on both sides, replaces that
     * series' data object, and makes the new list seriesList. An empty series becomes 120 padding
     * points.
     */
    private void padSeries(List<LineSeries<ChartPoint>> series){
        List<LineSeries<ChartPoint>> addPrevdata = new ArrayList<>();
        for (int i = 0; i < series.size(); i++) {
            LineSeries<ChartPoint> seriesResponse = series.get(i);
            ChartDataSet<ChartPoint> dataSet = new ChartDataSet<>();
            for (int j = 0; j < 60; j++) dataSet.add(new ChartPoint(-999999f, 0l));
            dataSet.addAll(seriesResponse.getData());
            for (int j = 0; j < 60; j++) dataSet.add(new ChartPoint(-999999f, 0l));
            seriesResponse.setData(dataSet);
            addPrevdata.add(seriesResponse);
        }
        this.seriesList = addPrevdata;
    }

    /**
     * reqType 1 replaces all series; any other value merges them in front as older history. When
     * alwaysShowLines is off, BOLL data is always replaced, never merged.
     */
    public void updateSeries(List<LineSeries<ChartPoint>> series, int decimalLength, int reqType) {
        if (series == null) return;
        if(alwaysShowLines) {
            if (reqType == 1) {
                seriesList.clear();
                seriesList = series;
                padSeries(seriesList);
            } else {
                mergeLoadedData(series);
            }
        }else {
            if (getChartType() == ChartType.BOLL || reqType == 1) {
                seriesList.clear();
                seriesList = series;
                padSeries(seriesList);
            } else {//拉取更多,历史数据
                mergeLoadedData(series);
            }
        }

    }

    /**
     * Set by setDrawMaxMin; when true, onDraw marks the visible high and low.
     */
    protected boolean drawMaxMin;
    protected int maxMinTextColor = Color.GRAY;

    public void setMainLines(List<LineSeries<ChartPoint>> series, boolean formatNumbers) {
        setSeries(series, formatNumbers);
    }

    /**
     * Shows the last entries of a list of count bars just set (after the 60 padded ones).
     */
    public BaseConfigChart setDisplayRange(int count, boolean fullScreen) {
        // Real bars occupy indices 60 to 60+count-1, so starting at 60+count-displayNumber ends
        // the window on the last bar. Example: count 200 with 50 visible gives 210, so the window
        // covers 210 to 259. The start is clamped at 0 when the window is wider than the data.
        return setDisplayFrom(Math.max(0, 60 + count - getDisplayNumber()));
    }

    public void setDrawMaxMin(boolean draw) {
        this.drawMaxMin = draw;
    }

    public void setMaxMinTextColor(int color) {
        this.maxMinTextColor = color;
    }

    /**
     * Marks the highest high and the lowest low in view with their prices.
     */
    protected void drawMaxMin(Canvas canvas) {
        if (stickData == null) return;
        int maxAt = -1, minAt = -1;
        // Skips non-candle entries and padding (open at or below -999998). Strict comparisons keep
        // the earliest candle on ties, and one pass finds both indices.
        for (int i = displayFrom; i < displayFrom + displayNumber && i < stickData.size(); i++) {
            ChartEntry e = stickData.get(i);
            if (!(e instanceof CandleEntry2) || ((CandleEntry2) e).getOpen() <= -999998) continue;
            if (maxAt < 0 || ((CandleEntry2) e).getHigh() > ((CandleEntry2) stickData.get(maxAt)).getHigh()) maxAt = i;
            if (minAt < 0 || ((CandleEntry2) e).getLow() < ((CandleEntry2) stickData.get(minAt)).getLow()) minAt = i;
        }
        // If no visible candle qualifies, nothing is drawn.
        if (maxAt < 0) return;
        // A new Paint is built on each call from maxMinTextColor and a 9 sp text size.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(maxMinTextColor);
        paint.setTextSize(spToPx(getContext(), 9));
        drawExtreme(canvas, paint, maxAt, ((CandleEntry2) stickData.get(maxAt)).getHigh());
        drawExtreme(canvas, paint, minAt, ((CandleEntry2) stickData.get(minAt)).getLow());
    }

    private void drawExtreme(Canvas canvas, Paint paint, int index, double value) {
        // x is the candle's centre: stick start, plus one slot (spacing plus width) per index from
        // displayFrom, plus half a stick width.
        float x = getStickStartX() + (index - displayFrom) * (getStickSpacing() + getStickWidth()) + getStickWidth() / 2;
        float y = valueToY((float) value);
        String text = formatPrice(value);
        // The label points inward, away from the nearer edge.
        boolean left = x > chartBounds.getQuadrantStartX() + chartBounds.getQuadrantWidth() / 2;
        // The width is measured with the leading dash, which is as wide as the trailing " —", so a
        // label on the right half ends at x. Shifting y by a third of the text height lines the
        // text up near the price level.
        float w = paint.measureText("— " + text);
        canvas.drawText(left ? text + " —" : "— " + text, left ? x - w : x, y + getTextHeight(paint) / 3f, paint);
    }

    /**
     * Screen points (moved by offsetX, offsetY) of the candles at the given times, on their close.
     */
    public void markUnusualPoints(List<Long> times, OnMarketUnusualPointsCallback callback, int offsetX, int offsetY) {
        // Only times that match a visible candle produce a point, and found keeps those times in
        // the same order as points. The callback runs even when nothing matched, with false and
        // empty lists, and it also gets half the stick width.
        List<PointF> points = new ArrayList<>();
        List<Long> found = new ArrayList<>();
        for (Long time : times) {
            int index = indexOfTime(time);
            if (index < 0) continue;
            float y = valueToY((float) stickData.get(index).getClose());
            points.add(new PointF(stickCenterX(index) + offsetX, y + offsetY));
            found.add(time);
        }
        callback.getUnusualPoints(!points.isEmpty(), points, found, getStickWidth() / 2);
    }

    protected int indexOfTime(long time) {
        // Scans only the visible window; the first candle with an exact time match wins, otherwise
        // -1 is returned.
        for (int i = Math.max(displayFrom, 0); i <= getDisplayTo() && i < stickData.size(); i++) {
            if (stickData.get(i).getTime() == time) return i;
        }
        return -1;
    }

    protected float stickCenterX(int index) {
        // Steps by getStickLineWidth per index, the same step drawSeriesLines uses for its points.
        return getStickStartX() + (index - displayFrom) * getStickLineWidth() + getStickWidth() / 2;
    }
}
