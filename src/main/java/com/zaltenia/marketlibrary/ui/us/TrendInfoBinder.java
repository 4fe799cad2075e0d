/*
 * Shows trend-chart long-press details on a USChartView. While a press is shown,
 * trendPressInfoView is visible and receives each TrendPressInfoEntity, and the tab bar is hidden.
 */
package com.zaltenia.marketlibrary.ui.us;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.zaltenia.marketlibrary.model.TrendPressInfoEntity;
import com.zaltenia.marketlibrary.ui.base.TrendPressListener;

class TrendInfoBinder implements TrendPressListener {
    final USChartView chartView;

    TrendInfoBinder(USChartView chartView) {
        this.chartView = chartView;
    }

    @Override
    public void onTrendPressVisibilityChanged(boolean show) {
        int infoVisibility = show ? View.VISIBLE : View.GONE;
        chartView.trendPressInfoView.setVisibility(infoVisibility);
        VdsAgent.onSetViewVisibility(chartView.trendPressInfoView, infoVisibility);

        // Tabs take the opposite state, so show=false hides the panel and brings the tabs back.
        // Each change is also reported through VdsAgent.
        int tabVisibility = show ? View.GONE : View.VISIBLE;
        chartView.tabLayout.setVisibility(tabVisibility);
        VdsAgent.onSetViewVisibility(chartView.tabLayout, tabVisibility);
    }

    @Override
    public void onTrendPressInfo(TrendPressInfoEntity entity) {

        chartView.trendPressInfoView.updateData(entity);
    }
}
