/*
 * Detail variant of the US chart that requests 380 candles and shows the full session.
 */
package com.zaltenia.marketlibrary.ui.us;

import android.content.Context;
import android.util.AttributeSet;

public class USDetailChartView extends USChartView {

    public USDetailChartView(Context context) {
        super(context);
    }

    public USDetailChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public USDetailChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getCandleCount() {
        // Read once, when the base constructor creates the presenter.
        return 380;
    }

    @Override
    protected boolean isFullSession() {
        // Passed to the trend and K-line views each time they draw data.
        return true;
    }
}
