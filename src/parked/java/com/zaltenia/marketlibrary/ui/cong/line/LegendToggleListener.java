/*
 * Maps each legend toggle to the matching series visibility on the chart and redraws at once; the
 * visibility state lives in the chart, not in this listener.
 */
package com.zaltenia.marketlibrary.ui.cong.line;

class LegendToggleListener implements CongLegendView.LegendViewClickListener {
    final CongLineChartView chartView;

    LegendToggleListener(CongLineChartView chartView) {
        this.chartView = chartView;
    }

    @Override
    public void onBtcToggled(boolean selected) {
        chartView.chart.setBtcVisible(selected);
        chartView.chart.refresh();
    }

    @Override
    public void onEthToggled(boolean selected) {
        chartView.chart.setEthVisible(selected);
        chartView.chart.refresh();
    }

    @Override
    public void onUsdToggled(boolean selected) {
        chartView.chart.setUsdVisible(selected);
        chartView.chart.refresh();
    }
}
