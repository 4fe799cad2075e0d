/*
 * Full-screen forex K-line chart with the same 380-candle window as the detail chart. After the
 * base class takes new data, it refreshes the separate sub-chart and shows the chart, reporting
 * the visibility change to VdsAgent. Each constructor calls its matching super constructor
 * directly rather than chaining.
 */
package com.zaltenia.marketlibrary.ui.foreign.full;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.zaltenia.marketlibrary.model.forex.ForexKLineEntity;
import com.zaltenia.marketlibrary.ui.foreign.ForexChartView;

import java.util.List;

/**
 * 外汇的k线视图：全屏
 */
public class ForexFullChartView extends ForexChartView {


    public ForexFullChartView(Context context) {
        super(context);
    }

    public ForexFullChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ForexFullChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getCandleCount() {
        return 380;
    }

    @Override
    public void setKLineData(List<ForexKLineEntity> dataList) {
        super.setKLineData(dataList);
        forexChart.getSeparateChart().refresh();
        forexChart.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(forexChart, View.VISIBLE);
    }
}
