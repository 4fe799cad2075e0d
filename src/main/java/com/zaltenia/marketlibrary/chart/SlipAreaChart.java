/*
 * Draws an intraday price chart as a line with a gradient-filled area under the series named
 * TREND, plus the crosshair, axis time titles and a press callback. Line series 0 is read as the
 * price and series 1 as the average price. drawPressInfo reads both at the crosshair index and
 * hands a reused TrendPressInfoEntity to the listener, and it reports press visibility on every
 * draw. updateLongitudeTitles builds the axis titles: the fixed trendTimeTitles for TREND charts,
 * or the distinct days found in the data for TREND5DAY.
 */
package com.zaltenia.marketlibrary.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.zaltenia.marketlibrary.chart.data.ChartDataSet;
import com.zaltenia.marketlibrary.chart.data.ChartPoint;
import com.zaltenia.marketlibrary.chart.data.LineSeries;
import com.zaltenia.marketlibrary.chart.paint.ChartPaint;
import com.zaltenia.marketlibrary.chart.paint.LabelPaint;
import com.zaltenia.marketlibrary.data.common.SecuritiesType;
import com.zaltenia.marketlibrary.model.TrendPressInfoEntity;
import com.zaltenia.marketlibrary.ui.base.TrendPressListener;
import com.zaltenia.marketlibrary.util.ChartStyle;
import com.zaltenia.marketlibrary.util.TimeFormats;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 面积图
 */
public class  SlipAreaChart extends SlipLineChart {

    protected TrendPressListener infoListener;
    protected Paint trendPaint;
    protected SecuritiesType securitiesType;
    /**
     * Created on the first press and reused, so the listener gets the same instance each frame.
     */
    protected TrendPressInfoEntity trendPressInfo;

    /**
     * Default labels used as-is for TREND charts; setTrendTimeTiles replaces them.
     */
    protected String[] trendTimeTitles = new String[]{"09:30", "10:30", "11:30/13:00", "14:00", "15:00"};

    protected Paint areaPaint;

    /**
     * One path reused for every fill; drawAreaFill resets it for each series.
     */
    protected Path areaPath;

    public SlipAreaChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlipAreaChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initPaints() {
        super.initPaints();
        trendPaint = new LabelPaint(this);
        areaPaint = new ChartPaint();
        areaPath = new Path();
    }

    /**
     * Picks the title source by chart type; other chart types set an empty list. With no line data
     * the titles are left unchanged.
     */
    private void updateTimeTitles() {
        ArrayList<String> list = new ArrayList<>();
        if (lineData == null || lineData.size() <= 0) return;
        switch (getChartType()) {
            case TREND:
                fillTrendTitles(list);
                break;
            case TREND5DAY:
                fillTrend5DayTitles(list);
                break;
        }
        setLongitudeTitles(list);
    }

