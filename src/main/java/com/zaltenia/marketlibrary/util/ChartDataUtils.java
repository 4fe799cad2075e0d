/*
 * Converts market API records into the fixed-length data sets that the trend and volume charts
 * draw, and configures those charts. toChartPoints maps records to price points (average or
 * close). fillTrendData and fillFiveDayData pad those points into 391- or 395-slot data sets, and
 * toTrendStickList and toFiveDayStickList build volume sticks of the same length, flagged by price
 * direction. The setup methods then hand the data to a chart and set its display, minimum and
 * maximum count to that same slot number; slots without data hold VALUE_NONE.
 */
package com.zaltenia.marketlibrary.util;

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
import java.util.Arrays;
import java.util.List;

/**
 * API 数据转图表数据
 */

public class ChartDataUtils {

    // 无数据时的占位值
    private static final float VALUE_NONE = -999999.0F;
    /**
     * Slot counts for the one-day and five-day charts; the fill and stick builders size their
     * arrays with these, and the setup methods use the same numbers for the chart window, so data
     * length and window agree.
     */
    private static final int CHART_LEN_TREND = 391;
    private static final int CHART_LEN_TREND_FIVE_DAY = 395;
    /**
     * Equal to the trend lengths: stick lists are sized with the trend constants while the volume
     * chart window uses these, so changing one pair without the other makes list length and window
     * differ.
     */
    private static final int CHART_LEN_VOLUME = 391;
    private static final int CHART_LEN_VOLUME_FIVE_DAY = 395;
    /**
     * Direction flags stored in each CandleEntry: 1 when the close is at or above its reference,
     * -1 when below.
     */
    private static final int CHART_FLAG_STICK_POSITIVE = 1;
    private static final int CHART_FLAG_STICK_NEGATIVE = -1;

    /**
     * Selectors for toChartPoints: TYPE_AVG takes avg_px, TYPE_CLOSE takes close_px, and any other
     * value yields an empty list.
     */
    public static int TYPE_AVG = 0;
    public static int TYPE_CLOSE = 1;

    /**
     * Sets the line data, then chains the one-day settings (previous close as reference, 3
     * latitude and 2 longitude lines, no top margin, a CHART_LEN_TREND window) and ends with
     * apply(); the chart is then registered with ChartSyncHelper.
     */
    public static void setupTrendChart(final SlipAreaChart trendChart, float closePx,
                                       final List<LineSeries<ChartPoint>> lines) {
        trendChart.setLinesData(lines);
        trendChart.setPrevClosePrice((double) closePx)
                .setChartType(ChartType.TREND)
                .setLatitudeNum(3).setLongitudeNum(2).setTopMargin(0)
                .setDisplayNumber(CHART_LEN_TREND).setMinDisplayNumber(CHART_LEN_TREND).setMaxDisplayNumber(CHART_LEN_TREND).apply();

        ChartSyncHelper.registerCursorSync(trendChart);
    }


    /**
     * Five-day variant of setupTrendChart with 5 latitude and 6 longitude lines and a
     * CHART_LEN_TREND_FIVE_DAY window; unlike the other setup methods it does not register with
     * ChartSyncHelper.
     */
    public static void setupFiveDayTrendChart(final SlipAreaChart trendChart, float closePx,
                                       final List<LineSeries<ChartPoint>> lines) {
        trendChart.setLinesData(lines);
        trendChart.setPrevClosePrice((double) closePx)
                .setChartType(ChartType.TREND5DAY)
                .setLatitudeNum(5).setLongitudeNum(6).setTopMargin(0)
                .setDisplayNumber(CHART_LEN_TREND_FIVE_DAY)
                .setMinDisplayNumber(CHART_LEN_TREND_FIVE_DAY)
                .setMaxDisplayNumber(CHART_LEN_TREND_FIVE_DAY)
                .apply();
    }

    /**
     * Wraps the stick list in a ChartDataSet, then configures a volume chart with 2 latitude and 3
     * longitude lines, top margin 60 and a CHART_LEN_VOLUME window.
     */
    public static void setupVolumeChart(final ColoredSlipStickChart volumeChart,
                                        final List<ChartEntry> datas) {
        volumeChart.setStickData(new ChartDataSet<ChartEntry>(datas));
        volumeChart.setChartType(ChartType.VOLUME).setLatitudeNum(2).setLongitudeNum(3).setTopMargin(60)
                .setDisplayNumber(CHART_LEN_VOLUME).setMinDisplayNumber(CHART_LEN_VOLUME).setMaxDisplayNumber(CHART_LEN_VOLUME).apply();

        ChartSyncHelper.registerCursorSync(volumeChart);
    }

