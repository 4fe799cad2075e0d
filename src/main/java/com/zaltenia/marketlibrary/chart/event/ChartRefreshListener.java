/*
 * Single-method callback that receives a ChartOptions when a refresh is reported.
 */
package com.zaltenia.marketlibrary.chart.event;

import com.zaltenia.marketlibrary.chart.api.ChartOptions;

public interface ChartRefreshListener {
    void onRefresh(ChartOptions chart);
}
