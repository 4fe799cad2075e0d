/*
 * Routes K-line long-press events to one of a USChartView's two press-info panels and toggles its
 * tab bar. isFullSession() picks the panel: in a full session pressInfoView gets visibility and
 * data, otherwise fullPressInfoView does, and the other panel is hidden.
 */
package com.zaltenia.marketlibrary.ui.us;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.zaltenia.marketlibrary.model.KPressInfoEntity;
import com.zaltenia.marketlibrary.ui.base.KPressListener;

class KlineInfoBinder implements KPressListener {

    final USChartView chartView;

    KlineInfoBinder(USChartView chartView) {
        this.chartView = chartView;
    }

    @Override
    public void onKPressVisibilityChanged(boolean show) {
        // Both handlers use this same test, so data always goes to the panel that was just made
        // visible.
        if (chartView.isFullSession()) {
            chartView.fullPressInfoView.setVisibility(View.GONE);
            // Each setVisibility is paired with a VdsAgent call so the GrowingIO agent records the
            // change.
            VdsAgent.onSetViewVisibility(chartView.fullPressInfoView, View.GONE);

            int infoVisibility = show ? View.VISIBLE : View.GONE;
            chartView.pressInfoView.setVisibility(infoVisibility);
            VdsAgent.onSetViewVisibility(chartView.pressInfoView, infoVisibility);
        } else {
            chartView.pressInfoView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(chartView.pressInfoView, View.GONE);

            int infoVisibility = show ? View.VISIBLE : View.GONE;
            chartView.fullPressInfoView.setVisibility(infoVisibility);
            VdsAgent.onSetViewVisibility(chartView.fullPressInfoView, infoVisibility);
        }
        // The tab bar takes the opposite state of the panel: show=true gives the panel VISIBLE and
        // the tabs GONE, and show=false restores the tabs.
        int tabVisibility = show ? View.GONE : View.VISIBLE;
        chartView.tabLayout.setVisibility(tabVisibility);
        VdsAgent.onSetViewVisibility(chartView.tabLayout, tabVisibility);
    }

    @Override
    public void onKPressInfo(KPressInfoEntity entity) {
        if (chartView.isFullSession()) {
            chartView.pressInfoView.updateData(entity);
        } else {
            chartView.fullPressInfoView.updateData(entity);
        }
    }
}
