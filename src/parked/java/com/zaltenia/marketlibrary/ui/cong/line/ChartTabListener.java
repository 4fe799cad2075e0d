/*
 * Reloads the chart on tab choice: a new selection saves its position under the key initTabs reads
 * back, stores it as tabIndex and loads the matching periods entry; reselecting reloads the
 * current period.
 */
package com.zaltenia.marketlibrary.ui.cong.line;

import com.zaltenia.marketlibrary.util.PreferenceStore;
import com.zaltenia.marketlibrary.widget.tablayout.TabLayout;

class ChartTabListener implements TabLayout.OnTabChangeListener {
    final CongLineChartView chartView;

    ChartTabListener(CongLineChartView chartView) {
        this.chartView = chartView;
    }

    @Override
    public void onTabSelected(TabLayout.TabItem tab) {
        PreferenceStore.getInstance().putInt("cong_multi_line_chart_index", tab.getPosition());
        chartView.tabIndex = tab.getPosition();
        // The tab position indexes periods directly, so there must be no more tabs than periods
        // entries (three each here).
        chartView.loadChart(chartView.stockSymbol, chartView.stockType, chartView.periods[chartView.tabIndex]);
    }

    @Override
    public void onTabUnselected(TabLayout.TabItem tab) {
    }

    @Override
    public void onTabReselected(TabLayout.TabItem tab) {
        chartView.loadChart(chartView.stockSymbol, chartView.stockType, chartView.periods[chartView.tabIndex]);
    }
}
