/*
 * Forwards tab events from the TabLayout to a USChartView: selecting a tab or tapping the current
 * one again calls changeTab with the tab's position, and unselection does nothing.
 */
package com.zaltenia.marketlibrary.ui.us;

import com.zaltenia.marketlibrary.widget.tablayout.TabLayout;

class ChartTabListener implements TabLayout.OnTabChangeListener {

    final USChartView chartView;

    ChartTabListener(USChartView chartView) {
        this.chartView = chartView;
    }

    @Override
    public void onTabSelected(TabLayout.TabItem tab) {
        chartView.changeTab(tab.getPosition());
    }

    /**
     * Reselecting repeats changeTab with the same position, so the chart also reacts to a tap on
     * the active tab.
     */
    @Override
    public void onTabReselected(TabLayout.TabItem tab) {
        chartView.changeTab(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.TabItem tab) {

    }
}
