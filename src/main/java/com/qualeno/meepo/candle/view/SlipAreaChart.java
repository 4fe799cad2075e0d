/*
 * Draws price and average lines over a fixed trading-time window, fills under the first line, and
 * reports the price under the cross against the previous close. getDataSize and getDateAt read the
 * first line, so the base chart's titles and sliding follow it. calcValueRange runs before every
 * draw and sets maxValue and minValue around prevClosePrice when it parses, otherwise to the plain
 * extremes of the data. When fiveDaysList is set, the X titles name days instead of times.
 */
package com.qualeno.meepo.candle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.AttributeSet;

import com.qualeno.meepo.candle.AGuMainActivity;
import com.qualeno.meepo.candle.MainActivity;
import com.qualeno.meepo.candle.entity.AGuFiveDaysEntity;
import com.qualeno.meepo.candle.entity.DateValueEntity;
import com.qualeno.meepo.candle.entity.LineEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The intraday and five-day chart: the first line (the price) drawn with the area under it
 * filled, the other lines (the average price) over it, across the whole trading time
 * (displayNumber slots) whatever part of it has data yet. A negative value marks a minute without
 * trades (the screens give -1) and is left out. The value range is centred on the previous
 * close, so the middle latitude is the close.
 */
public class SlipAreaChart extends GridChart {
    private List<LineEntity<DateValueEntity>> linesData;
    /**
     * Parsed at each use; null or unparsable text leaves the range at the data extremes and stops
     * cross reports.
     */
    private String prevClosePrice;
    /**
     * getDay() of each entry is parsed as epoch seconds for the X titles.
     */
    private List<AGuFiveDaysEntity> fiveDaysList;

    public SlipAreaChart(Context context) {
        super(context);
    }

    public SlipAreaChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlipAreaChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public List<LineEntity<DateValueEntity>> getLinesData() {
        return linesData;
    }

    public void setLinesData(List<LineEntity<DateValueEntity>> linesData) {
        this.linesData = linesData;
    }

    public void setPrevClosePrice(String prevClosePrice) {
        this.prevClosePrice = prevClosePrice;
    }

    public void setFiveDaysList(List<AGuFiveDaysEntity> fiveDaysList) {
        this.fiveDaysList = fiveDaysList;
    }

    private List<DateValueEntity> priceLine() {
        return linesData == null || linesData.isEmpty() ? null : linesData.get(0).getLineData();
    }

    @Override
    protected int getDataSize() {
        List<DateValueEntity> price = priceLine();
        return price == null ? 0 : price.size();
    }

    @Override
    protected long getDateAt(int index) {
        // Past the end of the price line this gives 0, which formatDate shows as an empty title.
        return index < getDataSize() ? priceLine().get(index).getDate() : 0;
    }

    @Override
    public String getAxisXGraduate(Object x) {
        if (fiveDaysList == null || fiveDaysList.isEmpty() || displayNumber <= 0) {
            return super.getAxisXGraduate(x);
        }
        int index = getAxisXIndex(((Number) x).floatValue()) - displayFrom;
        // The slot within the window is mapped onto the days in proportion, e.g. 1205 slots, 5
        // days and slot 500 give day 2; min keeps the last slot in range.
        int day = Math.min(fiveDaysList.size() - 1, index * fiveDaysList.size() / displayNumber);
        // getDay() must hold digits, or parseLong throws while drawing.
        return new SimpleDateFormat("MM-dd").format(new Date(Long.parseLong(fiveDaysList.get(day).getDay()) * 1000L));
    }

