/*
 * Forex K-line chart for the detail page. It fixes the candle window at 380. Each time data
 * arrives, the base chart stores it first, then the separate sub-chart is redrawn and the chart is
 * made visible.
 */
package com.zaltenia.marketlibrary.ui.foreign.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.zaltenia.marketlibrary.model.forex.ForexKLineEntity;
import com.zaltenia.marketlibrary.ui.foreign.ForexChartView;

import java.util.List;

/**
 * 外汇的k线视图
 */
public class ForexDetailChartView extends ForexChartView {

    public ForexDetailChartView(Context context) {
        this(context,null);
    }

    public ForexDetailChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ForexDetailChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getCandleCount() {
        return 380;
    }

    @Override
    public void setKLineData(List<ForexKLineEntity> dataList) {
        // The base class must take the list first so that the sub-chart refresh below draws the
        // new data. The visibility change is reported to VdsAgent right after it is made.
        super.setKLineData(dataList);
        forexChart.getSeparateChart().refresh();
        forexChart.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(forexChart, View.VISIBLE);
    }
}
