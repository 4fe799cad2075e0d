/*
 * Switches the press-info panels and the tab bar of an HKChartView while the user long-presses the
 * K-line chart. The view's isTrendMode result picks the panel: pressInfoView in trend mode,
 * fullPressInfoView otherwise. onKPressVisibilityChanged shows or hides that panel, forces the
 * other one GONE, then hides the tab bar while pressing and restores it on release. onKPressInfo
 * uses the same test to pick a panel, so data goes to the one that was made visible.
 */
package com.zaltenia.marketlibrary.ui.hk;

import android.widget.FrameLayout;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.zaltenia.marketlibrary.model.KPressInfoEntity;
import com.zaltenia.marketlibrary.ui.base.KPressListener;

class HKChartKPressListener implements KPressListener {
   final HKChartView chartView;

   HKChartKPressListener(HKChartView view) {
      this.chartView = view;
   }

   @Override
   public void onKPressVisibilityChanged(boolean pressing) {
      byte tabVisibility;
      FrameLayout hiddenView;
      int infoVisibility;
      if(this.chartView.isTrendMode()) {
         hiddenView = this.chartView.fullPressInfoView;
         hiddenView.setVisibility(View.GONE);
         // Each visibility change is also reported to VdsAgent with the same value, so the two
         // calls must stay paired.
         VdsAgent.onSetViewVisibility(hiddenView, View.GONE);
         FrameLayout infoView = this.chartView.pressInfoView;
         if(pressing) {
            infoVisibility = View.VISIBLE;
         } else {
            infoVisibility = View.GONE;
         }

         infoView.setVisibility(infoVisibility);
         VdsAgent.onSetViewVisibility(infoView, infoVisibility);
      } else {
         hiddenView = this.chartView.pressInfoView;
         hiddenView.setVisibility(View.GONE);
         VdsAgent.onSetViewVisibility(hiddenView, View.GONE);
         hiddenView = this.chartView.fullPressInfoView;
         if(pressing) {
            infoVisibility = View.VISIBLE;
         } else {
            infoVisibility = View.GONE;
         }

         hiddenView.setVisibility(infoVisibility);
         VdsAgent.onSetViewVisibility(hiddenView, infoVisibility);
      }

      // This runs in both modes, and the tab bar always gets the opposite of the panel: for
      // example, pressing=true sets the panel to VISIBLE and the tab bar to GONE.
      View tabView = this.chartView.tabLayout;
      if(pressing) {
         tabVisibility = View.GONE;
      } else {
         tabVisibility = View.VISIBLE;
      }

      tabView.setVisibility(tabVisibility);
      VdsAgent.onSetViewVisibility(tabView, tabVisibility);
   }

   @Override
   public void onKPressInfo(KPressInfoEntity entity) {
      if(this.chartView.isTrendMode()) {
         this.chartView.pressInfoView.updateData(entity);
      } else {
         this.chartView.fullPressInfoView.updateData(entity);
      }

   }
}
