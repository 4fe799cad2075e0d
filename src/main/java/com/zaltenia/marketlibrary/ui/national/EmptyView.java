/*
 * Placeholder layer that inflates a fixed layout and turns any tap on itself into a main-chart
 * click. A tap runs onViewClick, which reports the click to VdsAgent and calls the stored
 * ChartClickListener. initViews registers the view itself as that listener, so by default a tap
 * reaches onClickMainChart and reports the symbol to marketClickListener.
 */
package com.zaltenia.marketlibrary.ui.national;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.chart.event.ChartClickListener;
import com.zaltenia.marketlibrary.ui.base.BaseChartView;

/**
 * 当证券类型为其它时的提示图层
 */

public class EmptyView extends BaseChartView implements ChartClickListener {
    private ChartClickListener chartClickListener;
    /**
     * Starts as an empty string, so a tap before setSymbol reports "" rather than null.
     */
    private String symbol = "";

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void onViewClick(View view) {
        VdsAgent.lambdaOnClick(view);
        if (getOnChartClickListener() != null) {
            getOnChartClickListener().onClickMainChart();
        }
    }

    private void initViews() {
        View.inflate(getContext(), R.layout.view_a_empty_view, this);
        setOnChartClickListener(this);
        setOnClickListener(this::onViewClick);
    }

    public ChartClickListener getOnChartClickListener() {
        return chartClickListener;
    }

    /**
     * Replacing the listener sends taps to the new listener instead of this view's own
     * onClickMainChart.
     */
    public void setOnChartClickListener(ChartClickListener chartClickListener) {
        this.chartClickListener = chartClickListener;
    }

    @Override
    public void onClickMainChart() {
        if (marketClickListener != null) {
            marketClickListener.onClick(symbol);
        }

    }

    /**
     * Indicator clicks are ignored, since this layer has no indicator.
     */
    @Override
    public void onClickIndicator() {

    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

}
