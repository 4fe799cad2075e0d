/*
 * Extends the slip candlestick chart with forex-specific layers: a last-price line with a price
 * tag, a trend line and gradient area for the TREND_FOREX type, and press details reported to a
 * listener. onDraw lets the base class draw first, then adds these layers on top, so they share
 * the base state: stickData, displayFrom, displayNumber, chartBounds, crossPoint and
 * pressReleased. initPaints must have run before the first draw, because every paint and the path
 * used here are created there. The forex type set by setForxChartType only changes how formatTime
 * renders times.
 */
package com.zaltenia.marketlibrary.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.chart.api.ChartType;
import com.zaltenia.marketlibrary.chart.data.CandleEntry2;
import com.zaltenia.marketlibrary.chart.paint.BorderPaint;
import com.zaltenia.marketlibrary.chart.paint.ChartPaint;
import com.zaltenia.marketlibrary.chart.paint.LabelPaint;
import com.zaltenia.marketlibrary.model.KPressInfoEntity;
import com.zaltenia.marketlibrary.ui.base.KPressListener;
import com.zaltenia.marketlibrary.util.TimeFormats;

import java.util.HashMap;
import java.util.Map;

/**
 * Price values below -999998 are treated as entries without data throughout, and indices below 60
 * are skipped or handled apart by the last-price search, the summary colouring and the press info.
 */
public class ForexChart extends MASlipCandleStickChart {

    /**
     * Created lazily on the first valid press and then reused, so the listener receives the same
     * object with fresh field values on each call.
     */
    private KPressInfoEntity pressInfo;
    /**
     * Only the red, green and blue parts are used; drawAreaFill replaces the alpha with its own
     * gradient.
     */
    private int areaColor;

    private Paint linePaint;
    private Paint areaFillPaint;
    private Paint lastPricePaint;
    private Paint labelPaint;
    private Paint valuePaint;
    private Paint priceTagTextPaint;

    /**
     * Its stroke width is reset on every last-price draw to the tag text height plus 2dp, and that
     * width doubles as the tag rectangle's height.
     */
    private ChartPaint priceTagPaint;
    /**
     * Reset at the start of each drawLastPriceLine call, so segments from earlier frames do not
     * pile up.
     */
    private Path lastPricePath;

    /**
     * May be null; every use checks it first, so with no listener the press info is computed but
     * goes nowhere.
     */
    private KPressListener pressInfoListener;

    /**
     * Read only by formatTime, where values 7 to 9 choose the date-only format.
     */
    private int forexChartType;
    private boolean compactMode;

    public ForexChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ForexChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initPaints() {
        super.initPaints();
        linePaint = new ChartPaint();
        linePaint.setStrokeWidth(dpToPx(getContext(), 1));
        areaFillPaint = new ChartPaint();
        lastPricePaint = new BorderPaint();
        // The last-price line takes the chart border width, so both strokes match.
        lastPricePaint.setStrokeWidth(getBorderWidth());
        lastPricePaint.setColor(Color.parseColor("#1478f0"));
        lastPricePath = new Path();

        labelPaint = new LabelPaint(this);
        labelPaint.setColor(Color.parseColor("#8b8b8e"));

        valuePaint = new LabelPaint(this);
        valuePaint.setColor(Color.parseColor("#1478f0"));

        priceTagTextPaint = new LabelPaint(this);
        priceTagTextPaint.setColor(Color.WHITE);

        priceTagPaint = new ChartPaint();
        priceTagPaint.setColor(Color.parseColor("#1478f0"));

    }

    @Override
    protected String formatTime(long dstTime) {
        // Times of zero or below have no date and yield an empty string. forexChartType 7 to 9 use a
        // date-only format; the other types also show hours and minutes.
        if (dstTime <= 0) {
            return "";
        } else if (forexChartType >= 7 && forexChartType <= 9) {
            return TimeFormats.formatLocalDate("yyyy-MM-dd", dstTime);
        } else {
            return TimeFormats.formatLocalDate("yyyy-MM-dd HH:mm", dstTime);
        }
    }

