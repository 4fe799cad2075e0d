/*
 * Forwards a tap on the main chart to the owning view's market click listener, passing that view's
 * current code, when a listener is set; indicator taps are ignored.
 */
package com.zaltenia.marketlibrary.ui.single;

import com.zaltenia.marketlibrary.chart.event.ChartClickListener;

class ChartClickHandler implements ChartClickListener {
    final SingleChartView view;

    ChartClickHandler(SingleChartView view) {
        this.view = view;
    }

    @Override
    public void onClickMainChart() {
        if (view.marketClickListener != null) {
            view.marketClickListener.onClick(view.code);
        }
    }

    @Override
    public void onClickIndicator() {
        // no-op
    }
}
