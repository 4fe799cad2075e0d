/*
 * Drives the trend-chart press overlay on an HKChartView. Visibility changes toggle
 * trendPressInfoView against the tab bar, and each pressed point's data is pushed into that same
 * panel.
 */
package com.zaltenia.marketlibrary.ui.hk;

import android.widget.FrameLayout;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.zaltenia.marketlibrary.model.TrendPressInfoEntity;
import com.zaltenia.marketlibrary.ui.base.TrendPressListener;

class HKChartTrendPressListener implements TrendPressListener {
   final HKChartView chartView;

   HKChartTrendPressListener(HKChartView view) {
      this.chartView = view;
   }

   @Override
   public void onTrendPressVisibilityChanged(boolean pressing) {
      // Pressing shows the trend info panel and hides the tab bar; releasing does the reverse.
      FrameLayout infoView = this.chartView.trendPressInfoView;
      // View.VISIBLE and View.GONE are small constants, so a byte can hold them. The same variable
      // is used first for the panel and then for the tab bar.
      byte visibility;
      if(pressing) {
         visibility = View.VISIBLE;
      } else {
         visibility = View.GONE;
      }

      infoView.setVisibility(visibility);
      VdsAgent.onSetViewVisibility(infoView, visibility);
      View tabView = this.chartView.tabLayout;
      if(pressing) {
         visibility = View.GONE;
      } else {
         visibility = View.VISIBLE;
      }

      tabView.setVisibility(visibility);
      VdsAgent.onSetViewVisibility(tabView, visibility);
   }

   @Override
   public void onTrendPressInfo(TrendPressInfoEntity entity) {
      this.chartView.trendPressInfoView.updateData(entity);
   }
}