    /**
     * Differs from setupVolumeChart only in 6 longitude lines and the CHART_LEN_VOLUME_FIVE_DAY
     * window.
     */
    public static void setupFiveDayVolumeChart(final ColoredSlipStickChart volumeChart,
                                        final List<ChartEntry> datas) {
        volumeChart.setStickData(new ChartDataSet<ChartEntry>(datas));

        volumeChart.setChartType(ChartType.VOLUME).setLatitudeNum(2).setLongitudeNum(6).setTopMargin(60)
                .setDisplayNumber(CHART_LEN_VOLUME_FIVE_DAY)
                .setMinDisplayNumber(CHART_LEN_VOLUME_FIVE_DAY)
                .setMaxDisplayNumber(CHART_LEN_VOLUME_FIVE_DAY)
                .apply();

        ChartSyncHelper.registerCursorSync(volumeChart);
    }

    /**
     * Every slot first gets a placeholder point (VALUE_NONE at time 0), then entries overwrite
     * slots from index 0 through putPoint; longer input is cut off and an empty list leaves all
     * placeholders. Example: 100 entries fill slots 0-99, and slots 100-390 stay placeholders.
     */
    public static ChartDataSet<ChartPoint> fillTrendData(List<ChartPoint> trendEntries) {
        ChartPoint chartPoints[] = new ChartPoint[CHART_LEN_TREND];

        for (int i = 0; i < chartPoints.length; ++i) {
            ChartPoint chartPoint = new ChartPoint(VALUE_NONE, 0);
            chartPoints[i] = chartPoint;
        }
        //用实际的数据覆盖
        int len = trendEntries.size();
        len = len > chartPoints.length ? chartPoints.length : len;
        for (int i = 0; i < len; i++) {
            putPoint(chartPoints, trendEntries.get(i), i);
        }
        return new ChartDataSet<ChartPoint>(Arrays.asList(chartPoints));
    }

    /**
     * Same as fillTrendData but with CHART_LEN_TREND_FIVE_DAY slots, so entries past index 394 are
     * dropped.
     */
    public static ChartDataSet<ChartPoint> fillFiveDayData(List<ChartPoint> trendEntries) {
        ChartPoint chartPoints[] = new ChartPoint[CHART_LEN_TREND_FIVE_DAY];

        for (int i = 0; i < chartPoints.length; ++i) {
            ChartPoint chartPoint = new ChartPoint(VALUE_NONE, 0);
            chartPoints[i] = chartPoint;
        }
        //用实际的数据覆盖
        int len = trendEntries.size();
        len = len > chartPoints.length ? chartPoints.length : len;
        for (int i = 0; i < len; i++) {
            putPoint(chartPoints, trendEntries.get(i), i);
        }
        return new ChartDataSet<ChartPoint>(Arrays.asList(chartPoints));
    }

    /**
     * Indices outside the array are ignored. An entry with zero volume becomes a placeholder that
     * keeps its own time but carries VALUE_NONE instead of its price; any other entry is copied
     * into a new ChartPoint with value, time, volume and turnover.
     */
    private static void putPoint(ChartPoint[] points, ChartPoint entry, int index) {
        if (index >= 0 && index < points.length) {
            if (entry.getVolume() == 0) {
                points[index] = new ChartPoint(VALUE_NONE, entry.getTime());
            } else {
                points[index] = new ChartPoint(entry.value, entry.time, entry.volume, entry.turnover);
            }
        }
    }

    /**
     * Stores record i as a stick holding its turnover volume, 0, its tick time and the flag; index
     * i must be valid in both the array and the list.
     */
    private static void putStick(ChartEntry[] stickEntries, List<MarketNormalEntity> marketNormalEntities, int i, int flag) {
        stickEntries[i] = new CandleEntry(marketNormalEntities.get(i).turnover_volume, 0
                , marketNormalEntities.get(i).tick_at, flag);
    }

    /**
     * Compares record i with the previous record's close, or with closePx for index 0; a zero
     * change counts as positive, and an index past the list or a null record defaults to positive.
     * Example: closePx 10.0, closes 10.2 then 10.1: index 0 gives 0.2 >= 0, positive; index 1
     * gives -0.1, negative.
     */
    private static int resolveStickFlag(List<MarketNormalEntity> marketNormalEntities, double closePx, int positiveFlag, int negativeFlag, int i) {
        if (i < marketNormalEntities.size() && marketNormalEntities.get(i) != null) {
            if (i == 0){
                if (marketNormalEntities.get(i).close_px - closePx >= 0) {
                    return positiveFlag;
                } else return negativeFlag;
            } else {
                if (marketNormalEntities.get(i).close_px - marketNormalEntities.get(i-1).close_px >= 0) {
                    return positiveFlag;
                } else return negativeFlag;
            }
        }
        //默认为正
        return positiveFlag;
    }

