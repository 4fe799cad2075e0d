/*
 * Forwards side-menu choices from the K-line view to AChartView. Picking a position stores it and
 * changes the controller's chart type, clearing reloads the chart, and selecting reloads the
 * current tab.
 */
package com.zaltenia.marketlibrary.ui.national;

class KLineViewListener implements AKLineView.OnSideItemClickListener {

    final AChartView view;

    KLineViewListener(final AChartView chartView) {
        view = chartView;
    }

    @Override
    public void onTypeSelectedAt(String s, int position) {
        view.fieldIndex = position;
        view.controller.setChartType(position);
    }

    @Override
    public void onTypeCleared(String s) {
        view.controller.reloadChart();
    }

    @Override
    public void onTypeSelected(String s) {
        view.reloadCurrentTab();
    }

}
