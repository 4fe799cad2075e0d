package com.zaltenia.marketlibrary.ui.hk;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.zaltenia.marketlibrary.chart.SlipAreaChart;

/**
 * Area chart that, in TREND mode, replaces the parent's vertical grid with a single divider at the
 * line start plus 150 stick widths, drawn only when there are at least 3 longitude lines, since
 * index 1 must not also be the last. Other chart types keep the parent grid. For TREND5DAY each
 * longitude title is centered in its column; for every other type the first title sits 2 px right
 * of the axis start, the second is centered on the divider, the last is right-aligned to the last
 * longitude line, and titles in between are skipped. With fewer than two titles none are drawn,
 * and titles sit 10 dp below the title band top.
 */
public class HKSlipAreaChart extends SlipAreaChart {
    public HKSlipAreaChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private float getMidX() {
        return getLineStartX() + getStickLineWidth() * 150 +0;
    }
    @Override
    protected void drawVerticalLines(Canvas canvas) {
        switch (getChartType()) {
            case TREND:
                drawMidLine(canvas);
                break;
            default:
                super.drawVerticalLines(canvas);
                break;
        }
    }



    private void drawMidLine(Canvas canvas) {

        gridPaint.setPathEffect(null);
        gridPaint.setColor(lineColor);
        final int lonNum = getLongitudeNum();
        final float yEnd = chartBounds.getAxisMaxY();
        if (lonNum > 1) {
            for (int i = 0; i < lonNum; i++) {

                if (i != 0 && i != (lonNum - 1) && i == 1) {

                    gridPath.reset();
                    gridPath.moveTo(getMidX(), getBorderWidth());
                    gridPath.lineTo(getMidX(), yEnd);
                    canvas.drawPath(gridPath, gridPaint);
                }
            }
        }
    }

    @Override
    protected void drawLongitudeTitles(Canvas canvas) {
        if (null == longitudeTitles) return;
        if (longitudeTitles.size() <= 1) return;
        if (getAxisXTitleQuadrantHeight() - 0 < 0.001) {
            axisXTitleHeight2 = 0;
        } else {
            axisXTitleHeight2 = getTextHeight(textPaint);
        }
        final float xStart = chartBounds.getAxisMinX();
        final int size = longitudeTitles.size();
        final float hValuesLen = getLongitudeSpacing();
        final float yStart = super.getHeight() - axisXTitleHeight2 + dpToPx(getContext(), 10); // 横坐标y轴的起点;向下偏移10dp;
        switch (getChartType()) {
            case TREND5DAY:
                for (int i = 0; i < size; i++) {
                    canvas.drawText(longitudeTitles.get(i), xStart + i * hValuesLen + hValuesLen / 2
                            - getTextWidth(longitudeTitles.get(i), textPaint) / 2, yStart, textPaint);
                }
                break;
            default:
                for (int i = 0; i < size; i++) {
                    if (i == 0) {// 最左边的文本的起点位置是左边页边距位置;
                        canvas.drawText(longitudeTitles.get(i), xStart + 2, yStart, textPaint);
                    } else if (1 == i) {
                        float momeStartX = getMidX();
                        canvas.drawText(longitudeTitles.get(i), momeStartX - getTextWidth(longitudeTitles.get(i), textPaint) / 2,
                                yStart, textPaint);
                    } else if (longitudeTitles.size() - 1 == i) {// 最右边的文本的终点对齐到最后一条经线
                        canvas.drawText(longitudeTitles.get(i),
                                xStart + i * hValuesLen - getTextWidth(longitudeTitles.get(i), textPaint), yStart, textPaint);
                    }
                }
                break;
        }
    }

    public HKSlipAreaChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
