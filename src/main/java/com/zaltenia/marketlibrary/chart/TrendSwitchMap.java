/*
 * Looks up TREND5DAY (ordinal 1) as 1, TREND (0) as 2, K (3) as 3, TREND_FOREX (5) as 4 and
 * AMERICA (4) as 5. Other types read 0. The numbers follow the order of the assignments, so TREND
 * and TREND5DAY swap places compared with ordinal order.
 */
package com.zaltenia.marketlibrary.chart;

import com.zaltenia.marketlibrary.chart.api.ChartType;

// ChartType 序号到分支编号的映射
class TrendSwitchMap {
    static final int[] $SwitchMap$com$wscn$marketlibrary$chart$api$ChartType = new int[ChartType.values().length];

    static {
        try {
            $SwitchMap$com$wscn$marketlibrary$chart$api$ChartType[ChartType.TREND5DAY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$wscn$marketlibrary$chart$api$ChartType[ChartType.TREND.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$wscn$marketlibrary$chart$api$ChartType[ChartType.K.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$wscn$marketlibrary$chart$api$ChartType[ChartType.TREND_FOREX.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$wscn$marketlibrary$chart$api$ChartType[ChartType.AMERICA.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
    }
}
