/*
 * Detail variant of the chart view that always runs in trend mode and asks its presenter for 380
 * candles. The candle count is a constant because the parent constructor calls getCandleCount
 * before this subclass is initialized.
 */
package com.zaltenia.marketlibrary.ui.hk;

import android.content.Context;
import android.util.AttributeSet;

public class HKDetailChartView extends HKChartView {


    public HKDetailChartView(Context context) {
        super(context);
    }

    public HKDetailChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HKDetailChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean isTrendMode() {
        return true;
    }

    @Override
    protected int getCandleCount() {
        return 380;
    }


}
