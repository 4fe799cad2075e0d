/*
 * Adds candle drawing to the slip stick chart. Each CandleData entry in the visible window becomes
 * a rectangle from its high to its low, coloured by the sign of its trend, while other entries
 * only take up a slot. After the parent draws, it adds the overlay. In VOLUME mode it also prints
 * the high value of the latest or touched point at the top left.
 */
package wangyuwei.me.marketlibrary.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import wangyuwei.me.marketlibrary.chart.entity.CandleData;
import wangyuwei.me.marketlibrary.chart.entity.DataPoint;
import wangyuwei.me.marketlibrary.chart.paint.ChartPaint;

public class ColoredSlipStickChart extends SlipStickChart {

    /**
     * 蜡烛图图的画笔对象
     */
    Paint paint;

    public ColoredSlipStickChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ColoredSlipStickChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        super.init();
        // Created in init, which the base constructor calls; the field has no initialiser, so the
        // value set here survives.
        paint = new ChartPaint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawOverlay(canvas);
        drawTitleInfo(canvas);
    }

    @Override
    protected void drawTitleInfo(Canvas canvas) {

        switch (getChartType()) {
            case VOLUME:
                if (stickData == null || stickData.size() == 0) {
                    break;
                }
                // Text starts 3dp inside the data area, one title-font height below the view top.
                float x = dataQuadrant.getDataStartX() + dp2px(getContext(), 3);
                float y = fontHeight(titlePaint);
                int xx;
                if (showLatest) {
                    xx = getDisplayTo();
                } else {
                    xx = getSelectedIndex(Float.valueOf(touchX));
                }
                // step back over empty points
                while (stickData.get(xx).getHigh() < -999998 && xx > getDisplayFrom()) {
                    xx--;
                }
                canvas.drawText(formatPrice(stickData.get(xx).getHigh()), x, y, titlePaint);

                break;
            default:
                break;
        }
    }

    @Override
    protected void drawCandles(Canvas canvas) {
        if (stickData == null || stickData.size() == 0) {
            return;
        }

        // check if X Axis is enabled
        if (!isXAxisEnabled()) {
            // With the X axis disabled, the candles are drawn as outlines.
            paint.setStyle(Paint.Style.STROKE);
        }

        // first candle
        float left = dataQuadrant.getDataStartX();

        DataPoint e;
        CandleData ce;
        float high, low;
        for (int i = displayFrom; i < displayFrom + displayNumber; i++) {

            if (stickData.get(i) instanceof CandleData) {
                e = stickData.get(i);
                ce = (CandleData) e;

                high = toYPosition((float) ce.getHigh());
                low = toYPosition((float) ce.getLow());
                // A trend above 0 uses the positive colour; 0 and below use the negative colour.
                if (ce.getTrend() > 0) {
                    paint.setColor(getPositiveCandleColor());
                } else {
                    paint.setColor(getNegativeCandleColor());
                }

                float right = left + getStickWidth();

                canvas.drawRect(left, high, right, low, paint);
            }
            // left advances for every slot, candle or not, so each candle stays at its own index's
            // position.
            left = left + getStickSpacing() + getStickWidth();
        }
    }

}
