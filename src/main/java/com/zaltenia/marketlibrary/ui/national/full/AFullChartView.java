/*
 * Chart for the full-screen A-share view: it requests 380 candles from the base chart and turns
 * the trend mode off. AFullView creates it as its chart part.
 */
package com.zaltenia.marketlibrary.ui.national.full;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltenia.marketlibrary.ui.national.AChartView;

public class AFullChartView extends AChartView {
    public AFullChartView(Context context) {
        super(context);
    }

    public AFullChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AFullChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected int getCandleCount() {
        return 4 * 95;
    }

    @Override
    protected boolean isTrendEnabled() {
        // This is the only difference in behavior from the CDR detail chart, which returns true
        // here.
        return false;
    }
}
