/*
 * Shows and fills AChartView's trend long-press info panel. The panel is visible only while a
 * press is active, and tabLayout is hidden for that time. Each press update is passed to the
 * panel.
 */
package com.zaltenia.marketlibrary.ui.national;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.zaltenia.marketlibrary.model.TrendPressInfoEntity;
import com.zaltenia.marketlibrary.ui.base.TrendPressListener;

class TrendPanelListener implements TrendPressListener {

    final AChartView view;

    TrendPanelListener(final AChartView chartView) {
        view = chartView;
    }

    @Override
    public void onTrendPressVisibilityChanged(boolean visible) {
        view.trendPressInfoView.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Each visibility change is reported to VdsAgent with the same value as the view itself,
        // so keep each pair in step.
        VdsAgent.onSetViewVisibility(view.trendPressInfoView, visible ? View.VISIBLE : View.GONE);
        view.tabLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
        VdsAgent.onSetViewVisibility(view.tabLayout, visible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onTrendPressInfo(TrendPressInfoEntity info) {
        view.trendPressInfoView.updateData(info);
    }
}
