/*
 * Single-method callback that receives a ChartOptions when data changes.
 */
package com.zaltenia.marketlibrary.chart.event;

import com.zaltenia.marketlibrary.chart.api.ChartOptions;

public interface ChartDataListener {
    void onDataChanged(ChartOptions chart);
}
