/*
 * Looks up AMERICA (ordinal 4) as 1 and BOLL (ordinal 8) as 2. Every other slot of the 13-entry
 * array stays 0, so an unlisted ChartType reads as 0.
 */
package com.zaltenia.marketlibrary.chart;

import com.zaltenia.marketlibrary.chart.api.ChartType;

// ChartType 序号到分支编号的映射
class AmericaBollSwitchMap {
    static final int[] $SwitchMap$com$wscn$marketlibrary$chart$api$ChartType = new int[ChartType.values().length];

    static {
        try {
            $SwitchMap$com$wscn$marketlibrary$chart$api$ChartType[ChartType.AMERICA.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$wscn$marketlibrary$chart$api$ChartType[ChartType.BOLL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
