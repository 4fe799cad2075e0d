/*
 * USBaseView gets its two parts through the getChartView and getInfoView factory methods. This
 * subclass answers them with new detail-page instances, and USDetailChartView fills the slot
 * declared as USChartView.
 */
package com.zaltenia.marketlibrary.ui.us;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Detail-page US quote view: the quote header (USDetailInfoView) above the tabbed chart
 * (USDetailChartView), as the US detail fragment shows it.
 */
public class USDetailView extends USBaseView<USChartView, USDetailInfoView> {

    public USDetailView(Context context) {
        super(context);
    }

    public USDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public USDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected USChartView getChartView() {
        // Each call builds a new view on getContext(); nothing here caches it.
        return new USDetailChartView(getContext());
    }

    @Override
    protected USDetailInfoView getInfoView() {
        return new USDetailInfoView(getContext());
    }
}
