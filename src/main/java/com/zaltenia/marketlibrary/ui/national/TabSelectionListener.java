/*
 * Passes tab changes from the custom TabLayout to AChartView.setTabIndex, using the tab's
 * position.
 */
package com.zaltenia.marketlibrary.ui.national;

import com.zaltenia.marketlibrary.widget.tablayout.TabLayout;

class TabSelectionListener implements TabLayout.OnTabChangeListener {

    final AChartView view;

    TabSelectionListener(final AChartView chartView) {
        view = chartView;
    }

    @Override
    public void onTabSelected(TabLayout.TabItem tabItem) {
        view.setTabIndex(tabItem.getPosition());
    }

    @Override
    public void onTabReselected(TabLayout.TabItem tabItem) {
        // Reselecting the current tab also calls setTabIndex, so tapping it again reapplies the
        // same index.
        view.setTabIndex(tabItem.getPosition());
    }

    /**
     * Leaving a tab needs no action, since the newly selected tab's callback sets the index.
     */
    @Override
    public void onTabUnselected(TabLayout.TabItem tabItem) {

    }
}
