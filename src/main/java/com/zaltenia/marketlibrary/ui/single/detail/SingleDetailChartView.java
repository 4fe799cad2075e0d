/*
 * A SingleChartView for the single-quote detail page that changes only the candle count it
 * reports; the three constructors pass straight to the parent, so it can be built from code or
 * inflated from XML.
 */
package com.zaltenia.marketlibrary.ui.single.detail;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltenia.marketlibrary.ui.single.SingleChartView;

/**
 * Chart of the single-quote detail view; it asks for 380 days a page.
 */
public class SingleDetailChartView extends SingleChartView {

    public SingleDetailChartView(Context context) {
        super(context);
    }

    public SingleDetailChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleDetailChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getCandleCount() {
        // The same count that SingleFullChartView returns.
        return 380;
    }
}
