/*
 * The full-screen single-quote chart is a SingleChartView that overrides only getCandleCount. Its
 * three standard View constructors are forwarded unchanged, so layouts can inflate it as well as
 * code.
 */
package com.zaltenia.marketlibrary.ui.single.full;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltenia.marketlibrary.ui.single.SingleChartView;

/**
 * Chart of the full-screen single-quote view; it asks for 380 days a page.
 */
public class SingleFullChartView extends SingleChartView {

    public SingleFullChartView(Context context) {
        super(context);
    }

    public SingleFullChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleFullChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getCandleCount() {
        return 380;
    }
}
