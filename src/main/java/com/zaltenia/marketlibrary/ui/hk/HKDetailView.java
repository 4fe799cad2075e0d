/*
 * Fixes the HK market view's pair of children to a detail header and a detail chart, both built in
 * BaseMarketView's constructor.
 */
package com.zaltenia.marketlibrary.ui.hk;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Detail-page HK quote view: the quote header (HKDetailInfoView) above the tabbed chart
 * (HKDetailChartView), as the HK detail fragment shows it.
 */
public class HKDetailView extends BaseHKView<HKChartView, HKDetailInfoView> {

    public HKDetailView(Context context) {
        super(context);
    }

    public HKDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HKDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected HKChartView getChartView() {
        // Returns the HKDetailChartView subtype under the HKChartView type that the generic
        // parameter requires.
        return new HKDetailChartView(getContext());
    }

    @Override
    protected HKDetailInfoView getInfoView() {
        return new HKDetailInfoView(getContext());
    }
}