    @Override
    protected void calcValueRange() {
        // With no data, maxValue and minValue keep what they had.
        if (getDataSize() == 0) {
            return;
        }
        // Infinite starting values let the first valid value set both.
        double max = Double.NEGATIVE_INFINITY;
        double min = Double.POSITIVE_INFINITY;
        for (LineEntity<DateValueEntity> line : linesData) {
            List<DateValueEntity> data = line.getLineData();
            for (int i = displayFrom; data != null && i < Math.min(data.size(), displayFrom + displayNumber); i++) {
                float value = data.get(i).getValue();
                // Negative values (no trades), NaN and infinite values are left out of the range.
                if (value < 0 || Float.isNaN(value) || Float.isInfinite(value)) {
                    continue;
                }
                max = Math.max(max, value);
                min = Math.min(min, value);
            }
        }
        // With no valid value in the window, the range is left as it was.
        if (max < min) {
            return;
        }
        try {
            double close = Double.parseDouble(prevClosePrice);
            // Example: close 10 and data 9.8..10.3 give a deviation of max(0.3, 0.2, 0.1) = 0.3,
            // so the range is 9.7..10.3. The 1% floor keeps a flat line from filling the whole
            // height.
            double deviation = Math.max(Math.max(max - close, close - min), close * 0.01);
            maxValue = close + deviation;
            minValue = close - deviation;
        } catch (NullPointerException | NumberFormatException e) {
            maxValue = max;
            minValue = min;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The cross strokes go over the lines.
        super.onDraw(canvas);
        drawVerticalLine(canvas);
        drawHorizontalLine(canvas);
    }

    @Override
    protected void drawData(Canvas canvas) {
        if (getDataSize() == 0 || displayNumber <= 0) {
            return;
        }
        // Slots cover all of displayNumber even when fewer points exist, so half a day fills half
        // the width, and each point sits on its slot's left edge.
        float itemWidth = dataQuadrant.getQuadrantPaddingWidth() / displayNumber;
        float startX = dataQuadrant.getQuadrantPaddingStartX();
        float bottom = dataQuadrant.getQuadrantPaddingStartY() + dataQuadrant.getQuadrantPaddingHeight();
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2f);
        for (int l = 0; l < linesData.size(); l++) {
            List<DateValueEntity> data = linesData.get(l).getLineData();
            if (data == null) {
                continue;
            }
            Path area = new Path();
            // An x of -1 marks that no point of this line has been placed yet.
            float lastX = -1;
            float lastY = 0;
            int end = Math.min(data.size(), displayFrom + displayNumber);
            for (int i = displayFrom; i < end; i++) {
                float value = data.get(i).getValue();
                // A skipped value leaves no gap, because the next valid point joins the last valid
                // one.
                if (value < 0) {
                    continue;
                }
                float x = startX + itemWidth * (i - displayFrom);
                float y = valueToY(value);
                if (lastX < 0) {
                    // The fill starts at the bottom under the first valid point.
                    area.moveTo(x, bottom);
                } else {
                    paint.setColor(linesData.get(l).getLineColor());
                    canvas.drawLine(lastX, lastY, x, y, paint);
                }
                area.lineTo(x, y);
                lastX = x;
                lastY = y;
            }
            if (l == 0 && lastX >= 0) {
                area.lineTo(lastX, bottom);
                area.close();
                paint.setColor(linesData.get(0).getLineColor());
                // The fill is drawn at alpha 48 of 255, then alpha goes back to opaque for the
                // next line.
                paint.setAlpha(48);
                canvas.drawPath(area, paint);
                paint.setAlpha(255);
            }
        }
    }

    @Override
    protected void onCrossMoved() {
        if (getDataSize() == 0) {
            return;
        }
        // The index is clamped to the end of the price line, since the window covers the whole
        // trading time.
        DateValueEntity point = priceLine().get(Math.min(getAxisXIndex(touchPoint.x), getDataSize() - 1));
        // A minute without trades sends no report.
        if (point.getValue() < 0) {
            return;
        }
        double close;
        try {
            close = Double.parseDouble(prevClosePrice);
        } catch (NullPointerException | NumberFormatException e) {
            // Without a previous close, no report is sent.
            return;
        }
        Bundle data = new Bundle();
        // Example: close 10 and price 10.25 give profit 0.025 and profit_value 0.25, both sent as
        // doubles, unlike the candle chart's strings.
        data.putDouble("profit", close == 0 ? 0 : (point.getValue() - close) / close);
        data.putDouble("profit_value", point.getValue() - close);
        data.putLong("time", point.getDate());
        notifyScreen(MainActivity.WRITE_AREA_PRICE, AGuMainActivity.WRITE_AREA_PRICE, data);
    }
}
