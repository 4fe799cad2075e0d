/*
 * Candle chart whose time labels come from TimeFormats.formatEasternDate, with the pattern chosen
 * by the inherited chartTabIndex: 7 and above include hours and minutes, and lower values show
 * only the date.
 */
package com.zaltenia.marketlibrary.ui.us;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltenia.marketlibrary.chart.MASlipCandleStickChart;
import com.zaltenia.marketlibrary.chart.data.CandleEntry2;
import com.zaltenia.marketlibrary.util.TimeFormats;

public class USMASlipCandleStickChart extends MASlipCandleStickChart {
    public USMASlipCandleStickChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public USMASlipCandleStickChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String formatItemTime(CandleEntry2 entry) {
        // Item labels use slashes, for example "yyyy/MM/dd" on tab 3, while axis times in
        // formatTime use dashes.
        return chartTabIndex >= 7 ? TimeFormats.formatEasternDate("yyyy/MM/dd HH:mm", entry.getTime()) : TimeFormats.formatEasternDate("yyyy/MM/dd", entry.getTime());
    }

    @Override
    protected String formatTime(long time) {
        // Non-positive times yield an empty label instead of being formatted.
        if (time <= 0) return "";
        return chartTabIndex >= 7 ? TimeFormats.formatEasternDate("yyyy-MM-dd HH:mm", time) :
                TimeFormats.formatEasternDate("yyyy-MM-dd", time);
    }
}
