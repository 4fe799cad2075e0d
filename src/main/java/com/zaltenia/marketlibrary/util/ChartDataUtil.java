/*
 * Turns a list of K-line rows into the three kinds of series a K-line chart stacks: candles,
 * moving-average lines and volume bars. Each series has one slot per row in row order, so the
 * series line up by index. The methods are stateless and independent, and series styling and
 * padding are handed to ChartSeriesUtils.
 */
package com.zaltenia.marketlibrary.util;

import com.zaltenia.marketlibrary.chart.data.CandleEntry;
import com.zaltenia.marketlibrary.chart.data.CandleEntry2;
import com.zaltenia.marketlibrary.chart.data.ChartDataSet;
import com.zaltenia.marketlibrary.chart.data.ChartEntry;
import com.zaltenia.marketlibrary.chart.data.ChartPoint;
import com.zaltenia.marketlibrary.chart.data.LineSeries;
import com.zaltenia.marketlibrary.model.MarketNormalEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Chart entries of the HK and US K-line views, built from K-line rows (MarketNormalEntity).
 */
public class ChartDataUtil {

    /**
     * Only static helpers; the private constructor keeps the class from being instantiated.
     */
    private ChartDataUtil() {
    }

    /**
     * One candle per row: open, high, low, close, tick time, volume and turnover.
     */
    public static List<ChartEntry> toCandleEntries(List<MarketNormalEntity> rows) {
        List<ChartEntry> list = new ArrayList<>();
        for (MarketNormalEntity row : rows) {
            list.add(new CandleEntry2(row.open_px, row.high_px, row.low_px, row.close_px, row.tick_at,
                    row.turnover_volume, row.turnover_value));
        }
        return list;
    }

    /**
     * One line per moving average the rows carry, named and coloured as the first row that has
     * them; null when no row has any.
     */
    public static List<LineSeries<ChartPoint>> buildMaLines(List<MarketNormalEntity> rows) {
        List<String> names = new ArrayList<>();
        for (MarketNormalEntity row : rows) {
            if (row.hsmaList != null && !row.hsmaList.isEmpty()) {
                for (MarketNormalEntity.HsMaEntry ma : row.hsmaList) {
                    names.add(ma.name);
                }
                // The scan stops at the first row with averages, so names that appear only in
                // later rows add no lines.
                break;
            }
        }
        if (names.isEmpty()) {
            return null;
        }
        List<LineSeries<ChartPoint>> lines = new ArrayList<>();
        // Averages are matched by position, not by name: line i takes each row's i-th entry. For
        // example, if the first named row has [MA5, MA10], a later row with a single entry gives
        // its MA5 point and a -999999 gap in MA10.
        for (int i = 0; i < names.size(); i++) {
            ChartDataSet<ChartPoint> points = new ChartDataSet<>();
            for (MarketNormalEntity row : rows) {
                // A row without this average keeps its slot as a gap.
                boolean has = row.hsmaList != null && i < row.hsmaList.size();
                points.add(new ChartPoint(has ? (float) row.hsmaList.get(i).value : -999999f, row.tick_at));
            }
            lines.add(ChartSeriesUtils.createMaSeries(points, names.get(i), maColor(names.get(i))));
        }
        return lines;
    }

    private static int maColor(String name) {
        // Names compare case-insensitively, so "ma5" gets MA5's colour; any other name gets 0.
        switch (name.toUpperCase()) {
            case "MA5":
                return 0xFFFFB041;
            case "MA10":
                return 0xFF26A5FF;
            case "MA20":
                return 0xFFFF40BF;
            default:
                return 0;
        }
    }

    /**
     * Volume bars, rising or falling as their candle (a flat candle by the change from the previous
     * close), padded to the chart's minimum when fill is set. Stocks count shares, indexes turnover.
     */
    public static ChartDataSet<ChartEntry> buildVolumeDataSet(List<MarketNormalEntity> rows, boolean fill, boolean isStock) {
        List<ChartEntry> bars = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            MarketNormalEntity row = rows.get(i);
            // The fourth CandleEntry argument is 1 when change is positive and -1 otherwise.
            // Example: open 10, close 10 and a previous close of 10.5 give a change of -0.5, so
            // the bar is falling. A flat first row counts as rising. A candle that is also flat
            // against the previous close keeps a change of 0 and gets -1.
            double change = row.close_px - row.open_px;
            if (change == 0) {
                change = i == 0 ? 1 : row.close_px - rows.get(i - 1).close_px;
            }
            bars.add(new CandleEntry(isStock ? row.turnover_volume : row.turnover_value, 0, row.tick_at, change > 0 ? 1 : -1));
        }
        return new ChartDataSet<>(ChartSeriesUtils.padOhlcvBars(bars, fill));
    }
}
