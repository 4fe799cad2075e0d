/*
 * Looks up K (ordinal 3) as 1 and BOLL (ordinal 8) as 2. All other ChartType ordinals read the
 * default 0.
 */
package com.zaltenia.marketlibrary.chart;

import com.zaltenia.marketlibrary.chart.api.ChartType;

// ChartType 序号到分支编号的映射
class KBollSwitchMap {
    static final int[] $SwitchMap$com$wscn$marketlibrary$chart$api$ChartType = new int[ChartType.values().length];

    static {
        try {
            $SwitchMap$com$wscn$marketlibrary$chart$api$ChartType[ChartType.K.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$wscn$marketlibrary$chart$api$ChartType[ChartType.BOLL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
