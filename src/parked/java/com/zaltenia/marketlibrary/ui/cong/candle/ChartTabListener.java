/*
 * Handles chart tab changes for CongChartView. Selecting a tab saves its position under
 * "forex_chart_index", stores it as chartIndex and reloads data for the current fieldIndex.
 * Unselecting also reloads, and reselecting does nothing.
 */
package com.zaltenia.marketlibrary.ui.cong.candle;

import com.zaltenia.marketlibrary.util.PreferenceStore;
import com.zaltenia.marketlibrary.widget.tablayout.TabLayout;

class ChartTabListener implements TabLayout.OnTabChangeListener {
    final CongChartView chartView;

    ChartTabListener(CongChartView chartView) {
        this.chartView = chartView;
    }

    @Override
    public void onTabReselected(TabLayout.TabItem item) {

    }

    @Override
    public void onTabUnselected(TabLayout.TabItem item) {
        chartView.loadChartData(chartView.fieldIndex);
    }

    @Override
    public void onTabSelected(TabLayout.TabItem item) {
        PreferenceStore.getInstance().putInt("forex_chart_index", item.getPosition());
        // chartIndex is updated before loadChartData runs, so the reload starts with the new tab's
        // position.
        chartView.chartIndex = item.getPosition();
        chartView.loadChartData(chartView.fieldIndex);
    }
}
