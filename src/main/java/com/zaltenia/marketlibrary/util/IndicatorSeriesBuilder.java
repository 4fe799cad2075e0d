/*
 * Turns indicator, candle and price data into chart series: the three-line indicators (KDJ, RSI,
 * BOLL) share one helper that pads three data sets and wraps each as a labelled series, while the
 * OBV, candle and history-line builders handle single inputs. Padding and series creation are
 * delegated to ChartSeriesUtils, with isHK passed through unchanged.
 */
package com.zaltenia.marketlibrary.util;

import com.zaltenia.marketlibrary.chart.data.ChartDataSet;
import com.zaltenia.marketlibrary.chart.data.ChartEntry;
import com.zaltenia.marketlibrary.chart.data.ChartPoint;
import com.zaltenia.marketlibrary.chart.data.LineSeries;
import com.zaltenia.marketlibrary.model.hs.HSCandle;

import java.util.ArrayList;
import java.util.List;

public class IndicatorSeriesBuilder {
    private IndicatorSeriesBuilder() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * Returns null for null input; otherwise it needs at least three data sets, since entries 0 to
     * 2 are read and List.get throws past the end. Output order matches input order, each padded
     * set paired with its legend and level.
     */
    private static List<LineSeries<ChartPoint>> buildIndicatorSeries(List<ChartDataSet<ChartPoint>> indicatorData, int smaOneLevel, int smaTwoLevel, int smaThreeLevel, boolean isHK, String legendOne, String legendTwo, String legendThree) {
        List<LineSeries<ChartPoint>> lineChartDataList = new ArrayList<>();

        if (indicatorData == null) {
            return null;
        }

        ChartDataSet<ChartPoint> indicatorDataOne = ChartSeriesUtils.padPoints(indicatorData.get(0), isHK);
        ChartDataSet<ChartPoint> indicatorDataTwo = ChartSeriesUtils.padPoints(indicatorData.get(1), isHK);
        ChartDataSet<ChartPoint> indicatorDataThree = ChartSeriesUtils.padPoints(indicatorData.get(2), isHK);

        lineChartDataList.add(ChartSeriesUtils.createMaSeries(indicatorDataOne, legendOne, smaOneLevel));
        lineChartDataList.add(ChartSeriesUtils.createMaSeries(indicatorDataTwo, legendTwo, smaTwoLevel));
        lineChartDataList.add(ChartSeriesUtils.createMaSeries(indicatorDataThree, legendThree, smaThreeLevel));

        return lineChartDataList;
    }

    public static List<LineSeries<ChartPoint>> buildKdjSeries(List<ChartDataSet<ChartPoint>> kdjData, int smaOneLevel, int smaTwoLevel, int smaThreeLevel, boolean isHK) {
        return buildIndicatorSeries(kdjData, smaOneLevel, smaTwoLevel, smaThreeLevel, isHK, "K", "D", "J");
    }


    public static List<LineSeries<ChartPoint>> buildRsiSeries(List<ChartDataSet<ChartPoint>> rsiData, int smaOneLevel, int smaTwoLevel, int smaThreeLevel, boolean isHK) {
        return buildIndicatorSeries(rsiData, smaOneLevel, smaTwoLevel, smaThreeLevel, isHK, "RSI6", "RSI12", "RSI24");
    }

    /**
     * No null check here: the candle list goes straight to ChartDataUtils3.toVolumeBars, and the
     * resulting bars are then padded.
     */
    public static ChartDataSet<ChartEntry> buildHsCandleSeries(List<HSCandle> hsCandles, boolean isHK) {
        List<ChartEntry> entries = ChartSeriesUtils.padOhlcvBars(ChartDataUtils3.toVolumeBars(hsCandles), isHK);
        return new ChartDataSet<>(entries);
    }

    public static List<LineSeries<ChartPoint>> buildBollSeries(List<ChartDataSet<ChartPoint>> bollData, int smaOneLevel, int smaTwoLevel, int smaThreeLevel, boolean isHK) {
        return buildIndicatorSeries(bollData, smaOneLevel, smaTwoLevel, smaThreeLevel, isHK, "UPPER", "MID", "LOWER");
    }

    /**
     * Null input returns null before padding; otherwise the padded bars are wrapped in a new data
     * set.
     */
    public static ChartDataSet<ChartEntry> buildCandleSeries(List<ChartEntry> data, boolean isHK) {
        if (data == null) {
            return null;
        }
        List<ChartEntry> candleData = ChartSeriesUtils.padOhlcBars(data, isHK);
        return new ChartDataSet<>(candleData);
    }

    public static List<LineSeries<ChartPoint>> buildObvSeries(ChartDataSet<ChartPoint> obvData, int smaLevel, boolean isHK) {
        List<LineSeries<ChartPoint>> obvChartDataList = new ArrayList<>();
        if (obvData == null) {
            return null;
        }
        // Uses padPointsFloor rather than the padPoints used by the three-line indicators, and
        // yields a one-element list labelled OBV.
        ChartDataSet<ChartPoint> obvDataNew = ChartSeriesUtils.padPointsFloor(obvData, isHK);
        obvChartDataList.add(ChartSeriesUtils.createMaSeries(obvDataNew, "OBV", smaLevel));
        return obvChartDataList;
    }

    /**
     * One point per candle from its open price, narrowed to float, and its min time; unlike the
     * other builders this data is not padded, and a null list throws. An empty list gives a series
     * over an empty point set.
     */
    public static List<LineSeries<ChartPoint>> buildLineSeries(List<HSCandle> data, int smaLevel) {
        List<LineSeries<ChartPoint>> maCharData = new ArrayList<>();
        String sma = "k_history_line";
        ChartDataSet<ChartPoint> mlist = new ChartDataSet<>();
        for (int i = 0; i < data.size(); i++) {
            mlist.add(new ChartPoint((float) data.get(i).getOpenPx(), data.get(i).getMinTime()));
        }
        maCharData.add(ChartSeriesUtils.createMaSeries(mlist, sma, smaLevel));
        return maCharData;
    }
}
