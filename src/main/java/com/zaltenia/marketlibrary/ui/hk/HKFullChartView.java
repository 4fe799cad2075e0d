/*
 * Full-screen variant of HKChartView that turns trend mode off and asks for 380 candles; its three
 * constructors pass straight through to the parent.
 */
package com.zaltenia.marketlibrary.ui.hk;

import android.content.Context;
import android.util.AttributeSet;

/*
 * 港股全屏分时部分
 */

public class HKFullChartView extends HKChartView {

    @Override
    protected boolean isTrendMode() {
        return false;
    }

    @Override
    protected int getCandleCount() {
        return 380;
    }

    public HKFullChartView(Context context) {
        super(context);
    }

    public HKFullChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HKFullChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
