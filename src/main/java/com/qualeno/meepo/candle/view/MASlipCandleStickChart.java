/*
 * Draws candles from stickData with moving-average lines over them, and reports the candle under
 * the cross. calcValueRange widens the range the sticks set so the averages fit, and onDraw adds
 * the average lines and then the cross strokes after the base drawing. Candles and lines share
 * valueToY and the same window indices, so item i of every line sits over candle i. onCrossMoved
 * sends the candle's prices and its change to the screen through notifyScreen.
 */
package com.qualeno.meepo.candle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;

import com.qualeno.meepo.candle.AGuMainActivity;
import com.qualeno.meepo.candle.MainActivity;
import com.qualeno.meepo.candle.entity.DateValueEntity;
import com.qualeno.meepo.candle.entity.LineEntity;
import com.qualeno.meepo.candle.entity.OHLCEntity;

import java.util.List;

/**
 * The K-line chart: a candle per period, red when it closed above its open and green below
 * (swapped when isRedGreen), with moving-average lines over it. Under the cross line it tells its
 * screen the candle's prices and its change against the candle before.
 */
public class MASlipCandleStickChart extends SlipStickChart {
    /**
     * A rising candle takes RISE_COLOR unless isRedGreen flips the test.
     */
    private static final int RISE_COLOR = Color.parseColor("#E5381D");
    private static final int FALL_COLOR = Color.parseColor("#28A320");

    private List<LineEntity<DateValueEntity>> linesData;

    public MASlipCandleStickChart(Context context) {
        super(context);
    }

    public MASlipCandleStickChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MASlipCandleStickChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public List<LineEntity<DateValueEntity>> getLinesData() {
        return linesData;
    }

    public void setLinesData(List<LineEntity<DateValueEntity>> linesData) {
        this.linesData = linesData;
    }

    @Override
    protected void calcValueRange() {
        super.calcValueRange();
        // super runs first so the averages only widen the range the sticks set; without lines or
        // candles nothing is added.
        if (linesData == null || getDataSize() == 0) {
            return;
        }
        for (LineEntity<DateValueEntity> line : linesData) {
            List<DateValueEntity> data = line.getLineData();
            // Reads only the window, and only as far as the line reaches; e.g. window 100..159 on
            // a 130-item line reads 100..129.
            for (int i = displayFrom; data != null && i < Math.min(data.size(), displayFrom + displayNumber); i++) {
                maxValue = Math.max(maxValue, data.get(i).getValue());
                minValue = Math.min(minValue, data.get(i).getValue());
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Lines go over the candles, and the cross strokes over both.
        super.onDraw(canvas);
        drawLines(canvas);
        drawVerticalLine(canvas);
        drawHorizontalLine(canvas);
    }

    @Override
    protected void drawSticks(Canvas canvas) {
        if (stickData == null || stickData.size() == 0) {
            return;
        }
        // Each slot is width / displayNumber, and the body loses the spacing. Example: 300 px, 60
        // items and spacing 1 give a 4 px body with x stepping by 5.
        stickWidth = dataQuadrant.getQuadrantPaddingWidth() / displayNumber - stickSpacing;
        float x = dataQuadrant.getQuadrantPaddingStartX();
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        for (int i = displayFrom; i < displayFrom + displayNumber; i++) {
            OHLCEntity candle = (OHLCEntity) stickData.get(i);
            // A close equal to the open counts as rising.
            boolean rise = candle.getClose() >= candle.getOpen();
            paint.setColor(rise != isRedGreen ? RISE_COLOR : FALL_COLOR);
            float center = x + stickWidth / 2;
            // The wick runs from high to low at the centre of the body.
            canvas.drawLine(center, valueToY(candle.getHigh()), center, valueToY(candle.getLow()), paint);
            float top = valueToY(Math.max(candle.getOpen(), candle.getClose()));
            float bottom = valueToY(Math.min(candle.getOpen(), candle.getClose()));
            // The body is at least 1 px wide and 1 px tall, so an open equal to the close still
            // shows a bar.
            canvas.drawRect(x, top, x + Math.max(1f, stickWidth), Math.max(bottom, top + 1), paint);
            x += stickWidth + stickSpacing;
        }
    }

    private void drawLines(Canvas canvas) {
        if (linesData == null || getDataSize() == 0) {
            return;
        }
        // This is the full slot width without the spacing, and each point sits at the middle of
        // its slot.
        float itemWidth = dataQuadrant.getQuadrantPaddingWidth() / displayNumber;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        for (LineEntity<DateValueEntity> line : linesData) {
            List<DateValueEntity> data = line.getLineData();
            if (data == null) {
                continue;
            }
            paint.setColor(line.getLineColor());
            float lastX = 0;
            float lastY = 0;
            for (int i = displayFrom; i < Math.min(data.size(), displayFrom + displayNumber); i++) {
                float x = dataQuadrant.getQuadrantPaddingStartX() + itemWidth * (i - displayFrom) + itemWidth / 2;
                float y = valueToY(data.get(i).getValue());
                // Each segment joins a point to the one before, so the window's first point draws
                // nothing by itself.
                if (i > displayFrom) {
                    canvas.drawLine(lastX, lastY, x, y, paint);
                }
                lastX = x;
                lastY = y;
            }
        }
    }

    @Override
    protected void onCrossMoved() {
        if (getDataSize() == 0) {
            return;
        }
        // Clamped to the last candle in case the window reaches past the data.
        int index = Math.min(getAxisXIndex(touchPoint.x), getDataSize() - 1);
        OHLCEntity candle = (OHLCEntity) stickData.get(index);
        // The change is measured against the candle before, and the first candle uses its own
        // open. Example: previous close 10.00 and close 10.50 give profit 0.05 and profit_value
        // "0.50".
        double prevClose = index > 0 ? ((OHLCEntity) stickData.get(index - 1)).getClose() : candle.getOpen();
        Bundle data = new Bundle();
        data.putString("high", String.format("%.2f", candle.getHigh()));
        data.putString("open", String.format("%.2f", candle.getOpen()));
        data.putString("low", String.format("%.2f", candle.getLow()));
        data.putString("close", String.format("%.2f", candle.getClose()));
        data.putLong("time", candle.getDate());
        // profit is a ratio, not a percentage, and is 0 when the previous close is 0.
        data.putDouble("profit", prevClose == 0 ? 0 : (candle.getClose() - prevClose) / prevClose);
        data.putString("profit_value", String.format("%.2f", candle.getClose() - prevClose));
        // An empty CHANGE_STICK_TYPE_GONE message goes out before the prices.
        notifyScreen(MainActivity.CHANGE_STICK_TYPE_GONE, AGuMainActivity.CHANGE_STICK_TYPE_GONE, new Bundle());
        notifyScreen(MainActivity.CHANGE_TEXT_CANDLE, AGuMainActivity.CHANGE_TEXT_CANDLE, data);
    }
}
