/*
 * Draws a close-price line with a gradient fill under it on top of the candlestick chart base
 * class, plus a marker line and price label at the latest close. Long-press details are passed to
 * a listener. Closes at or below -999998 mark suspended bars: the line and the fill break around
 * them, and the last-price search skips them. onDraw fixes the layer order, and initPaints must
 * run before any drawing because every helper uses the paints it creates. The last-price search
 * and the press overlay both leave out the first 60 bars.
 */
package com.zaltenia.marketlibrary.ui.single;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.chart.MASlipCandleStickChart;
import com.zaltenia.marketlibrary.chart.data.CandleEntry2;
import com.zaltenia.marketlibrary.chart.paint.BorderPaint;
import com.zaltenia.marketlibrary.chart.paint.ChartPaint;
import com.zaltenia.marketlibrary.chart.paint.LabelPaint;
import com.zaltenia.marketlibrary.ui.single.detail.OnSinglePressInfoListener;
import com.zaltenia.marketlibrary.util.NumberFormats;
import com.zaltenia.marketlibrary.util.TimeFormats;

import java.util.HashMap;
import java.util.Map;

public class SingleChart extends MASlipCandleStickChart {
    private Paint linePaint;
    private Paint fillPaint;
    /**
     * Reused for the last-price marker and reset at the start of each drawLastPriceLine call.
     */
    private Path highlightPath;
    private Paint borderLinePaint;
    private Paint textPaint;
    /**
     * Fills the last-price label box; its stroke width is set to the box height and read back when
     * the box is laid out.
     */
    private ChartPaint rectPaint;
    private OnSinglePressInfoListener pressInfoListener;

