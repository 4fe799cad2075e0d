/*
 * Forwards the chart's press callbacks to the owning CongLineChartView: while values are shown,
 * the press info panel takes the place of the tab strip, and each pressed point's three values,
 * colors, precision and time go to that panel.
 */
package com.zaltenia.marketlibrary.ui.cong.line;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.zaltenia.marketlibrary.ui.base.MarketDataListener;

class ChartPressListener implements MarketDataListener {
    final CongLineChartView chartView;

    ChartPressListener(CongLineChartView chartView) {
        this.chartView = chartView;
    }

    @Override
    public void onMarketStateChanged(boolean showValues) {
        // The two visibilities are always opposite, so only one of panel and tabs shows; each
        // change is also passed to VdsAgent.
        int pressVisibility = showValues ? View.VISIBLE : View.GONE;
        chartView.pressInfoView.setVisibility(pressVisibility);
        VdsAgent.onSetViewVisibility(chartView.pressInfoView, pressVisibility);
        int tabVisibility = showValues ? View.GONE : View.VISIBLE;
        chartView.tabLayout.setVisibility(tabVisibility);
        VdsAgent.onSetViewVisibility(chartView.tabLayout, tabVisibility);
    }

    @Override
    public void onMarketValues(double value1, double value2, double value3, int c1, int c2, int c3, int precision, String timeText) {
        chartView.pressInfoView.showPressInfo(value1, value2, value3, c1, c2, c3, precision, timeText);
    }
}
