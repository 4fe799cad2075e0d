/*
 * Only MACD (ordinal 6) reads 1. The other twelve slots of the array stay 0.
 */
package com.zaltenia.marketlibrary.chart;

import com.zaltenia.marketlibrary.chart.api.ChartType;

// ChartType 序号到分支编号的映射
class MacdSwitchMap {
    static final int[] $SwitchMap$com$wscn$marketlibrary$chart$api$ChartType = new int[ChartType.values().length];

    static {
        try {
            $SwitchMap$com$wscn$marketlibrary$chart$api$ChartType[ChartType.MACD.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
    }
}
