/*
 * Chart variant that always reports a non-full session and a fixed capacity of 380 candles, and
 * otherwise behaves as USChartView.
 */
package com.zaltenia.marketlibrary.ui.us;

import android.content.Context;
import android.util.AttributeSet;

public class USFullChartView extends USChartView {
    public USFullChartView(Context context) {
        super(context);
    }

    public USFullChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public USFullChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean isFullSession() {
        return false;
    }

    @Override
    protected int getCandleCount() {
        return 380;
    }
}
