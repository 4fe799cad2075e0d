/*
 * Shows one of two press info panels while the K line is long-pressed and hides the tab bar during
 * the press. In full screen, pressInfoView is used and fullPressInfoView stays hidden; otherwise
 * the reverse. Press details go to whichever panel the current mode uses.
 */
package com.zaltenia.marketlibrary.ui.cong.candle;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.zaltenia.marketlibrary.model.KPressInfoEntity;
import com.zaltenia.marketlibrary.ui.base.KPressListener;

/**
 * 长按K线时信息栏的显示控制监听
 */
class ChartViewStateListener implements KPressListener {
    final CongChartView chartView;

    ChartViewStateListener(CongChartView chartView) {
        this.chartView = chartView;
    }
    @Override
    public void onKPressVisibilityChanged(boolean shown) {
        // The tab bar's visibility is the inverse of the panel's, so shown=true gives GONE and
        // shown=false gives VISIBLE.
        final int shownVisibility = shown ? View.GONE : View.VISIBLE;
        if (chartView.fullScreen) {
            chartView.fullPressInfoView.setVisibility(View.GONE);
            // Each setVisibility call is followed by a VdsAgent call with the same view and value,
            // which reports the change to the GrowingIO agent. Keep each pair matching when
            // editing.
            VdsAgent.onSetViewVisibility(chartView.fullPressInfoView, View.GONE);
            chartView.pressInfoView.setVisibility(shown ? View.VISIBLE : View.GONE);
            VdsAgent.onSetViewVisibility(chartView.pressInfoView, shown ? View.VISIBLE : View.GONE);
        } else {
            chartView.pressInfoView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(chartView.pressInfoView, View.GONE);
            chartView.fullPressInfoView.setVisibility(shown ? View.VISIBLE : View.GONE);
            VdsAgent.onSetViewVisibility(chartView.fullPressInfoView, shown ? View.VISIBLE : View.GONE);
        }
        chartView.tabLayout.setVisibility(shownVisibility);
        VdsAgent.onSetViewVisibility(chartView.tabLayout, shownVisibility);
    }

    @Override
    public void onKPressInfo(KPressInfoEntity info) {
        // Routes the info to the same panel that onKPressVisibilityChanged makes visible for the
        // current fullScreen mode.
        if (chartView.fullScreen) {
            chartView.pressInfoView.showPressInfo(info);
        } else {
            chartView.fullPressInfoView.showPressInfo(info);
        }
    }
}
