/*
 * Looks up K (ordinal 3) as 1, AMERICA (4) as 2, VOLUME (2) as 3, MACD (6) as 4 and BOLL (8) as 5.
 * Any other ChartType reads as 0. The numbers follow the order of the assignments, not the
 * ordinals.
 */
package com.zaltenia.marketlibrary.chart;

import com.zaltenia.marketlibrary.chart.api.ChartType;

// ChartType 序号到分支编号的映射
class IndicatorSwitchMap {
    static final int[] $SwitchMap$com$wscn$marketlibrary$chart$api$ChartType = new int[ChartType.values().length];

    static {
        // Each assignment has its own NoSuchFieldError guard. If a constant is absent from the
        // ChartType present at run time, only that slot stays 0 and class loading goes on.
        try {
            $SwitchMap$com$wscn$marketlibrary$chart$api$ChartType[ChartType.K.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$wscn$marketlibrary$chart$api$ChartType[ChartType.AMERICA.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$wscn$marketlibrary$chart$api$ChartType[ChartType.VOLUME.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$wscn$marketlibrary$chart$api$ChartType[ChartType.MACD.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$wscn$marketlibrary$chart$api$ChartType[ChartType.BOLL.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
    }
}
