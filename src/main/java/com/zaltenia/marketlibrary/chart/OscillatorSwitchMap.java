/*
 * Looks up TREND (ordinal 0) as 1, TREND5DAY (1) as 2, OBV (9) as 3, RSI (11) as 4 and KDJ (10) as
 * 5. Any other type reads 0. RSI gets the lower number although its ordinal is higher than KDJ's.
 */
package com.zaltenia.marketlibrary.chart;

import com.zaltenia.marketlibrary.chart.api.ChartType;

// ChartType 序号到分支编号的映射
class OscillatorSwitchMap {
    static final int[] $SwitchMap$com$wscn$marketlibrary$chart$api$ChartType = new int[ChartType.values().length];

    static {
        try {
            $SwitchMap$com$wscn$marketlibrary$chart$api$ChartType[ChartType.TREND.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$wscn$marketlibrary$chart$api$ChartType[ChartType.TREND5DAY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$wscn$marketlibrary$chart$api$ChartType[ChartType.OBV.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$wscn$marketlibrary$chart$api$ChartType[ChartType.RSI.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$wscn$marketlibrary$chart$api$ChartType[ChartType.KDJ.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
    }
}