    private void fillTrend5DayTitles(List<String> list) {
        // Adds one MM-dd label each time the day changes in the first series, skipping points
        // whose time has 8 or fewer digits. The size check comes before each add, so up to six
        // labels can be collected. Shorter lists are filled with empty strings up to five. An
        // exception leaves the partial list as it is.
        try {
            ChartDataSet<ChartPoint> dataSet = lineData.get(0).getData();
            String prevDayTime = "";
            for (int i = 0; i < dataSet.size(); i++) {
                if (list.size() > 5) break;
                String timeStamp = String.valueOf(dataSet.get(i).getTime());
                if (timeStamp.length() > 8) {//时间戳
                    String day = formatDateAt(dataSet, i);
                    if (!prevDayTime.equals(day)) {
                        prevDayTime = day;
                        list.add(prevDayTime);
                    }
                }
            }
            while (list.size()<5){
                list.add("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fillTrendTitles(List<String> list) {
        Collections.addAll(list, trendTimeTitles);
    }

    protected String formatDateAt(ChartDataSet<ChartPoint> dataSet, int index) {
        return TimeFormats.formatLocalDate("MM-dd", dataSet.get(index).getTime());
    }

    @Override
    public String formatXValue(float x) {
        if (lineData != null && lineData.size() != 0) {
            String time = formatTimeTitle(getLineIndex(x));
            // Turns a four-character HHmm string such as "0930" into "09:30"; strings of other
            // lengths pass through.
            return time.length() == 4 ? time.substring(0, 2) + ":" + time.substring(2, 4) : time;
        }
        return "";
    }

    protected String formatTimeAt(LineSeries<ChartPoint> series, int index) {
        // Returns an empty string when the lookup or formatting throws, e.g. for an index past the
        // end.
        try {
            return TimeFormats.formatLocalClock(series.getData().get(index).getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @NonNull
    protected String formatTimeTitle(int index) {
        return TimeFormats.localHourMinute(lineData.get(0).getData().get(index).getTime());
    }

    @Override
    protected void updateLongitudeTitles() {
        updateTimeTitles();
    }

    @Override
    protected void drawPressInfo(Canvas canvas) {
        if (infoListener != null) {
            infoListener.onTrendPressVisibilityChanged(!pressReleased);
        }
        if (pressReleased) return;
        if (crossPoint == null) return;
        if (crossPoint.x < 0) return;
        // Needs both the price series and the average series.
        if (lineData.size() < 2) return;
        LineSeries<ChartPoint> series = lineData.get(0);
        LineSeries<ChartPoint> avgSeries = lineData.get(1);
        int idx = getLineIndex(crossPoint.x);
        String timeFormat = formatTimeAt(series, idx);
        float topValue = series.getData().get(idx).getValue();
        // Change against the previous close in percent, e.g. previous close 10.00 and value 10.20
        // give 2.0. A -999999 point has no price, so both rate and value are set to 0.
        double rate = (topValue - getPrevClosePrice()) / getPrevClosePrice() * 100.0;
        if (topValue == -999999) {
            rate = 0;
            topValue = 0;
        }
        float avgPx = avgSeries.getData().get(idx).getValue();
        double volume = series.getData().get(idx).getVolume();
        if (trendPressInfo == null) {
            trendPressInfo = new TrendPressInfoEntity();
        }
        trendPressInfo.time = timeFormat;
        trendPressInfo.value = topValue;
        trendPressInfo.rate = rate;
        trendPressInfo.avgPx = avgPx;
        trendPressInfo.volume = volume;
        trendPressInfo.digitNum = decimalPlaces;
        trendPressInfo.turnover = series.getData().get(idx).turnover;
        if (infoListener != null) {
            infoListener.onTrendPressInfo(trendPressInfo);
        }
    }

    @Override
    protected void drawLineData(Canvas canvas) {
        super.drawLineData(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Area fill, titles and press info are drawn after the parent's lines and the crosshair.
        // Press info comes last, so its listener calls follow the frame's drawing.
        super.onDraw(canvas);
        drawCrossLine(canvas);
        drawAreaFill(canvas);
        drawTitles(canvas);
        drawPressInfo(canvas);
    }

    public void setInfoListener(TrendPressListener infoListener) {
        this.infoListener = infoListener;
    }


    public void setSecuritiesType(SecuritiesType securitiesType) {
        this.securitiesType = securitiesType;
    }

    public void setTrendTimeTiles(String[] titles) {
        trendTimeTitles = titles;
    }

    //填充面积图
    protected void drawAreaFill(Canvas canvas) {
        if (lineData == null) return;
        // The gradient shader is rebuilt on every draw, so changes to gradientColors or
        // trendAreaColor take effect on the next frame.
        Shader shader = ChartStyle.createGradientShader(this, gradientColors, trendAreaColor);
        areaPaint.setShader(shader);
        for (int i = 0; i < lineData.size(); i++) {
            LineSeries<ChartPoint> series = lineData.get(i);
            // Only a visible series named TREND gets a fill.
            if (!series.getName().equals("TREND") || !series.isVisible()) continue;
            ChartDataSet<ChartPoint> dataSet = series.getData();
            if (dataSet == null) continue;
            float xIndent = getStickLineWidth();
            float curX = getLineStartX();//当前点x坐标
            // For each series the path starts on the bottom edge at the first visible x, follows
            // the values, drops back to the bottom at getDisplayTo and closes. The result is the
            // region between the line and the bottom edge.
            areaPath.reset();
            for (int j = displayFrom; j <= getDisplayTo(); j++) {
                if (j < 0) continue;
                ChartPoint point = dataSet.get(j);
                float topValue = point.getValue();

                float curY = 0;
                // Negative values are drawn at valueToY(0, 0) so they are never projected below
                // the area.
                if (topValue < 0) {
                    curY = valueToY(0, 0);
                } else {
                    curY = valueToY(topValue);
                }
                if (j == displayFrom) {
                    areaPath.moveTo(curX, chartBounds.getBottom());
                    areaPath.lineTo(curX, curY);
                } else if (j == getDisplayTo()) {
                    areaPath.lineTo(curX, curY);
                    areaPath.lineTo(curX, chartBounds.getBottom());
                } else {
                    areaPath.lineTo(curX, curY);
                }
                curX += xIndent;
            }
            areaPath.close();
            canvas.drawPath(areaPath,areaPaint);
        }
    }
}