    /**
     * {@link MarketNormalEntity} to {@link ChartEntry} List
     *
     * @param marketNormalEntities 大盘接口拿到的 market 数据
     * @return {@link ChartEntry} List
     */
    public static List<ChartEntry> toTrendStickList(List<MarketNormalEntity> marketNormalEntities, double closePx) {
        // Pre-fills every slot with a placeholder candle (VALUE_NONE, VALUE_NONE, time 0, flag 0),
        // so the list is always CHART_LEN_TREND long; then real sticks overwrite the first slots,
        // and records beyond that length are ignored.
        ChartEntry[] stickEntries = new ChartEntry[CHART_LEN_TREND];
        for (int i = 0; i < stickEntries.length; i++) {
            ChartEntry marketNormalEntity = new CandleEntry(VALUE_NONE, VALUE_NONE
                    , 0, 0);
            stickEntries[i] = marketNormalEntity;
        }
        int len = marketNormalEntities.size();
        len = len > stickEntries.length ? stickEntries.length : len;
        for (int i = 0; i < len; i++) {
            final int flag = resolveStickFlag(marketNormalEntities, closePx, CHART_FLAG_STICK_POSITIVE, CHART_FLAG_STICK_NEGATIVE, i);
            if (i == 0) {
                putStick(stickEntries, marketNormalEntities, i, flag);
            } else {
                putStick(stickEntries, marketNormalEntities, i, flag);
            }
        }
        return Arrays.asList(stickEntries);
    }

    /**
     * {@link MarketNormalEntity} to {@link ChartEntry} List
     *
     * @param marketNormalEntities 大盘接口拿到的 market 数据
     * @return {@link ChartEntry} List
     */
    public static List<ChartEntry> toFiveDayStickList(List<MarketNormalEntity> marketNormalEntities, double closePx) {
        // Same as toTrendStickList at CHART_LEN_TREND_FIVE_DAY length. Only index 0 is compared
        // with closePx; every later record, including the first of a new day, is compared with the
        // record before it.
        ChartEntry[] stickEntries = new ChartEntry[CHART_LEN_TREND_FIVE_DAY];
        for (int i = 0; i < stickEntries.length; i++) {
            ChartEntry marketNormalEntity = new CandleEntry(VALUE_NONE, VALUE_NONE
                    , 0, 0);
            stickEntries[i] = marketNormalEntity;
        }
        int len = marketNormalEntities.size();
        len = len > stickEntries.length ? stickEntries.length : len;
        for (int i = 0; i < len; i++) {
            final int flag = resolveStickFlag(marketNormalEntities, closePx, CHART_FLAG_STICK_POSITIVE,CHART_FLAG_STICK_NEGATIVE, i);
            if (i == 0) {
                putStick(stickEntries, marketNormalEntities, i, flag);
            } else {
                putStick(stickEntries, marketNormalEntities, i, flag);
            }
        }
        return Arrays.asList(stickEntries);
    }

    /**
     * Builds one ChartPoint per record with the chosen price narrowed from double to float, plus
     * tick time, turnover volume and turnover value; the list is neither padded nor truncated.
     */
    public static List<ChartPoint> toChartPoints(List<MarketNormalEntity> marketNormalEntities, int type) {
        List<ChartPoint> resultList = new ArrayList<>();
        if (type == TYPE_AVG) {
            for(int i = 0; i < marketNormalEntities.size(); i++){
                resultList.add(new ChartPoint((float)marketNormalEntities.get(i).avg_px
                        ,marketNormalEntities.get(i).tick_at,marketNormalEntities.get(i).turnover_volume
                        ,marketNormalEntities.get(i).turnover_value));
            }
        } else if (type == TYPE_CLOSE) {
            for(int i = 0; i < marketNormalEntities.size(); i++){
                resultList.add(new ChartPoint((float) marketNormalEntities.get(i).close_px
                        , marketNormalEntities.get(i).tick_at, marketNormalEntities.get(i).turnover_volume
                        , marketNormalEntities.get(i).turnover_value));
            }
        }

        return resultList;
    }
}
