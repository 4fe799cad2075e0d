/*
 * Extends the moving-average candle chart to draw a forex trend view. In TREND_FOREX mode it
 * strokes a close-price line, fills a gradient area beneath it, and prints the open, high, low and
 * close of the latest or touched point. In every mode except BOLL it marks the most recent close
 * with a horizontal line and a price tag at the right edge. Values below -999998 are gaps: the
 * line breaks at them, the area drops to the bottom edge, and the title shows dashes. Each slot is
 * the data width divided by displayNumber, and values sit at slot centres through toYPosition.
 */
package wangyuwei.me.marketlibrary.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Shader;
import android.util.AttributeSet;

import wangyuwei.me.marketlibrary.R;
import wangyuwei.me.marketlibrary.chart.config.ChartType;
import wangyuwei.me.marketlibrary.chart.entity.DataPoint;
import wangyuwei.me.marketlibrary.chart.entity.ForexPoint;
import wangyuwei.me.marketlibrary.chart.paint.ChartPaint;
import wangyuwei.me.marketlibrary.chart.paint.GridPaint;

public class ForexChart extends MASlipCandleStickChart {

    private Paint linePaint;

    private Path levelPath;

    private Paint baselinePaint;

    private Paint areaPaint;

    private Paint labelPaint; //label画笔

    private Paint valuePaint; //value画笔

    private Paint lastPricePaint; //最新价画笔

    public ForexChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ForexChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        super.init();
        // Paints are created once here and reused on every draw; labels, values and the last-price
        // tag all use 10dp text.
        linePaint = new ChartPaint();
        linePaint.setColor(Color.parseColor(getContext().getString(R.string.forex_real_line)));
        linePaint.setStrokeWidth(dp2px(getContext(), 1));
        areaPaint = new ChartPaint();
        // The two gradient stops share one colour and differ only in alpha.
        LinearGradient linearGradient = new LinearGradient(0, 0, 0, getMeasuredHeight(),
                new int[]{Color.parseColor("#A06289E4"), Color.parseColor("#206289E4")},
                null, Shader.TileMode.REPEAT);
        areaPaint.setShader(linearGradient);
        areaPaint.setStyle(Paint.Style.FILL);
        baselinePaint = new GridPaint();
        float axisWidth = getAxisWidth();
        baselinePaint.setStrokeWidth(axisWidth);
        baselinePaint.setColor(Color.parseColor("#1478f0"));
        levelPath = new Path();


        labelPaint = new ChartPaint();
        labelPaint.setTextSize(dp2px(getContext(), 10));
        labelPaint.setColor(Color.parseColor("#8b8b8e"));

        valuePaint = new ChartPaint();
        valuePaint.setTextSize(dp2px(getContext(), 10));
        valuePaint.setColor(Color.parseColor("#1478f0"));

