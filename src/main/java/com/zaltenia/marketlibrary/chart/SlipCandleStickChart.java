/*
 * Extends the stick chart to paint candles for the visible window of stickData: displayNumber
 * slots starting at displayFrom. drawContent only calls drawSticks. That method resets the colour
 * and style of the two shared paints on every pass, walks the window left to right, and hands each
 * real candle to drawCandle, or to drawFlatCandle when open equals close. drawTrendLine lays out
 * the same closes as one polyline on its own x spacing, reusing the rising paint.
 */
package com.zaltenia.marketlibrary.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;

import com.zaltenia.marketlibrary.chart.api.ChartType;
import com.zaltenia.marketlibrary.chart.data.CandleEntry2;
import com.zaltenia.marketlibrary.chart.data.ChartEntry;
import com.zaltenia.marketlibrary.chart.paint.ChartPaint;

/**
 * K线图
 * <p>
 * Draws the CandleEntry2 entries of stickData as candles: rising ones (close above open) in the
 * positive colour, hollow unless filled; falling ones in the negative colour; flat ones by the
 * change from the previous close. Padding entries (open at or below -999998) leave their slot
 * empty.
 * </p>
 */
public class SlipCandleStickChart extends SlipStickChart {

    protected boolean detailEnabled;      // 是否显示均线等详情
    protected boolean alwaysShowLines;    // 均线是否常显
    /**
     * Both paints keep the line width read in initPaints. Colour and style are set again on every
     * drawSticks, so drawTrendLine recolouring the rising paint does not carry over into candles.
     */
    protected Paint positiveCandlePaint;
    protected Paint negativeCandlePaint;

    public SlipCandleStickChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlipCandleStickChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initPaints() {
        super.initPaints();
        positiveCandlePaint = new ChartPaint();
        positiveCandlePaint.setStrokeWidth(getLineWidth());
        negativeCandlePaint = new ChartPaint();
        negativeCandlePaint.setStrokeWidth(getLineWidth());
    }

    @Override
    protected void drawContent(Canvas canvas) {
        drawSticks(canvas);
    }

    protected void drawSticks(Canvas canvas) {
        // A forex trend chart shows its closes as a line instead of candles.
        if (getChartType() == ChartType.TREND_FOREX || stickData == null || stickData.size() == 0) {
            return;
        }
        positiveCandlePaint.setColor(getPositiveCandleColor());
        // STROKE outlines the body, giving a hollow rising candle; falling candles are always
        // solid.
        positiveCandlePaint.setStyle(filled ? Paint.Style.FILL : Paint.Style.STROKE);
        negativeCandlePaint.setColor(getNegativeCandleColor());
        negativeCandlePaint.setStyle(Paint.Style.FILL);
        float x = getStickStartX();
        // The window is clipped to the data: displayFrom 90 and displayNumber 20 over 100 entries
        // draws slots 90 to 99.
        for (int i = displayFrom; i < displayFrom + displayNumber && i < stickData.size(); i++) {
            ChartEntry entry = stickData.get(i);
            // Padding entries and entries of other types are skipped but still take their slot,
            // because x advances for every index.
            if (entry instanceof CandleEntry2 && ((CandleEntry2) entry).getOpen() > -999998) {
                CandleEntry2 candle = (CandleEntry2) entry;
                float open = valueToY((float) candle.getOpen());
                float high = valueToY((float) candle.getHigh());
                float low = valueToY((float) candle.getLow());
                float close = valueToY((float) candle.getClose());
                if (candle.getClose() > candle.getOpen()) {
                    drawCandle(canvas, x, open, high, low, close, positiveCandlePaint);
                } else if (candle.getClose() < candle.getOpen()) {
                    drawCandle(canvas, x, open, high, low, close, negativeCandlePaint);
                } else {
                    // The previous entry is read even when it lies left of the window, so the
                    // first visible flat candle still compares with its real predecessor; with
                    // none, or a padding one, it counts as rising. With a previous close of 10.0,
                    // a flat candle at 9.5 is drawn falling and one at 10.0 rising.
                    ChartEntry prev = i > 0 ? stickData.get(i - 1) : null;
                    boolean rose = prev == null || prev.getClose() <= -999998 || candle.getClose() >= prev.getClose();
                    drawFlatCandle(canvas, x, open, high, low, rose ? positiveCandlePaint : negativeCandlePaint);
                }
            }
            x += getStickSpacing() + getStickWidth();
        }
    }

    /**
     * Body from open to close, wick from high to low through the middle of the stick.
     */
    protected void drawCandle(Canvas canvas, float x, float open, float high, float low, float close, Paint paint) {
        // The upper wick meets the body at the smaller of the open and close y, and the lower wick
        // at the larger, so neither crosses the body.
        float center = x + getStickWidth() / 2;
        canvas.drawLine(center, high, center, Math.min(open, close), paint);
        canvas.drawLine(center, Math.max(open, close), center, low, paint);
        // With a STROKE paint only the outline is drawn, leaving the body hollow.
        canvas.drawRect(x, Math.min(open, close), x + getStickWidth(), Math.max(open, close), paint);
    }

    /**
     * Open equals close: a wick and a flat bar at the open.
     */
    protected void drawFlatCandle(Canvas canvas, float x, float open, float high, float low, Paint paint) {
        float center = x + getStickWidth() / 2;
        // Full wick first, then a bar across the stick's width at the open's y, which is also the
        // close's.
        canvas.drawLine(center, high, center, low, paint);
        canvas.drawLine(x, open, x + getStickWidth(), open, paint);
    }

    /**
     * The closes shown, joined into one line; padding entries break it.
     */
    protected void drawTrendLine(Canvas canvas) {
        if (stickData == null) {
            return;
        }
        // Recolours the shared rising paint; drawSticks restores its colour on its next call.
        positiveCandlePaint.setColor(lineColor);
        PointF prev = null;
        // Points are spaced by getStickLineWidth from getLineStartX, independent of the candle
        // layout in drawSticks.
        float x = getLineStartX();
        for (int i = displayFrom; i < displayFrom + displayNumber && i < stickData.size(); i++) {
            double close = stickData.get(i).getClose();
            // A padding close resets prev, so no segment crosses the gap, and a lone point between
            // two gaps draws nothing.
            if (close <= -999998) {
                prev = null;
            } else {
                PointF current = new PointF(x, valueToY((float) close));
                if (prev != null) {
                    canvas.drawLine(prev.x, prev.y, current.x, current.y, positiveCandlePaint);
                }
                prev = current;
            }
            x += getStickLineWidth();
        }
    }
}
