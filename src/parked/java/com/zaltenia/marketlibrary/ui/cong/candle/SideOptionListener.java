/*
 * Handles choices from the forex chart's side panel. Picking a period stores it as fieldIndex and
 * under "forex_field_index", then loads that period. Picking a line type stores it under
 * "forex_line_type_index" and reloads.
 */
package com.zaltenia.marketlibrary.ui.cong.candle;

import com.zaltenia.marketlibrary.ui.foreign.full.ForexSideOptionalView;
import com.zaltenia.marketlibrary.util.PreferenceStore;

/**
 * 期货K线报价的侧边栏选择的监听器
 */
class SideOptionListener implements ForexSideOptionalView.SideItemClickListener {
    final CongChartView chartView;

    SideOptionListener(CongChartView chartView) {
        this.chartView = chartView;
    }

    /**
     * 选择periods中任意一项
     */
    @Override
    public void onFieldSelected(int periodPosition) {
        chartView.fieldIndex = periodPosition;
        //缓存选中项
        PreferenceStore.getInstance().putInt("forex_field_index", periodPosition);
        chartView.loadByPeriod(periodPosition);
    }

    /**
     * 线型选择
     *
     * @param lineTypePosition 线型位置
     */
    @Override
    public void onLineTypeSelected(int lineTypePosition) {
        // Saved before reloadData; KLinePresenter reads this key to decide whether to build and
        // push the Bollinger series.
        PreferenceStore.getInstance().putInt("forex_line_type_index", lineTypePosition);
        chartView.reloadData();
    }
}
