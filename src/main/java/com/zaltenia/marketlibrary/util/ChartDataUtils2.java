/*
 * Prepares and applies Hong Kong intraday series. Rows become price points through ChartDataUtils,
 * points are laid into fixed-length slot lists with gaps, and rows become per-minute volume
 * sticks. The set methods then hand the results to SlipAreaChart or ColoredSlipStickChart with a
 * window fixed at the session length. One-day views use MINUTES_331 throughout and five-day views
 * MINUTES_335, so a line chart and its volume chart must use the same length to line up slot for
 * slot.
 */
package com.zaltenia.marketlibrary.util;

import com.zaltenia.marketlibrary.MarketConstants;
import com.zaltenia.marketlibrary.chart.ColoredSlipStickChart;
import com.zaltenia.marketlibrary.chart.SlipAreaChart;
import com.zaltenia.marketlibrary.chart.api.ChartType;
import com.zaltenia.marketlibrary.chart.data.CandleEntry;
import com.zaltenia.marketlibrary.chart.data.ChartDataSet;
import com.zaltenia.marketlibrary.chart.data.ChartEntry;
import com.zaltenia.marketlibrary.chart.data.ChartPoint;
import com.zaltenia.marketlibrary.chart.data.LineSeries;
import com.zaltenia.marketlibrary.model.MarketNormalEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Hong Kong intraday charts: one slot a minute over 09:30-12:00 and 13:00-16:00 (331 slots, 335 for
 * five days), as {@link ChartDataUtils} does for the US session.
 */
public class ChartDataUtils2 {

    /**
     * Aliases of the ChartDataUtils type codes, to pass as the type argument of selectValues.
     */
    public static final int AVERAGE_PRICE = ChartDataUtils.TYPE_AVG;
    public static final int LAST_PRICE = ChartDataUtils.TYPE_CLOSE;
    /**
     * Marks a slot with no value; ChartDataUtil uses the same -999999 for missing averages.
     */
    private static final float VALUE_NONE = -999999.0F;

    public static List<ChartPoint> selectValues(List<MarketNormalEntity> rows, int type) {
        return ChartDataUtils.toChartPoints(rows, type);
    }

    public static ChartDataSet<ChartPoint> toTrendDataSet(List<ChartPoint> points) {
        return fill(points, MarketConstants.MINUTES_331);
    }

    public static ChartDataSet<ChartPoint> toFiveDayDataSet(List<ChartPoint> points) {
        return fill(points, MarketConstants.MINUTES_335);
    }

    /**
     * Stock sticks are sized by turnover_volume and the index variants by turnover_value; the
     * index forms' float preClose widens to double.
     */
    public static List<ChartEntry> toVolumeEntries(List<MarketNormalEntity> rows, double preClose) {
        return sticks(rows, preClose, MarketConstants.MINUTES_331, true);
    }

    public static List<ChartEntry> toIndexVolumeEntries(List<MarketNormalEntity> rows, float preClose) {
        return sticks(rows, preClose, MarketConstants.MINUTES_331, false);
    }

    public static List<ChartEntry> toFiveDayVolumeEntries(List<MarketNormalEntity> rows, double preClose) {
        return sticks(rows, preClose, MarketConstants.MINUTES_335, true);
    }

    public static List<ChartEntry> toFiveDayIndexVolumeEntries(List<MarketNormalEntity> rows, float preClose) {
        return sticks(rows, preClose, MarketConstants.MINUTES_335, false);
    }

    public static void setTrendLines(SlipAreaChart chart, float preClose, List<LineSeries<ChartPoint>> lines) {
        // Data is set before the chart is configured and refreshed, so refresh draws the new
        // lines. The display, maximum and minimum counts all equal the session length, which holds
        // the window at every slot starting from 0.
        chart.setLinesData(lines);
        chart.setPrevClosePrice(preClose).setChartType(ChartType.TREND).setLatitudeNum(5).setLongitudeNum(3)
                .setDisplayFrom(0).setDisplayNumber(MarketConstants.MINUTES_331)
                .setMaxDisplayNumber(MarketConstants.MINUTES_331).setMinDisplayNumber(MarketConstants.MINUTES_331).refresh();
        ChartSyncHelper.registerCursorSync(chart);
    }

    public static void setFiveDayTrendLines(SlipAreaChart chart, float preClose, List<LineSeries<ChartPoint>> lines) {
        chart.setLinesData(lines);
        chart.setPrevClosePrice(preClose).setChartType(ChartType.TREND5DAY).setLatitudeNum(5).setLongitudeNum(6)
                .setDisplayFrom(0).setDisplayNumber(MarketConstants.MINUTES_335)
                .setMaxDisplayNumber(MarketConstants.MINUTES_335).setMinDisplayNumber(MarketConstants.MINUTES_335).refresh();
    }

    public static void setTrendVolume(ColoredSlipStickChart chart, List<ChartEntry> sticks) {
        chart.setStickData(new ChartDataSet<>(sticks));
        chart.setChartType(ChartType.VOLUME).setLatitudeNum(2).setLongitudeNum(3)
                .setDisplayFrom(0).setDisplayNumber(MarketConstants.MINUTES_331)
                .setMaxDisplayNumber(MarketConstants.MINUTES_331).setMinDisplayNumber(MarketConstants.MINUTES_331).refresh();
        ChartSyncHelper.registerCursorSync(chart);
    }

    public static void setFiveDayVolume(ColoredSlipStickChart chart, List<ChartEntry> sticks) {
        // Differs from setTrendVolume only in setLongitudeNum(6) and the MINUTES_335 window.
        chart.setStickData(new ChartDataSet<>(sticks));
        chart.setChartType(ChartType.VOLUME).setLatitudeNum(2).setLongitudeNum(6)
                .setDisplayFrom(0).setDisplayNumber(MarketConstants.MINUTES_335)
                .setMaxDisplayNumber(MarketConstants.MINUTES_335).setMinDisplayNumber(MarketConstants.MINUTES_335).refresh();
        ChartSyncHelper.registerCursorSync(chart);
    }

    /** Points in order, a gap where a minute has no trade, padded with gaps to the session length. */
    private static ChartDataSet<ChartPoint> fill(List<ChartPoint> points, int length) {
        List<ChartPoint> slots = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            // Example with length 331 and 200 points: slots 0-199 hold the points, except that any
            // point with volume 0 becomes a gap at its own time. Slots 200-330 are gaps at time 0,
            // and points past length are dropped.
            ChartPoint p = i < points.size() ? points.get(i) : null;
            slots.add(p == null || p.getVolume() == 0 ? new ChartPoint(VALUE_NONE, p == null ? 0 : p.getTime()) : p);
        }
        return new ChartDataSet<>(slots);
    }

    /** A bar a minute, rising (1) or falling (-1) against the previous minute's close (the first against preClose). */
    private static List<ChartEntry> sticks(List<MarketNormalEntity> rows, double preClose, int length, boolean stock) {
        List<ChartEntry> bars = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            // Minutes past the last row become empty sticks with direction 0; rows past length are
            // ignored.
            if (i >= rows.size()) {
                bars.add(new CandleEntry(VALUE_NONE, VALUE_NONE, 0, 0));
                continue;
            }
            MarketNormalEntity row = rows.get(i);
            // An unchanged close counts as rising. Example: preClose 20.0 and closes of 20.0 then
            // 19.9 give 1 then -1.
            double base = i == 0 ? preClose : rows.get(i - 1).close_px;
            bars.add(new CandleEntry(stock ? row.turnover_volume : row.turnover_value, 0, row.tick_at, row.close_px >= base ? 1 : -1));
        }
        return bars;
    }
}
