/*
 * Forwards side-item events to a USChartView: a typed selection saves its value as the tab index
 * and sets the presenter's chart type, clearing reloads data, and a plain selection refreshes the
 * tab.
 */
package com.zaltenia.marketlibrary.ui.us;

import com.zaltenia.marketlibrary.ui.national.AKLineView;

class USChartListener implements AKLineView.OnSideItemClickListener {
    final USChartView chartView;

    USChartListener(USChartView t) { chartView = t; }

    @Override
    public void onTypeSelectedAt(String type, int value) {
        chartView.savedTabIndex = value;
        chartView.presenter.setChartType(value);
    }

    @Override
    public void onTypeCleared(String type) {
        chartView.presenter.reloadData();
    }

    @Override
    public void onTypeSelected(String type) {
        chartView.refreshTab();
    }

}
