package com.zaltenia.marketlibrary.ui.hk;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltenia.marketlibrary.chart.MASlipCandleStickChart;
import com.zaltenia.marketlibrary.util.TimeFormats;

/**
 * Moving-average candle chart whose time labels are local dates in yyyy-MM-dd; a timestamp of zero
 * or less gives an empty label, and only the two- and three-argument constructors are declared.
 */
public class HKMASlipCandleStickChart extends MASlipCandleStickChart {
    public HKMASlipCandleStickChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String formatTime(long timestamp) {
        if(timestamp <= 0) return "";
        return TimeFormats.formatLocalDate("yyyy-MM-dd", timestamp);
    }


    public HKMASlipCandleStickChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
