/*
 * Forwards side-item events from an AKLineView to the HKChartView. Selecting by index sets the
 * period, clearing reloads the indicator, and a plain selection refreshes the chart.
 */
package com.zaltenia.marketlibrary.ui.hk;

import com.zaltenia.marketlibrary.ui.national.AKLineView;

class HKChartLineListener implements AKLineView.OnSideItemClickListener {
   final HKChartView chartView;

   HKChartLineListener(HKChartView view) {
      this.chartView = view;
   }

   @Override
   public void onTypeSelectedAt(String type, int index) {
      // The index is stored on the view before the same index is passed to setPeriod, so both hold
      // the same value.
      this.chartView.fieldIndex = index;
      this.chartView.chartPresenter.setPeriod(index);
   }

   @Override
   public void onTypeCleared(String type) {
      this.chartView.chartPresenter.reloadIndicator();
   }

   @Override
   public void onTypeSelected(String type) {
      this.chartView.refresh();
   }
}
