package com.zaltenia.marketlibrary.ui.national.plate;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltenia.marketlibrary.chart.MASlipCandleStickChart;

/**
 * The plate detail's K-line chart. Written for the chart core (GridChart draws its time titles);
 * the plate screen's part adds its own members.
 */
public class APlateCandleView extends MASlipCandleStickChart {

    public APlateCandleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public APlateCandleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