    /**
     * Nothing is drawn on the canvas here; updatePressInfo only pushes values to the listener.
     */
    @Override
    protected void drawPressInfo(Canvas canvas) {
        updatePressInfo(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The base chart is drawn first, so the last-price line and the trend layers paint over
        // it.
        super.onDraw(canvas);

        // The BOLL type gets no last-price line; all other types get one before their own layers.
        if (getChartType() != ChartType.BOLL) {
            drawLastPriceLine(canvas);
        }

        // Types not listed get nothing beyond the base drawing and the last-price line. For
        // TREND_FOREX the translucent fill is drawn after the line, so it covers the line.
        switch (getChartType()) {
            case AMERICA:
            case K:
                drawPressInfo(canvas);
                break;
            case TREND_FOREX:
                drawTrendLine(canvas);
                drawAreaFill(canvas);
                drawPressInfo(canvas);
                break;
        }
    }

    // Values below -999998 mark entries without data.
    private boolean drawSummaryText(Canvas canvas) {
        int pos;
        if (pressReleased) {
            pos = getDisplayTo();
        } else {
            pos = getDisplayIndexAt(crossPoint.x);
        }

        if (stickData.size() > 0) {
            while (stickData.get(pos).getHigh() < -999998.0 && pos > getDisplayFrom()) {
                pos--;
            }
            CandleEntry2 entity = (CandleEntry2) stickData.get(pos);
            // The colour reference depends on the index. Above 60 it is the previous close. At 60
            // it is the entry's own close. Below 60 it stays 0, so every positive value is
            // coloured as a rise.
            float preClose = 0;
            if(pos > 60){
                preClose =  (float)((CandleEntry2)stickData.get(pos-1)).getClose();
            }else if (pos == 60){
                preClose =  (float)((CandleEntry2)stickData.get(pos)).getClose();
            }

            float offsetX = 0;
            float offsetY = chartBounds.getTop() + getTextHeight(valuePaint);

            String[] labels = new String[]{getResources().getString(R.string.market_open), getResources().getString(R.string.market_high),
                    getResources().getString(R.string.market_low), getResources().getString(R.string.market_pre_close)};
            String[] values = null;
            if (entity.getHigh() < -999998.0) {
                values = new String[]{" -- ", " -- ", " -- ", " -- "};
            } else {
                values = new String[]{formatPrice(entity.getOpen()), formatPrice(entity.getHigh()), formatPrice(entity.getLow()), formatPrice(entity.getClose())};
            }

            for (int j = 0; j < labels.length; j++) {
                canvas.drawText(labels[j], chartBounds.getLeft() + dpToPx(getContext(), 10) + offsetX, offsetY, labelPaint);
                int labelWidth = getTextWidth(labels[j], labelPaint);
                int valueWidth = getTextWidth(values[j], valuePaint);
                // Placeholders such as " -- " fail to parse, and the positive colour is then used
                // as the default.
                try {
                    if (Float.parseFloat(values[j]) >= preClose) {
                        valuePaint.setColor(getPositiveCandleColor());
                    } else {
                        valuePaint.setColor(getNegativeCandleColor());
                    }
                } catch (Exception e) {
                    valuePaint.setColor(getPositiveCandleColor());
                    e.printStackTrace();
                }
                canvas.drawText(values[j], chartBounds.getLeft() + dpToPx(getContext(), 10) + offsetX + labelWidth, offsetY, valuePaint);
                // Each label and value pair is followed by a 10dp gap, so the four pairs run left
                // to right on one line.
                offsetX += labelWidth + valueWidth
                        + dpToPx(getContext(), 10);
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void drawTrendLine(Canvas canvas) {
        linePaint.setColor(lineColor);
        if (stickData.size() <= 0) {
            return;
        }
        // Integer-like division risk aside, each slot is chartBounds width / displayNumber wide.
        // Points sit at slot centres, so x starts half a slot in from the left.
        float itemWidth = chartBounds.getWidth() / displayNumber;
        float entryPosX = chartBounds.getLeft() + itemWidth / 2;
        PointF lastPointF = null;
        // Negative indices and null entries skip the x advance at the loop end, so the first drawn
        // entry still takes the first slot.
        for (int index = this.displayFrom; index < this.displayFrom + getDisplayNumber(); index++) {
            if (index < 0) {
                continue;
            }

            CandleEntry2 entry = (CandleEntry2) stickData.get(index);
            if (entry == null)
                continue;
            float val = (float) entry.getClose();
            float startX = entryPosX;
            float startY ;
            if(val <= -999998F){
                startY=-999999;
            }else {
                startY = valueToY(val);
            }

            if (lastPointF != null) {
                if (lastPointF == null) {
                    continue;
                }

                if (lastPointF.y >= 0
                        && startY >= -999998F) {
                    canvas.drawLine(lastPointF.x, lastPointF.y, startX, startY, linePaint);
                    lastPointF = new PointF(startX, startY);
                } else {
                    lastPointF = new PointF(startX, startY);
                }

            } else {
                lastPointF = new PointF(startX, startY);
            }
            // Advances one slot width per entry that is processed, including no-data entries, so
            // gaps keep their place.
            entryPosX += itemWidth;
        }
    }

    @Override
    public BaseConfigChart setAreaColor(int colorType) {
        this.areaColor = colorType;
        return this;
    }

    /**
     * The new type is applied the next time formatTime is called; nothing is redrawn here.
     */
    public void setForxChartType(int chartType){
        forexChartType = chartType;
    }

    /**
     * Set by the forex chart views: true for the compact (detail, thumbnail) chart, false full screen.
     */
    public void setCompactMode(boolean compactMode) {
        this.compactMode = compactMode;
    }

    @Override
    public void setOnDrawPressInfoListener(KPressListener listener) {
        this.pressInfoListener = listener;
    }

    /**
     * Builds one closed path under the close prices. It starts at the bottom of the first valid
     * slot, rises to its price and follows each later price. It drops to the bottom one slot back
     * when it meets a no-data entry, and drops at the last slot. close() then joins back along the
     * bottom. With three valid slots at x 5, 15 and 25, the path is moveTo(5,bottom),
     * lineTo(5,y0), (15,y1), (25,y2), (25,bottom), then close.
     */
    protected void drawAreaFill(Canvas canvas) {
        if (stickData.size() <= 0) {
            return;
        }
        // The gradient spans the whole measured view height, not chartBounds, so the alpha at the
        // chart bottom is somewhat above 10.
        float bottom = this.getMeasuredHeight();
        Shader.TileMode tileMode = Shader.TileMode.REPEAT;
        // The fill fades from alpha 100 at the view top to alpha 10 at the measured bottom, using
        // the RGB of areaColor.
        LinearGradient linearGradient = new LinearGradient(0, 0, 0, bottom, new int[]{
                Color.argb(100, getRed(areaColor), getGreen(areaColor), getBlue(areaColor)),
                Color.argb(10, getRed(areaColor), getGreen(areaColor), getBlue(areaColor)),
        }, null, tileMode);
        areaFillPaint.setShader(linearGradient);
        float pointDistance = this.chartBounds.getWidth() / this.displayNumber;
        float entryPosX = chartBounds.getLeft() + pointDistance / 2;
        Path fillPath = new Path();
        boolean firstDraw = false;
        // As in drawTrendLine, negative indices skip the x advance.
        for (int i = this.displayFrom; i < this.displayFrom + this.displayNumber; i++) {
            if (i < 0) {
                continue;
            }

            float val = (float) ((CandleEntry2) stickData.get(i)).getClose();
            float pointY;
            // After a gap the path continues from the bottom point, so the next valid price is
            // reached by a slanted edge.
            if (val < -999998F) {
                if (firstDraw){
                    fillPath.lineTo(entryPosX - pointDistance,chartBounds.getBottom());
                }
            } else {
                pointY = valueToY(val);
                if (!firstDraw) {
                    fillPath.moveTo(entryPosX, chartBounds.getBottom());
                    fillPath.lineTo(entryPosX, pointY);
                    firstDraw = true;
                } else {
                    if (i == this.displayFrom + this.displayNumber - 1) {
                        fillPath.lineTo(entryPosX, pointY);
                        fillPath.lineTo(entryPosX, chartBounds.getBottom());
                    } else {
                        fillPath.lineTo(entryPosX, pointY);
                    }
                }
            }
            entryPosX += pointDistance;
        }
        fillPath.close();
        canvas.drawPath(fillPath, areaFillPaint);
    }


    /**
     * Searches backward from index size-61 down to 60 for the most recent real close. For 200
     * entries it checks 139 down to 60. With fewer than 121 entries the loop never runs and
     * nothing is drawn. The tag is text width plus 10dp wide at the left edge, and the line runs
     * from its right side to chartBounds' right.
     */
    protected void drawLastPriceLine(Canvas canvas) {

        if (stickData.size() <= 0) {
            return;
        }
        float priceForEdgePx = -999999F;
        for (int i = stickData.size() - 60 - 1; i >= 60; --i) {
            if ((float) ((CandleEntry2) stickData.get(i)).getClose() > -999998F) {
                priceForEdgePx = (float) ((CandleEntry2) stickData.get(i)).getClose();
                break;
            }
        }
        // priceForEdgePx stays at the no-data value when no real close is found, and this check
        // then stops the method without drawing.
        if (priceForEdgePx < -999998F) {
            return;
        }
        this.lastPricePath.reset();
        String lastPriceText = formatPrice((double) priceForEdgePx);
        int edgeLabelWidthPixel = getTextWidth(lastPriceText, priceTagTextPaint);
        int priceTagTextHeight = getTextHeight(priceTagTextPaint);
        // Tag height is the text height plus 1dp of padding above and below.
        priceTagPaint.setStrokeWidth(priceTagTextHeight + dpToPx(getContext(), 2));
        Rect r = new Rect();
        // A price at or above the visible maximum pins the tag and line to the top edge. A price
        // at or below the minimum pins them to the bottom edge. This keeps the marker inside
        // chartBounds instead of drawing it off-canvas.
        if (priceForEdgePx >= getMaxValue()) {
            int maxValueLabelWidth = edgeLabelWidthPixel;
            r.left = (int) (chartBounds.getLeft());
            r.top = (int) (chartBounds.getTop());
            r.right = (int) (chartBounds.getLeft() + maxValueLabelWidth + dpToPx(getContext(), 10));
            r.bottom = (int) (chartBounds.getTop() + priceTagPaint.getStrokeWidth());
            this.lastPricePath.moveTo(chartBounds.getLeft() + maxValueLabelWidth + dpToPx(getContext(), 10), chartBounds.getTop());
            this.lastPricePath.lineTo(chartBounds.getRight(), chartBounds.getTop());
            drawPriceTag(canvas, priceForEdgePx,r);
        } else if (priceForEdgePx <= getMinValue()) {

            r.left = (int) (chartBounds.getLeft());
            r.top = (int) (chartBounds.getBottom() - priceTagPaint.getStrokeWidth());
            r.right = (int) (chartBounds.getLeft() + edgeLabelWidthPixel + dpToPx(getContext(), 10));
            r.bottom = (int) (chartBounds.getBottom());
            this.lastPricePath.moveTo(chartBounds.getLeft() + edgeLabelWidthPixel + dpToPx(getContext(), 10), chartBounds.getBottom());
            this.lastPricePath.lineTo(chartBounds.getRight(), chartBounds.getBottom());
            drawPriceTag(canvas, priceForEdgePx,r);
        } else {
            // In range, the tag is centred vertically on the price's y, half its height above and
            // half below.
            float midY = valueToY(priceForEdgePx);
            r.left = (int) (chartBounds.getLeft());
            r.top = (int) (midY - priceTagPaint.getStrokeWidth() / 2);
            r.right = (int) (chartBounds.getLeft() + edgeLabelWidthPixel + dpToPx(getContext(), 10));
            r.bottom = (int) (midY + priceTagPaint.getStrokeWidth() / 2);
            this.lastPricePath.moveTo(chartBounds.getLeft() + edgeLabelWidthPixel + dpToPx(getContext(), 10), valueToY(priceForEdgePx));
            this.lastPricePath.lineTo(chartBounds.getRight(), valueToY(priceForEdgePx));
            drawPriceTag(canvas, priceForEdgePx,r);
        }
        // The line is stroked after the tag, from the tag's right side, so the two do not overlap.
        canvas.drawPath(lastPricePath, lastPricePaint);
    }

    /**
     * The baseline is found from the font metrics so the text sits centred in the rect. For rect
     * top 0 and bottom 20 with metrics top -15 and bottom 4, it gives (20+0-4+15)/2 = 15. The
     * centre alignment set here stays on the shared paint.
     */
    private void drawPriceTag(Canvas canvas, float priceForEdgePx, Rect rect) {
        Paint.FontMetricsInt fontMetrics = priceTagTextPaint.getFontMetricsInt();
        int baseline = (rect.bottom + rect.top - fontMetrics.bottom - fontMetrics.top) / 2;
        priceTagTextPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawRect(rect, priceTagPaint);
        canvas.drawText(formatPrice((double) priceForEdgePx), rect.centerX(), baseline, priceTagTextPaint);
    }


    /**
     * Reports visibility on every draw (true while pressed). It then exits quietly when released,
     * with no cross point, with x below 0, with an index below 60, or with no data at that index.
     * Otherwise it fills the shared pressInfo and hands it to the listener.
     */
    private void updatePressInfo(Canvas canvas) {

        if (pressInfoListener != null) {
            pressInfoListener.onKPressVisibilityChanged(!pressReleased);
        }

        if (pressReleased) {
            return;
        }

        if (crossPoint == null){
            return;
        }

        if (crossPoint.x < 0) {
            return;
        }

        int cur = getDisplayIndexAt(crossPoint.x);
        if (cur < 60) {
            return;
        }

        CandleEntry2 cur2Em = (CandleEntry2) stickData.get(cur);
        if (cur2Em.getClose() <= -999998.0) {
            return;
        }
        CandleEntry2 pre2Em = null;
        // The change rate needs a previous entry with data, which exists only above index 60.
        // Otherwise ratePx stays 0 and preClose falls back to the entry's own close.
        if(cur>60 && ((CandleEntry2) stickData.get(cur - 1)).getClose() > -999998.0){
            pre2Em = (CandleEntry2) stickData.get(cur - 1);
        }

        formatTime(cur2Em.getTime());
        double maxPx = cur2Em.getHigh();
        double minPx = cur2Em.getLow();
        double openPx = cur2Em.getOpen();
        double closePx = cur2Em.getClose();

        double ratePx = 0;
        if (pre2Em != null) {
            // Percentage change from the previous close: 1.2000 to 1.2060 gives 0.5.
            ratePx = (cur2Em.getClose() - pre2Em.getClose()) / pre2Em.getClose() * 100;
        }
        // Volume is always reported as 0 by this chart.
        double volumePx = 0;
        if (this.pressInfo == null) {
            this.pressInfo = new KPressInfoEntity();
        }
        this.pressInfo.highPx = maxPx;
        this.pressInfo.openPx = openPx;
        this.pressInfo.pcp = ratePx;
        this.pressInfo.lowPx = minPx;
        this.pressInfo.closePx = closePx;
        this.pressInfo.preClose = pre2Em == null ? closePx : pre2Em.getClose();
        // Passes the base chart's decimal places so the listener can format prices to match.
        this.pressInfo.digitNum = decimalPlaces;
        this.pressInfo.volume = volumePx;
        if (pressInfoListener != null) {
            pressInfoListener.onKPressInfo(pressInfo);
        }
    }

    /**
     * Lays out six label and value rows; row n has its baseline at offsetY plus n times the label
     * height. Labels sit at the left edge, and values are right-aligned by subtracting their width
     * from right. When the cross point is in the left half, the box and most text shift 2dp left.
     * The value colours after the time row follow the sign of ratePx.
     */
    private void drawPressInfoBox(Canvas canvas, String time, double maxPx, double minPx, double openPx, double closePx, double ratePx) {
        Map<String, String> values = null;
        values = new HashMap<String, String>();
        values.put("time", time);
        values.put("high", formatPrice(maxPx));
        values.put("low", formatPrice(minPx));
        values.put("open", formatPrice(openPx));
        values.put("close", formatPrice(closePx));
        values.put("rate", this.formatNumber(ratePx, true) + "%");
        float offsetY;
        measurePressInfo(values, infoPaint);
        float left = getPressInfoLeft(infoPaint);
        float right = getPressInfoRight(infoPaint);
        int labelHeight = getTextHeight(infoPaint);
        if(isSubChart()){
            // A sub chart puts the box a fixed 10 pixels from the top; the main chart uses half
            // the text height.
            offsetY = 10;
        }else {
            offsetY =  getTextHeight(textPaint)/2;
        }
        infoPaint.setColor(infoBackgroundColor);
        if (crossPoint.x >= getMeasuredWidth() / 2) {
            // The box height is one text line per map entry, which is six rows.
            canvas.drawRect(getPressInfoLeft(infoPaint), offsetY, getPressInfoRight(infoPaint), offsetY + getTextHeight(infoPaint) * values.size(), infoPaint);
        } else {
            canvas.drawRect(getPressInfoLeft(infoPaint) - dpToPx(getContext(), 2), offsetY, getPressInfoRight(infoPaint) - dpToPx(getContext(), 2), offsetY + getTextHeight(infoPaint) * values.size(), infoPaint);
        }
        infoPaint.setColor(textColor);
        canvas.drawText(getResources().getString(R.string.market_time), crossPoint.x >= getMeasuredWidth() / 2 ? left : (left - dpToPx(getContext(), 2)), offsetY + labelHeight, infoPaint);
        canvas.drawText(getResources().getString(R.string.market_high), crossPoint.x >= getMeasuredWidth() / 2 ? left : (left - dpToPx(getContext(), 2)), offsetY + labelHeight * 2, infoPaint);
        canvas.drawText(getResources().getString(R.string.market_low), crossPoint.x >= getMeasuredWidth() / 2 ? left : (left - dpToPx(getContext(), 2)), offsetY + labelHeight * 3, infoPaint);
        canvas.drawText(getResources().getString(R.string.market_open), crossPoint.x >= getMeasuredWidth() / 2 ? left : (left - dpToPx(getContext(), 2)), offsetY + labelHeight * 4, infoPaint);
        canvas.drawText(getResources().getString(R.string.market_pre_close), crossPoint.x >= getMeasuredWidth() / 2 ? left : (left - dpToPx(getContext(), 2)), offsetY + labelHeight * 5, infoPaint);
        canvas.drawText(getResources().getString(R.string.market_rise_down), left, offsetY + labelHeight * 6, infoPaint);
        canvas.drawText(values.get("time"), crossPoint.x >= getMeasuredWidth() / 2 ? (right - getTextWidth(values.get("time"), infoPaint)) : (right - getTextWidth(values.get("time"), infoPaint) - dpToPx(getContext(), 2)), offsetY + labelHeight, infoPaint);
        if (ratePx >= 0) {
            infoPaint.setColor(getPositiveCandleColor());
        } else {
            infoPaint.setColor(getNegativeCandleColor());
        }

        canvas.drawText(values.get("high"), crossPoint.x >= getMeasuredWidth() / 2 ? (right - getTextWidth(values.get("high"), infoPaint)) : (right - getTextWidth(values.get("high"), infoPaint) - dpToPx(getContext(), 2)), offsetY + labelHeight * 2, infoPaint);
        canvas.drawText(values.get("low"), crossPoint.x >= getMeasuredWidth() / 2 ? (right - getTextWidth(values.get("low"), infoPaint)) : (right - getTextWidth(values.get("low"), infoPaint) - dpToPx(getContext(), 2)), offsetY + labelHeight * 3, infoPaint);

        canvas.drawText(values.get("open"), crossPoint.x >= getMeasuredWidth() / 2 ? (right - getTextWidth(values.get("open"), infoPaint)) : (right - getTextWidth(values.get("open"), infoPaint) - dpToPx(getContext(), 2)), offsetY + labelHeight * 4, infoPaint);
        canvas.drawText(values.get("close"), crossPoint.x >= getMeasuredWidth() / 2 ? (right - getTextWidth(values.get("close"), infoPaint)) : (right - getTextWidth(values.get("close"), infoPaint) - dpToPx(getContext(), 2)), offsetY + labelHeight * 5, infoPaint);
        canvas.drawText(values.get("rate"), crossPoint.x >= getMeasuredWidth() / 2 ? (right - getTextWidth(values.get("rate"), infoPaint)) : (right - getTextWidth(values.get("rate"), infoPaint) - dpToPx(getContext(), 2)), offsetY + labelHeight * 6, infoPaint);
    }
}
