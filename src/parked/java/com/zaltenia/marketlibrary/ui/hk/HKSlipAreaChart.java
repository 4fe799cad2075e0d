package com.zaltenia.marketlibrary.ui.hk;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.zaltenia.marketlibrary.chart.SlipAreaChart;

public class HKSlipAreaChart extends SlipAreaChart {
    public HKSlipAreaChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The center line sits 150 stick widths past the start of the line area.
     */
    private float getMidX() {
        return getLineStartX() + getStickLineWidth() * 150 +0;
    }
    @Override
    protected void drawChartContent(Canvas canvas) {
        // Trend charts draw only the center line; other types use the superclass drawing.
        switch (getChartType()) {
            case TREND:
                drawMidLine(canvas);
                break;
            default:
                super.drawChartContent(canvas);
                break;
        }
    }



    private void drawMidLine(Canvas canvas) {

        longitudePaint.setPathEffect(null);
        longitudePaint.setColor(longitudeColor);
        final int lonNum = getLongitudeNum();
        final float yEnd = dataQuadrant.getEndY();
        // At least two longitude lines are needed; only index 1 is drawn, at getMidX, not at its
        // even spacing.
        if (lonNum > 1) {
            for (int i = 0; i < lonNum; i++) {

                if (i != 0 && i != (lonNum - 1) && i == 1) {

                    longitudePath.reset();
                    longitudePath.moveTo(getMidX(), getBorderWidth());
                    longitudePath.lineTo(getMidX(), yEnd);
                    canvas.drawPath(longitudePath, longitudePaint);
                }
            }
        }
    }

    @Override
    protected void drawAxisLabels(Canvas canvas) {
        if (null == axisXTitles) return;
        if (axisXTitles.size() <= 1) return;
        // With no x-title area, the labels get zero height.
        if (getAxisXTitleQuadrantHeight() - 0 < 0.001) {
            axisXTitleHeight = 0;
        } else {
            axisXTitleHeight = getTextHeight(axisXTitlePaint);
        }
        final float xStart = dataQuadrant.getStartX();
        final int size = axisXTitles.size();
        final float hValuesLen = getLongitudeSpacing();
        // Labels sit 10dp below the title baseline.
        final float yStart = super.getHeight() - axisXTitleHeight + dpToPx(getContext(), 10); // 横坐标y轴的起点;向下偏移10dp;
        switch (getChartType()) {
            case TREND5DAY:
                for (int i = 0; i < size; i++) {
                    canvas.drawText(axisXTitles.get(i), xStart + i * hValuesLen + hValuesLen / 2
                            - getTextWidth(axisXTitles.get(i), axisXTitlePaint) / 2, yStart, axisXTitlePaint);
                }
                break;
            // Only the first, second and last titles are drawn; the second is centered on getMidX,
            // and any others are skipped.
            default:
                for (int i = 0; i < size; i++) {
                    if (i == 0) {// 最左边的文本的起点位置是左边页边距位置;
                        canvas.drawText(axisXTitles.get(i), xStart + 2, yStart, axisXTitlePaint);
                    } else if (1 == i) {
                        float momeStartX = getMidX();
                        canvas.drawText(axisXTitles.get(i), momeStartX - getTextWidth(axisXTitles.get(i), axisXTitlePaint) / 2,
                                yStart, axisXTitlePaint);
                    } else if (axisXTitles.size() - 1 == i) {// 最右边的文本的终点对齐到最后一条经线
                        canvas.drawText(axisXTitles.get(i),
                                xStart + i * hValuesLen - getTextWidth(axisXTitles.get(i), axisXTitlePaint), yStart, axisXTitlePaint);
                    }
                }
                break;
        }
    }

    public HKSlipAreaChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
