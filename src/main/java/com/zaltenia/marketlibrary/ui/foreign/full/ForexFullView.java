/*
 * Full-screen counterpart of the detail chart: ForexBaseView receives a ForexFullChartView and a
 * ForexFullInfoView from the factory methods, and initAttrs turns simple mode off and links the
 * info panel back to this view through a ForexFullInfoCallback.
 */
package com.zaltenia.marketlibrary.ui.foreign.full;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltenia.marketlibrary.ui.foreign.ForexBaseView;
import com.zaltenia.marketlibrary.ui.foreign.ForexChartView;
import com.zaltenia.marketlibrary.ui.foreign.ForexChartCallbacks;

public class ForexFullView extends ForexBaseView<ForexChartView, ForexFullInfoView> implements ForexChartCallbacks.ChartFixedListener {

    public ForexFullView(Context context) {
        super(context);
    }

    public ForexFullView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ForexFullView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initAttrs(AttributeSet attrs) {
        super.initAttrs(attrs);
        // Unlike the detail view, the chart uses its full, non-simple layout.
        chartView.setSimpleMode(false);
        // The callback is built around this view so info panel events can reach it, and infoView
        // must already exist once super.initAttrs returns.
        infoView.setOnFullInfoCallback(new ForexFullInfoCallback(this));
    }

    @Override
    protected ForexChartView getChartView() {
        return new ForexFullChartView(getContext());
    }

    @Override
    protected ForexFullInfoView getInfoView() {
        return new ForexFullInfoView(getContext());
    }
}