        lastPricePaint = new ChartPaint();
        lastPricePaint.setTextSize(dp2px(getContext(), 10));
        lastPricePaint.setColor(Color.WHITE);


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (getChartType()) {
            case TREND_FOREX:
                drawForexLine(canvas);
                drawArea(canvas);
                drawTitleInfo(canvas);
                break;
            default:
                break;
        }
        if (getChartType() != ChartType.BOLL) { //BOLL下不画最新价
            drawLastPrice(canvas);
        }
    }

    /**
     * 绘制面板上方信息
     */
    @Override
    protected void drawTitleInfo(Canvas canvas) {

        // Shows the newest window point or the slot under the touch, then steps back over gap
        // points, stopping at displayFrom.
        int xx;
        if (showLatest) {
            xx = getDisplayTo();
        } else {
            xx = getSelectedIndex(Float.valueOf(touchX));
        }
        while (stickData.get(xx).getHigh() < -999998 && xx > getDisplayFrom()) {
            xx--;
        }

        ForexPoint f = (ForexPoint) stickData.get(xx);
        float preValue;
        // Reference close for colouring: the previous point's close past index 60, the point's own
        // close at 60, and 0 before that, so any value of 0 or more counts as rising.
        if (xx > 60) {
            preValue = (float) ((ForexPoint) stickData.get(xx - 1)).getClose();
        } else if (xx == 60) {
            preValue = (float) ((ForexPoint) stickData.get(xx)).getClose();
        } else {
            preValue = 0;
        }
        // Despite its name, x holds the text baseline's y: the data area top plus one value-font
        // height.
        float x = dataQuadrant.getDataStartY() + fontHeight(valuePaint);
        float px = dataQuadrant.getStartX() + dp2px(getContext(), 10);
        float offset = 0f;
        String label[] = {"开=", "高=", "低=", "收="};

        String value[];
        if (f.getHigh() < -999998) {
            value = new String[]{" -- ", " -- ", " -- ", " -- "};
        } else {
            value = new String[]{formatPrice(f.getOpen()), formatPrice(f.getHigh()), formatPrice(f.getLow()), formatPrice(f.getClose())};

        }

        // Each label and value pair is laid out left to right, advancing by both widths plus a
        // 10dp gap.
        for (int i = 0; i < label.length; i++) {
            canvas.drawText(label[i], px + offset, x, labelPaint);
            int wLabel = textWidth(label[i], labelPaint);
            int wValue = textWidth(value[i], valuePaint);
            // 与上一个数值比较决定颜色
            try {
                // A dash value, or any string that fails to parse, throws and falls back to the
                // positive colour; e.g. a close of 1.2345 against a reference of 1.2300 is
                // positive.
                if (Float.parseFloat(value[i]) >= preValue) {
                    valuePaint.setColor(getPositiveCandleColor());
                } else {
                    valuePaint.setColor(getNegativeCandleColor());
                }
            } catch (Exception e) {
                valuePaint.setColor(getPositiveCandleColor());
                e.printStackTrace();
            }
            canvas.drawText(value[i], px + offset + wLabel, x, valuePaint);
            offset += wLabel + wValue + dp2px(getContext(), 10);
        }
    }

    protected void drawForexLine(Canvas canvas) {

        if (stickData == null) {
            return;
        }

        // Slot width; e.g. 600px over 60 points gives 10px slots with centres at 5, 15, 25 and so
        // on.
        float barWidth = dataQuadrant.getDataWidth() / displayNumber;
        // the center of the first bar
        float left = dataQuadrant.getDataStartX() + barWidth / 2;

        PointF pointFPrev = null, pointF;
        float value;

        // draw line
        for (int i = displayFrom; i < displayFrom + getDisplayNumber(); i++) {

            if (i < 0) {
                continue;
            }
            final ForexPoint point = (ForexPoint) stickData.get(i);
            if (point == null) {
                continue;
            }
            value = (float) point.getClose();
            // Gap points keep the marker value instead of a screen y, so the next check can
            // recognise them.
            if (value <= -999998) {
                value = -999999;
            } else {
                value = toYPosition(value);
            }

            // The first slot only sets the starting point; nothing is drawn for it.
            if (i <= displayFrom) {
                pointFPrev = new PointF(left, value);
            } else if (pointFPrev != null) {

                // A segment is drawn only when both ends are real. A previous y below zero, which
                // the gap marker always is, or a gap at the current point starts a new run
                // instead.
                if ((pointFPrev.y < 0) || (value < -999998)) {
                    pointFPrev = new PointF(left, value);
                } else {
                    canvas.drawLine(pointFPrev.x, pointFPrev.y, left, value, linePaint);
                    pointFPrev = new PointF(left, value);
                }

            } else {
                continue;
            }

            left += barWidth;
        }

    }

    /**
     * 画最新价
     *
     * @param canvas 画布
     */
    protected void drawLastPrice(Canvas canvas) {
        if (stickData == null) {
            return;
        }

        int i;
        float v = -999999f;
        // Searches backward from before the 60 trailing padding points down to index 60 for the
        // latest real close; v stays at the gap marker if none is found, so the check below returns.
        for (i = stickData.size() - 60 - 1; i >= 60; i--) {
            DataPoint lastPoint = stickData.get(i);
            if ((float) ((ForexPoint) lastPoint).getClose() > -999998) {
                v = (float) ((ForexPoint) lastPoint).getClose();
                break;
            }
        }

        if (v < -999998) { //没有有效值，则不绘制最新价
            return;
        }

        // levelPath is a shared field, so it is cleared before each new level line is built.
        levelPath.reset();

        // The tag is sized from lastPricePaint's text width but from linePaint's font height; the
        // rectangle spans one font height above and below the level.
        int textWidth = textWidth(formatPrice(v), lastPricePaint);
        int textHeight = fontHeight(linePaint);

        // A close outside the current value range is pinned to the top or bottom edge of the data
        // area; e.g. maxValue 1.30 and a close of 1.32 draw the level along the data top.
        if (v >= getMaxValue()) { //超过最大值时

            levelPath.moveTo(dataQuadrant.getStartX(), dataQuadrant.getDataStartY());
            levelPath.lineTo(dataQuadrant.getEndX(), dataQuadrant.getDataStartY());
            canvas.drawRect(dataQuadrant.getEndX(), dataQuadrant.getDataStartY() - textHeight, dataQuadrant.getEndX() + textWidth + dp2px(getContext(), 10), dataQuadrant.getDataStartY() + textHeight, linePaint);
            canvas.drawText(formatPrice(v), dataQuadrant.getEndX() + dp2px(getContext(), 5), dataQuadrant.getDataStartY() + (textHeight / 2f), lastPricePaint);
        } else if (v <= getMinValue()) { //小于最小值时

            levelPath.moveTo(dataQuadrant.getStartX(), dataQuadrant.getDataEndY());
            levelPath.lineTo(dataQuadrant.getEndX(), dataQuadrant.getDataEndY());
            canvas.drawRect(dataQuadrant.getEndX(), dataQuadrant.getDataEndY() - textHeight, dataQuadrant.getEndX() + textWidth + dp2px(getContext(), 10), dataQuadrant.getDataEndY() + textHeight, linePaint);
            canvas.drawText(formatPrice(v), dataQuadrant.getEndX() + dp2px(getContext(), 5), dataQuadrant.getDataEndY() + (textHeight / 2f), lastPricePaint);
        } else { //在范围内

            levelPath.moveTo(dataQuadrant.getStartX(), toYPosition(v));
            levelPath.lineTo(dataQuadrant.getEndX(), toYPosition(v));
            canvas.drawRect(dataQuadrant.getEndX(), toYPosition(v) - textHeight, dataQuadrant.getEndX() + textWidth + dp2px(getContext(), 10), toYPosition(v) + textHeight, linePaint);
            canvas.drawText(formatPrice(v), dataQuadrant.getEndX() + dp2px(getContext(), 5), toYPosition(v) + (textHeight / 2f), lastPricePaint);
        }

        canvas.drawPath(levelPath, baselinePaint);
    }

    protected void drawArea(Canvas canvas) {

        if (stickData == null) {
            return;
        }

        float barWidth = dataQuadrant.getDataWidth() / displayNumber;
        // the center of the first bar
        float left = dataQuadrant.getDataStartX() + barWidth / 2;
        float value;
        Path path = new Path();
        // first_begin turns true at the first real point, whose column starts the closed outline
        // at the bottom edge.
        boolean first_begin = false;
        for (int i = displayFrom; i < displayFrom + displayNumber; i++) {
            if (i < 0) {
                continue;
            }
            value = (float) ((ForexPoint) stickData.get(i)).getClose();

            if (value < -999998) {
                // A gap after the area has begun drops the outline to the bottom at the previous
                // slot's centre; a later real point rises again from there.
                if (first_begin) {
                    path.lineTo(left - barWidth, dataQuadrant.getDataEndY()); //填充到最后一个数值的x轴位置处结束
                }
                left += barWidth;
                continue;
            }
            value = toYPosition(value);

            if (!first_begin) {
                path.moveTo(left, dataQuadrant.getDataEndY());
                path.lineTo(left, value);
                first_begin = true;
            } else {
                // The last slot also closes down to the bottom edge. Tracing values a, gap, c, d
                // in slots 0 to 3 gives: bottom at 0, up to a, down at 0, to c, to d, down at 3,
                // then close back to the start.
                if (i == displayFrom + displayNumber - 1) {
                    path.lineTo(left, value);
                    path.lineTo(left, dataQuadrant.getDataEndY());
                } else {
                    path.lineTo(left, value);
                }
            }

            left += barWidth;
        }
        path.close();

        canvas.drawPath(path, areaPaint);
    }

}
