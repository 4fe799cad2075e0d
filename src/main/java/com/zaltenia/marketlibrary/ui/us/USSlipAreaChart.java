/*
 * Area chart with time labels from TimeFormats: dates as month-day, and point times and titles as
 * hour-minute. It has no vertical grid lines in the TREND chart type and draws its own bottom axis
 * labels. For most chart types only the first and last longitude titles are drawn, pinned to the
 * left and right ends. For TREND5DAY every title is centered in its own column.
 */
package com.zaltenia.marketlibrary.ui.us;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.zaltenia.marketlibrary.chart.SlipAreaChart;
import com.zaltenia.marketlibrary.chart.data.ChartDataSet;
import com.zaltenia.marketlibrary.chart.data.ChartPoint;
import com.zaltenia.marketlibrary.chart.data.LineSeries;
import com.zaltenia.marketlibrary.util.TimeFormats;

public class USSlipAreaChart extends SlipAreaChart {
    public USSlipAreaChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public USSlipAreaChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String formatDateAt(ChartDataSet<ChartPoint> target, int index) {
        return TimeFormats.formatEasternDate("MM-dd", target.get(index).getTime());
    }

    @Override
    protected String formatTimeAt(LineSeries<ChartPoint> target, int index) {
        try {
            // Any exception while reading the point, such as an index past the series end, is
            // printed and answered by the base class label.
            return TimeFormats.formatEasternClock(target.getData().get(index).getTime());
        } catch (Exception e) {
            e.printStackTrace();
            return super.formatTimeAt(target, index);
        }
    }

    @NonNull
    @Override
    protected String formatTimeTitle(int index) {
        // Always takes the time from the first series in lineData at the given index.
        return TimeFormats.easternHourMinute(lineData.get(0).getData().get(index).getTime());
    }

    @Override
    protected void drawVerticalLines(Canvas canvas) {
        switch (getChartType()) {
            default:
                super.drawVerticalLines(canvas);
                break;
            // TREND draws no vertical lines; every other type keeps the base lines.
            case TREND:

                break;
        }
    }

    @Override
    protected void drawLongitudeTitles(Canvas canvas) {
        if (longitudeTitles == null) {
            return;
        }
        // A single title draws nothing, so at least two are needed before any label appears.
        if (longitudeTitles.size() <= 1) {
            return;
        }
        if (getAxisXTitleQuadrantHeight() - 0 < 0.001) {
            // PaddingBottom为0的场景，隐藏底部的时间
            axisXTitleHeight2 = 0;
        } else {
            axisXTitleHeight2 = getTextHeight(textPaint);
        }
        // 两边留白
        float left = chartBounds.getAxisMinX();
        float labelSlot = getLongitudeSpacing();
        // The baseline sits 10dp below the top of the title band, so when that band is 0 the
        // baseline lands 10dp below the view's height.
        float laibelTop =
                super.getHeight() - axisXTitleHeight2 + dpToPx(getContext(), 10);
        int i = 0;
        // 底部时间文字
        switch (getChartType()) {
            default:

                for (i = 0; i < longitudeTitles.size(); i++) {
                    // Only index 0 and the last index are drawn, and middle titles are skipped.
                    // The first starts 2 pixels right of the axis, and the last ends at left + i *
                    // labelSlot: with 5 titles, left 20 and a slot of 60, the last ends at 260.
                    if (i == 0) {
                        canvas.drawText(longitudeTitles.get(i), left + 2, laibelTop, textPaint);
                    } else if (longitudeTitles.size() - 1 == i) {
                        canvas.drawText(longitudeTitles.get(i), left + i * labelSlot - getTextWidth(longitudeTitles.get(i),
                                textPaint), laibelTop, textPaint);
                    }
                }
                break;
            case TREND5DAY:
                for (i = 0; i < longitudeTitles.size(); i++) {
                    // Each title is centered in its slot: with left 0, a slot of 100 and a text 40
                    // wide, title 1 starts at 0 + 100 + 50 - 20 = 130.
                    canvas.drawText(longitudeTitles.get(i), left + i * labelSlot + labelSlot / 2 - getTextWidth(longitudeTitles.get(i),
                            textPaint) / 2, laibelTop, textPaint);
                }

                break;
        }
    }
}
