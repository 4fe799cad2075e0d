/*
 * Draws one bar per item, from the item's low to its high, over a window of the data. The window
 * begins at displayFrom and holds displayNumber items; those fields, maxValue, minValue,
 * dataQuadrant and valueToY come from GridChart. calcValueRange pulls the window back inside the
 * data and fits the value range to it. drawSticks reads the same window without checking it, and
 * recomputes stickWidth on every draw, so setStickWidth only lasts until the next draw.
 */
package com.qualeno.meepo.candle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.qualeno.meepo.candle.entity.IStickEntity;
import com.qualeno.meepo.candle.entity.ListChartData;

/**
 * A stick chart over a window of its data that a finger slides: one stick per item, from its low
 * to its high.
 */
public class SlipStickChart extends GridChart {
    protected ListChartData<IStickEntity> stickData;
    protected float stickSpacing = 1f;
    protected float stickWidth;
    protected int stickColor = 0xFFF4B87A;

    public SlipStickChart(Context context) {
        super(context);
    }

    public SlipStickChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlipStickChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ListChartData<IStickEntity> getStickData() {
        return stickData;
    }

    public void setStickData(ListChartData<IStickEntity> stickData) {
        this.stickData = stickData;
    }

    public float getStickWidth() {
        return stickWidth;
    }

    public void setStickWidth(float stickWidth) {
        this.stickWidth = stickWidth;
    }

    @Override
    protected int getDataSize() {
        return stickData == null ? 0 : stickData.size();
    }

    @Override
    protected long getDateAt(int index) {
        return index < getDataSize() ? stickData.get(index).getDate() : 0;
    }

    /** Keeps the window inside the data and fits the value range to the sticks it shows. */
    @Override
    protected void calcValueRange() {
        int size = getDataSize();
        if (size == 0) {
            return;
        }
        // Example: with 10 items, a displayFrom of 12 becomes 9, the last item.
        displayFrom = Math.max(0, Math.min(displayFrom, size - 1));
        // At least one bar, and no more than remain after displayFrom: with 10 items, displayFrom
        // 9 and displayNumber 5 show only 1 bar, so the window shrinks at the end rather than
        // shifting back.
        displayNumber = Math.max(1, Math.min(displayNumber, size - displayFrom));
        double max = Double.NEGATIVE_INFINITY;
        double min = Double.POSITIVE_INFINITY;
        for (int i = displayFrom; i < displayFrom + displayNumber; i++) {
            max = Math.max(max, stickData.get(i).getHigh());
            min = Math.min(min, stickData.get(i).getLow());
        }
        // Adds 5% headroom on each side: highs up to 110 and lows down to 90 give a range of 89 to
        // 111.
        double margin = (max - min) * 0.05;
        maxValue = max + margin;
        // The bottom never goes below 0, so lows near 0 lose part of their margin.
        minValue = Math.max(0, min - margin);
    }

    @Override
    protected void drawData(Canvas canvas) {
        drawSticks(canvas);
    }

    protected void drawSticks(Canvas canvas) {
        if (stickData == null || stickData.size() == 0) {
            return;
        }
        // Each bar gets an equal share of the padded width minus the gap: 300 px over 30 bars with
        // a gap of 1 gives 9 px.
        stickWidth = dataQuadrant.getQuadrantPaddingWidth() / displayNumber - stickSpacing;
        float x = dataQuadrant.getQuadrantPaddingStartX();
        Paint paint = new Paint();
        paint.setColor(stickColor);
        for (int i = displayFrom; i < displayFrom + displayNumber; i++) {
            IStickEntity entity = stickData.get(i);
            // Drawn at least 1 px wide so bars stay visible when many share a narrow chart.
            canvas.drawRect(x, valueToY(entity.getHigh()), x + Math.max(1f, stickWidth), valueToY(entity.getLow()), paint);
            // Steps by the unclamped width plus the gap, so the bars together span exactly the
            // padded width.
            x += stickWidth + stickSpacing;
        }
    }
}
