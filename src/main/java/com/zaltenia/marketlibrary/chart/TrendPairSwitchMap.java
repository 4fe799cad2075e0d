/*
 * Looks up TREND (ordinal 0) as 1 and TREND5DAY (ordinal 1) as 2. Every other ChartType slot stays
 * 0.
 */
package com.zaltenia.marketlibrary.chart;

import com.zaltenia.marketlibrary.chart.api.ChartType;

// ChartType 序号到分支编号的映射
class TrendPairSwitchMap {
    static final int[] $SwitchMap$com$wscn$marketlibrary$chart$api$ChartType = new int[ChartType.values().length];

    static {
        try {
            $SwitchMap$com$wscn$marketlibrary$chart$api$ChartType[ChartType.TREND.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$wscn$marketlibrary$chart$api$ChartType[ChartType.TREND5DAY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
