package com.zaltenia.marketlibrary.ui.cong.line;

import com.zaltenia.marketlibrary.util.PreferenceStore;
import com.zaltenia.marketlibrary.widget.tablayout.TabLayout;

/**
 * Tab listener: selecting a tab saves and applies its index, and reselecting it reloads.
 */
class ChartTabListener implements TabLayout.c {
    final CongLineChartView chartView;

    ChartTabListener(CongLineChartView chartView) {
        this.chartView = chartView;
    }

    @Override
    public void b(TabLayout.f tab) {
        // Stored under the same key that initTabs reads, so the choice survives restarts.
        PreferenceStore.getInstance().putInt("cong_multi_line_chart_index", tab.d());
        // Set before loading because the load reads periods[tabIndex].
        chartView.tabIndex = tab.d();
        chartView.loadChart(chartView.stockSymbol, chartView.stockType, chartView.periods[chartView.tabIndex]);
    }

    @Override
    public void c(TabLayout.f tab) {
    }

    @Override
    public void a(TabLayout.f tab) {
        // Reloads the current period without changing the stored index.
        chartView.loadChart(chartView.stockSymbol, chartView.stockType, chartView.periods[chartView.tabIndex]);
    }
}
