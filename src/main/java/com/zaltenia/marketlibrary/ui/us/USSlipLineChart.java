/*
 * Line chart whose titles show the hour and minute of a point, read through
 * TimeFormats.easternHourMinute from the first series in lineData at the given index.
 */
package com.zaltenia.marketlibrary.ui.us;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.zaltenia.marketlibrary.chart.SlipLineChart;
import com.zaltenia.marketlibrary.util.TimeFormats;

public class USSlipLineChart extends SlipLineChart {

    public USSlipLineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public USSlipLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @NonNull
    protected String formatTitle(int index) {
        return TimeFormats.easternHourMinute(lineData.get(0).getData().get(index).getTime());
    }
}
