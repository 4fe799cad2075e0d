/*
 * Reacts to chart tab changes. Selecting a tab saves its position to preference forex_chart_index
 * and to chartView.chartIndex, then reloads the chart data for the current fieldIndex. Reselecting
 * the same tab reloads without saving anything, and unselecting does nothing.
 */
package com.zaltenia.marketlibrary.ui.foreign;

import com.zaltenia.marketlibrary.util.PreferenceStore;
import com.zaltenia.marketlibrary.widget.tablayout.TabLayout;

class ForexTabListener implements TabLayout.OnTabChangeListener {

    final ForexChartView chartView;

    ForexTabListener(ForexChartView chartView) {
        this.chartView = chartView;
    }

    @Override
    public void onTabUnselected(TabLayout.TabItem tabItem) {

    }

    @Override
    public void onTabReselected(TabLayout.TabItem tabItem) {
        this.chartView.loadChartData(chartView.fieldIndex);
    }

    @Override
    public void onTabSelected(TabLayout.TabItem tabItem) {
        PreferenceStore.getInstance()
                .putInt("forex_chart_index", tabItem.getPosition());
        // Set before loadChartData so the reload uses the new tab position.
        chartView.chartIndex = tabItem.getPosition();

        this.chartView.loadChartData(chartView.fieldIndex);
    }
}
