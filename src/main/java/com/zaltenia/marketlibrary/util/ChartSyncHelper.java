/*
 * Sizing arithmetic for bars plus cursor syncing between bound charts: registerCursorSync installs
 * a listener that hands each cursor change to syncBoundCharts.
 */
package com.zaltenia.marketlibrary.util;

import com.zaltenia.marketlibrary.chart.SlipChart;
import com.zaltenia.marketlibrary.chart.api.ChartOptions;

public class ChartSyncHelper {
    private ChartSyncHelper() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * Example: shiftCount 9, maxBarCount 240 gives ceil(1.0 × 2.4) = 3; zero or negative input
     * falls to the floor of 2.
     */
    public static int computeBarCount(int shiftCount, int maxBarCount) {
        int count = (int) Math.ceil(shiftCount / 9.0f * (maxBarCount / 100.0f));
        return Math.max(count, 2);
    }

    /**
     * An index below 1 counts as 1. Example: index 2, container 100, item 50 gives 200 / 25 = 8,
     * then 8 × 50 / 100 = 4.
     */
    public static int computeBarWidth(int index, int containerWidth, int itemWidth) {
        int count = Math.max(index, 1);
        // integer division by 25 first, the rest is scaled as float
        return (int) ((float) (count * containerWidth / 25) * itemWidth / 100.0f);
    }

    public static void registerCursorSync(final SlipChart chart)
    {
        chart.setOnDisplayCursorListener(options -> syncBoundCharts(chart, options));
    }

    /**
     * Copies the reported display start and count to each bound chart other than the source and
     * invalidates it; the reference check matters because bindAllCharts puts each chart in its own
     * list.
     */
    private static void syncBoundCharts(SlipChart sourceChart, ChartOptions options) {
        for (SlipChart other : sourceChart.getBindChartList()) {
            if (other != sourceChart) {
                other.setDisplayFrom(options.getDisplayFrom())
                        .setDisplayNumber(options.getDisplayNumber())
                        .invalidate();
            }
        }
    }
}
