/*
 * Bridges the chart's long-press callbacks to the owning view's floating info panel. Text updates
 * go straight to setContents. Show requests either place the panel at the given point, passing
 * ignoreLeftEdge along unchanged, or hide it.
 */
package com.zaltenia.marketlibrary.ui.calendar;

import com.zaltenia.marketlibrary.ui.calendar.chart.ChartInfoListener;

class ChartLongPressAdapter implements ChartInfoListener {
    final FinanceLineChartView owner;

    ChartLongPressAdapter(FinanceLineChartView owner) {
        this.owner = owner;
    }

    @Override
    public void setInfoTexts(String left, String closePrice, String longPress, String date) {
        owner.pressInfoView.setContents(left, closePrice, longPress, date);
    }

    @Override
    public void showInfoAt(boolean show, float x, float y, boolean ignoreLeftEdge) {
        if (show)
            owner.pressInfoView.showAt(x, y, ignoreLeftEdge);
        else
            owner.pressInfoView.hide();
    }
}
