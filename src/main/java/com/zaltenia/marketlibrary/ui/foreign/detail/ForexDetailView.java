/*
 * Chart widget for the detail screen: ForexBaseView receives a ForexDetailChartView and a
 * ForexDetailInfoView from the two factory methods, and initAttrs puts the chart into simple mode.
 * Two chainable setters pass a chart state and a keep-latest flag straight to that chart.
 */
package com.zaltenia.marketlibrary.ui.foreign.detail;

import android.content.Context;
import androidx.annotation.Keep;
import android.util.AttributeSet;

import com.zaltenia.marketlibrary.ui.foreign.ForexBaseView;
import com.zaltenia.marketlibrary.ui.foreign.ForexChartView;
import com.zaltenia.marketlibrary.ui.foreign.ForexChartCallbacks;

public class ForexDetailView extends ForexBaseView<ForexChartView, ForexDetailInfoView> implements ForexChartCallbacks.ChartFixedListener {
    /**
     * These public chart type codes are kept for callers; nothing in this class reads them.
     */
    @Keep
    public static final int TYPE_K          = 0;
    @Keep
    public static final int TYPE_K_SOLID    = 1;
    @Keep
    public static final int TYPE_AMERICA         = 2;
    @Keep
    public static final int TYPE_LINE         = 3;

    public ForexDetailView(Context context) {
        super(context);
    }

    public ForexDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ForexDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * chartView is used right after super.initAttrs, so it must be set up by the time
     * super.initAttrs returns.
     */
    @Override
    protected void initAttrs(AttributeSet attrs) {
        super.initAttrs(attrs);
        chartView.setSimpleMode(true);
    }

    @Override
    protected ForexChartView getChartView() {
        // Returns a new chart on every call instead of the stored chartView.
        return new ForexDetailChartView(getContext());
    }

    @Override
    protected ForexDetailInfoView getInfoView() {
        return new ForexDetailInfoView(getContext());
    }

    @Keep
    public ForexDetailView setChartFixedType(int chartFixed, boolean isLandScape) {
        chartView.setChartState(chartFixed, isLandScape);
        return this;
    }

    @Keep
    public ForexDetailView thumbnailNeedMove(boolean isNeedMove) {
        // isNeedMove becomes the chart's keep-latest setting.
        chartView.setKeepLatest(isNeedMove);
        return this;
    }
}
