/*
 * Handles the full info view's callback: success reloads the owning CongLineFullView with its
 * current dataKey and stockName, and failure casts the view's context to Activity and finishes it.
 */
package com.zaltenia.marketlibrary.ui.cong.line;

import android.app.Activity;

import com.zaltenia.marketlibrary.ui.base.BaseInfoView;

class InfoActionListener implements BaseInfoView.FullInfoCallback {
    final CongLineFullView chartView;

    InfoActionListener(CongLineFullView chartView) {
        this.chartView = chartView;
    }

    @Override
    public void onSuccess() {
        chartView.loadData(chartView.dataKey, chartView.stockName);
    }

    @Override
    public void onFailure() {
        ((Activity) chartView.getContext()).finish();
    }
}
