/*
 * Shows or hides the chart view's press-info panels as a long-press starts or ends, and sends each
 * pressed item to the active panel. In simple mode pressInfoView is used and pressFullInfoView
 * stays hidden; otherwise it is the other way round. The tab layout is hidden while a panel is
 * showing.
 */
package com.zaltenia.marketlibrary.ui.foreign;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.zaltenia.marketlibrary.model.KPressInfoEntity;
import com.zaltenia.marketlibrary.ui.base.KPressListener;

class ChartPanelListener implements KPressListener {
    final ForexChartView chartView;

    ChartPanelListener(ForexChartView chartView) {
        this.chartView = chartView;
    }

    @Override
    public void onKPressVisibilityChanged(boolean visible) {
        if (chartView.simpleMode) {
            chartView.pressFullInfoView.setVisibility(View.GONE);
            // Each setVisibility is followed by a VdsAgent.onSetViewVisibility call with the same
            // view and value, so the two stay in step.
            VdsAgent.onSetViewVisibility(chartView.pressFullInfoView, View.GONE);
            chartView.pressInfoView.setVisibility(visible ? View.VISIBLE : View.GONE);
            VdsAgent.onSetViewVisibility(chartView.pressInfoView, visible ? View.VISIBLE : View.GONE);
        } else {
            chartView.pressInfoView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(chartView.pressInfoView, View.GONE);
            chartView.pressFullInfoView.setVisibility(visible ? View.VISIBLE : View.GONE);
            VdsAgent.onSetViewVisibility(chartView.pressFullInfoView, visible ? View.VISIBLE : View.GONE);
        }
        chartView.tabLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
        VdsAgent.onSetViewVisibility(chartView.tabLayout, visible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onKPressInfo(KPressInfoEntity item) {
        // Picks the panel from simpleMode again, so the data reaches the shown panel only if
        // simpleMode has not changed since the last visibility change.
        if (chartView.simpleMode) {
            chartView.pressInfoView.updateData(item);
        } else {
            chartView.pressFullInfoView.updateData(item);
        }
    }
}
