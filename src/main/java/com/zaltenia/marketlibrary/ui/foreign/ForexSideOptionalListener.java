/*
 * Handles side-panel selections. A field choice is stored on the chart view and in preference
 * forex_field_index before that page is loaded. A line-type choice is saved to
 * forex_line_type_index, then fetchData rebuilds and applies the line series.
 */
package com.zaltenia.marketlibrary.ui.foreign;

import com.zaltenia.marketlibrary.ui.foreign.full.ForexSideOptionalView;
import com.zaltenia.marketlibrary.util.PreferenceStore;

class ForexSideOptionalListener implements ForexSideOptionalView.SideItemClickListener {
    final ForexChartView chartView;

    ForexSideOptionalListener(ForexChartView chartView) {
        this.chartView = chartView;
    }

    @Override
    public void onFieldSelected(int fieldIndex) {
        chartView.fieldIndex = fieldIndex;
        PreferenceStore.getInstance().putInt("forex_field_index", fieldIndex);
        chartView.loadPage(fieldIndex);
    }

    @Override
    public void onLineTypeSelected(int type) {
        // Must be written before fetchData, because onSeriesLoaded reads this preference to decide
        // what the view gets.
        PreferenceStore.getInstance().putInt("forex_line_type_index", type);
        chartView.presenter.fetchData();
    }
}
