/*
 * Turns tab bar changes into chart switches on the HKChartView, using the tab position as the
 * chart index.
 */
package com.zaltenia.marketlibrary.ui.hk;

import com.zaltenia.marketlibrary.widget.tablayout.TabLayout;

class HKChartTabListener implements TabLayout.OnTabChangeListener {
   final HKChartView chartView;

   HKChartTabListener(HKChartView view) {
      this.chartView = view;
   }

   @Override
   public void onTabSelected(TabLayout.TabItem tab) {
      this.chartView.setChartIndex(tab.getPosition());
   }

   @Override
   public void onTabReselected(TabLayout.TabItem tab) {
      // Reselecting the current tab applies its index again. Unselecting a tab needs no action.
      this.chartView.setChartIndex(tab.getPosition());
   }

   @Override
   public void onTabUnselected(TabLayout.TabItem tab) {
   }
}
