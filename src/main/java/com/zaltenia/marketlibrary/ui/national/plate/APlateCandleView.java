/*
 * Candle chart that also carries compare close lines in seriesList; it merges older pages in front
 * of them and places a press line at a given candle time.
 */
package com.zaltenia.marketlibrary.ui.national.plate;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;

import com.zaltenia.marketlibrary.chart.MASlipCandleStickChart;
import com.zaltenia.marketlibrary.chart.data.ChartDataSet;
import com.zaltenia.marketlibrary.chart.data.ChartPoint;
import com.zaltenia.marketlibrary.chart.data.LineSeries;

import java.util.List;

/**
 * The plate detail's K-line chart: candles with the compare plate's close line (seriesList).
 */
public class APlateCandleView extends MASlipCandleStickChart {

    /**
     * Without a compare plate the close line is not shown.
     */
    private boolean noCompareView;

    public APlateCandleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public APlateCandleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNoCompareView(boolean noCompareView) {
        this.noCompareView = noCompareView;
    }

    /**
     * Puts an older page of compare points in front of the current ones (the candles move
     * displayFrom themselves).
     */
    public void appendLinesData(List<LineSeries<ChartPoint>> lines) {
        // With no compare plate, or no page given, the lines are ignored.
        if (noCompareView || lines == null) return;
        // The first page is taken as the list itself, not copied.
        if (seriesList == null || seriesList.isEmpty()) {
            seriesList = lines;
            return;
        }
        // Series pair up by index, and extra series on either side are dropped; for older points
        // a, b and current points c, d, the series becomes a, b, c, d.
        for (int i = 0; i < lines.size() && i < seriesList.size(); i++) {
            ChartDataSet<ChartPoint> merged = new ChartDataSet<>();
            merged.addAll(lines.get(i).getData());
            merged.addAll(seriesList.get(i).getData());
            seriesList.get(i).setData(merged);
        }
    }

    /**
     * Shows the press line on the candle of the given time, if it is on screen.
     */
    public void showPressLine(long time) {
        // indexOfTime gives a negative index when no candle matches the time, and then nothing
        // changes.
        int index = indexOfTime(time);
        if (index < 0) return;
        crossPoint = new PointF(stickCenterX(index), 0);
        // Marking the press as held and then invalidating redraws the cross at that candle's
        // centre.
        pressReleased = false;
        invalidate();
    }
}