    public SingleChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
    }

    @Override
    protected void initPaints() {
        super.initPaints();

        borderLinePaint = new BorderPaint();
        borderLinePaint.setStrokeWidth(getBorderWidth());
        borderLinePaint.setColor(Color.parseColor("#1478f0"));

        highlightPath = new Path();

        textPaint = new LabelPaint(this);
        textPaint.setColor(Color.WHITE);

        rectPaint = new ChartPaint();
        rectPaint.setColor(Color.parseColor("#1478f0"));

        linePaint = new ChartPaint();
        // Its colour is set from trendAreaColor at the start of every drawTrendLine call.
        linePaint.setStrokeWidth(dpToPx(getContext(),1f));


        // Its shader is replaced on every drawGradientFill call.
        fillPaint = new ChartPaint();
    }

    @Override
    protected void drawPressInfo(Canvas cacheCanvas) {
        // Only updates the press listener; nothing is painted on the chart here.
        drawPressOverlay(cacheCanvas);
    }

    private void drawPriceLabel(Canvas canvas, float price, Rect rect) {
        Paint.FontMetricsInt mInt = textPaint.getFontMetricsInt();
        // Centres the text vertically in the box, e.g. top 0, bottom 40, font top -30, bottom 8
        // gives (40 - 8 + 30) / 2 = 31, so the glyphs span 1 to 39.
        int baseLine = (rect.bottom + rect.top - mInt.bottom - mInt.top) / 2;

        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawRect(rect, rectPaint);
        canvas.drawText(formatPrice(price), rect.centerX(), baseLine, textPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing order matters: fill over the line, then the price marker, the cross line and
        // finally the press overlay on top.
        super.onDraw(canvas);
        drawTrendLine(canvas);

        drawGradientFill(canvas);

        drawLastPriceLine(canvas);
        drawCrossLine(canvas);

        drawPressInfo(canvas);
    }

    @Override
    protected void drawTrendLine(Canvas canvas) {
        // The colour is set before the empty check, so the paint always reflects the current
        // trendAreaColor.
        linePaint.setColor(trendAreaColor);

        if (stickData.size() <= 0) {
            return;
        }

        // Each bar gets one slot and points sit at slot centres, e.g. width 300 over 60 bars gives
        // 5px slots, with the first point at left + 2.5.
        float unitX = chartBounds.getWidth() / displayNumber;
        float currentX = chartBounds.getLeft() + unitX / 2;

        PointF lastPoint = null;

        for (int i = displayFrom; i < (displayFrom + getDisplayNumber()); i++) {
            // Negative indexes are skipped without moving x, so drawing starts at the left edge
            // with the first real index.
            if (i >= 0) {
                CandleEntry2 currentData = (CandleEntry2) stickData.get(i);
                if (currentData == null)
                    continue;

                float currentY = 0;

                // Suspended bars get y = -999999, so the segment check below can spot them from
                // the stored point alone.
                if ((float) currentData.getClose() <= -999998) {//停牌
                    currentY = -999999;
                } else {
                    currentY = valueToY((float) currentData.getClose());
                }

                PointF currentPoint;
                if (i > displayFrom && lastPoint != null) {
                    // A segment is drawn only when both ends are real. Any negative previous y,
                    // including the suspended marker, starts a new run from this point.
                    if (lastPoint.y < 0 || currentY < -999998) {//上一个停牌point为起点
                        currentPoint = new PointF(currentX, currentY);
                    } else {
                        currentPoint = new PointF(currentX, currentY);
                        canvas.drawLine(lastPoint.x, lastPoint.y, currentPoint.x, currentPoint.y, linePaint);
                    }
                } else {//第一个点为起点
                    currentPoint = new PointF(currentX, currentY);
                }

                lastPoint = currentPoint;

                currentX += unitX;
            }
        }
    }

    /**
     * 长按回调
     */
    public void setOnDrawPressInfoListener(OnSinglePressInfoListener pressInfoListener) {
        this.pressInfoListener = pressInfoListener;
    }

    protected void drawGradientFill(Canvas canvas) {
        if (stickData.size() <= 0) {
            return;
        }
        float bottom = getMeasuredHeight();
        // Vertical gradient over the view's full height, from areaColor at alpha 100 at the top to
        // alpha 10 at the bottom. It is rebuilt each draw, so colour changes take effect.
        LinearGradient lg = new LinearGradient(0, 0, 0, bottom, new int[]{Color.argb(100, getRed(areaColor)
                , getGreen(areaColor), getBlue(areaColor)), Color.argb(10, getRed(areaColor), getGreen(areaColor)
                , getBlue(areaColor))}, null, LinearGradient.TileMode.REPEAT);
        fillPaint.setShader(lg);

        float unitX = chartBounds.getWidth() / displayNumber;
        float currentX = chartBounds.getLeft() + unitX / 2;

        Path mPath = new Path();
        // True once the outline has started at a real close; it is never reset, so later runs
        // continue the same path.
        boolean isRestore = false;
        for (int i = displayFrom; i < (displayFrom + displayNumber); i++) {
            if (i >= 0) {
                CandleEntry2 entry = (CandleEntry2) stickData.get(i);

                float currentY = (float) entry.getClose();

                if (currentY < -999998) {
                    // A suspended bar drops the outline to the bottom under the previous slot. The
                    // next real close is then joined from that bottom point.
                    if (isRestore) {
                        mPath.lineTo(currentX - unitX, chartBounds.getBottom());
                    }
                } else {
                    currentY = valueToY(currentY);

                    // The first real close opens the outline at the chart bottom and rises to the
                    // price.
                    if (!isRestore) {
                        mPath.moveTo(currentX, chartBounds.getBottom());
                        mPath.lineTo(currentX, currentY);
                        isRestore = true;
                    } else if (i == (displayFrom + displayNumber - 1)) {
                        mPath.lineTo(currentX, currentY);
                        mPath.lineTo(currentX, chartBounds.getBottom());
                    } else {
                        mPath.lineTo(currentX, currentY);
                    }
                }
                currentX += unitX;
            }
        }

        mPath.close();
        canvas.drawPath(mPath, fillPaint);
    }

    protected void drawLastPriceLine(Canvas canvas) {
        if (stickData.size() <= 0) {
            return;
        }
        float value = -999999;
        // Searches backwards for the latest non-suspended close, skipping 60 bars at each end of
        // the data; if none is found, value stays -999999.
        for (int i = stickData.size() - 60 - 1; i >= 60; i--) {
            // With 200 bars the search covers indexes 139 down to 60. With 120 or fewer bars the
            // loop never runs, so nothing is drawn.
            if ((float) ((CandleEntry2) stickData.get(i)).getClose() > -999998) {
                value = (float) ((CandleEntry2) stickData.get(i)).getClose();
                break;
            }
        }

        if (value < -999998) {
            return;
        }

        highlightPath.reset();
        Rect rect = new Rect();

        int textWidth = getTextWidth(formatPrice(value), textPaint);
        int textHeight = getTextHeight(textPaint);

        // Box height is the text height plus 2dp, stored in the stroke width so the branches below
        // can read it.
        rectPaint.setStrokeWidth(textHeight + dpToPx(getContext(),2));
        // Prices at or above the visible max pin the label to the top edge, prices at or below the
        // min pin it to the bottom edge, and others centre it on the price's y. In every case the
        // box sits at the left, is text width plus 10dp wide, and the line runs from its right
        // side to the chart's right edge.
        if (value >= getMaxValue()) {
            highlightPath.moveTo(chartBounds.getLeft() + textWidth+dpToPx(getContext(),10), chartBounds.getTop());
            highlightPath.lineTo(chartBounds.getRight(), chartBounds.getTop());

            rect.left = (int) chartBounds.getLeft();
            rect.top = (int) chartBounds.getTop();
            rect.right = (int) (chartBounds.getLeft() + textWidth + dpToPx(getContext(),10));
            rect.bottom = (int) (chartBounds.getTop() + rectPaint.getStrokeWidth());
            drawPriceLabel(canvas, value, rect);
        } else if (value <= getMinValue()) {
            highlightPath.moveTo(chartBounds.getLeft() + textWidth+dpToPx(getContext(),10), chartBounds.getBottom());
            highlightPath.lineTo(chartBounds.getRight(), chartBounds.getBottom());

            rect.left = (int) chartBounds.getLeft();
            rect.top = (int) (chartBounds.getBottom() - rectPaint.getStrokeWidth());
            rect.right = (int) (chartBounds.getLeft() + textWidth + dpToPx(getContext(),10));
            rect.bottom = (int) chartBounds.getBottom();
            drawPriceLabel(canvas, value, rect);
        } else {
            highlightPath.moveTo(chartBounds.getLeft() + textWidth+dpToPx(getContext(),10), valueToY(value));
            highlightPath.lineTo(chartBounds.getRight(), valueToY(value));

            rect.left = (int) chartBounds.getLeft();
            rect.top = (int) (valueToY(value) - rectPaint.getStrokeWidth() / 2);
            rect.right = (int) (chartBounds.getLeft() + textWidth + dpToPx(getContext(),10));
            rect.bottom = (int) (valueToY(value) + rectPaint.getStrokeWidth() / 2);
            drawPriceLabel(canvas, value, rect);
        }

        canvas.drawPath(highlightPath, borderLinePaint);
    }

    private void drawPressInfo(Canvas canvas, CandleEntry2 entity,String date, double value,double rate) {
        Map<String, String> infos = new HashMap<>();

        infos.put("time", date);
        infos.put("high", formatPrice(value));

        if(TextUtils.equals(entity.getText(), "shibor")){
            infos.put("rate", NumberFormats.formatFixed(rate, 2)+"BP");
        }else {
            infos.put("rate", NumberFormats.formatFixed(rate, 2)+"%");
        }

        measurePressInfo(infos, infoPaint);
        float left = getPressInfoLeft(infoPaint);
        float right = getPressInfoRight(infoPaint);

        int textHeight = getTextHeight(infoPaint);
        float yOffset;

        if (isShowFrame()) {
            yOffset = 10;
        } else {
            yOffset = getTextHeight(super.textPaint) / 2f;
        }

        infoPaint.setColor(infoBackgroundColor);
        if (crossPoint.x >= (getMeasuredWidth() / 2)) {
            canvas.drawRect(getPressInfoLeft(infoPaint), yOffset, getPressInfoRight(infoPaint), yOffset + getTextHeight(infoPaint) * infos.size()+dpToPx(getContext(),2), infoPaint);
        } else {
            canvas.drawRect(getPressInfoLeft(infoPaint)-dpToPx(getContext(),2), yOffset, getPressInfoRight(infoPaint)-dpToPx(getContext(),2), yOffset + getTextHeight(infoPaint) * infos.size()+dpToPx(getContext(),2), infoPaint);
        }

        infoPaint.setColor(textColor);

        float timeY = yOffset + textHeight;
        float priceY = yOffset + textHeight * 2;
        float rateY = yOffset + textHeight * 3;

        canvas.drawText(getResources().getString(R.string.market_time),
                crossPoint.x >= getMeasuredWidth() / 2f ? left : left - dpToPx(getContext(),2), timeY, infoPaint);
        canvas.drawText(getResources().getString(R.string.market_last_price),
                crossPoint.x >= getMeasuredWidth() / 2f ? left : left - dpToPx(getContext(),2), priceY, infoPaint);
        canvas.drawText(getResources().getString(R.string.market_rise_down), left, rateY, infoPaint);

        String time = infos.get("time");
        canvas.drawText(time, crossPoint.x >= getMeasuredWidth() / 2f ? right - getTextWidth(time, infoPaint)
                : right - getTextWidth(time, infoPaint) - dpToPx(getContext(),2), timeY, infoPaint);

        if (rate >= 0) {
            infoPaint.setColor(getPositiveCandleColor());
        } else {
            infoPaint.setColor(getNegativeCandleColor());
        }

        String high = infos.get("high");
        canvas.drawText(high, crossPoint.x >= getMeasuredWidth() / 2f ? right - getTextWidth(high, infoPaint)
                : right - getTextWidth(high, infoPaint) - dpToPx(getContext(),2), priceY, infoPaint);

        String rateText = infos.get("rate");
        int padding;
        if (crossPoint.x >= getMeasuredWidth() / 2f) {
            padding = getTextWidth(rateText, infoPaint);
        } else {
            padding = getTextWidth(rateText, infoPaint) + dpToPx(getContext(),2);
        }
        canvas.drawText(rateText, right - padding, rateY, infoPaint);
    }

    private void notifyPressInfo(String date,double value,double rate,String code){
        if(pressInfoListener!=null){
            // decimalPlaces is passed along so the listener can format the price the same way as
            // the chart.
            pressInfoListener.showPressInfo(date, value, rate, decimalPlaces,code);
        }
    }
    private void drawPressOverlay(Canvas canvas) {
        if (pressInfoListener != null) {
            // Visibility is updated before the early returns, so releasing the press always hides
            // the listener's panel.
            pressInfoListener.setPressInfoVisible(!pressReleased);
        }

        if (pressReleased) {
            return;
        }

        if (crossLinePaint == null) {
            return;
        }

        // A negative x means no cross point is active, so nothing is reported.
        if (crossPoint.x < 0) {
            return;
        }

        int index = getDisplayIndexAt(crossPoint.x);

        if (index < 60) return;
        CandleEntry2 currentData = (CandleEntry2) stickData.get(index);
        CandleEntry2 lastData = null;
        // The bar at index 60, a suspended bar and the bar after one have no previous close to
        // compare with, so their change is reported as 0.
        if (index > 60 && currentData.getClose() > -999998
                && ((CandleEntry2) stickData.get(index - 1)).getClose() > -999998) {
            lastData = ((CandleEntry2) stickData.get(index - 1));
        }

        // Reports the bar's date as yyyy/MM/dd and its high rather than its close. For "shibor"
        // entries the rate is the entry's average. Otherwise it is the percentage change from the
        // previous close, e.g. 10 then 10.5 gives 0.5 / 10 * 100 = 5, or 0 when there is no usable
        // previous bar.
        notifyPressInfo(TimeFormats.formatLocalDate("yyyy/MM/dd",currentData.getTime()), currentData.getHigh(),
                TextUtils.equals(currentData.getText(), "shibor")?currentData.getAverage():(lastData == null ? 0 : (currentData.getClose() - lastData.getClose()) /
                        lastData.getClose() * 100),
                currentData.getText());
    }
}
