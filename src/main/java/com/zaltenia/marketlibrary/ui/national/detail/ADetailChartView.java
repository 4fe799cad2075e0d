/*
 * AChartView with the base layout that fixes the candle-count hook at 380 and turns the trend mode
 * on; it adds no state of its own.
 */
package com.zaltenia.marketlibrary.ui.national.detail;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltenia.marketlibrary.ui.national.AChartView;

public class ADetailChartView extends AChartView {

    public ADetailChartView(Context context) {
        super(context);
    }

    public ADetailChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ADetailChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getCandleCount() {
        // Same fixed value as ASingleChartView.
        return 380;
    }

    @Override
    protected boolean isTrendEnabled() {
        return true;
    }

}
