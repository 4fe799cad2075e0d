/*
 * Draws a US candlestick chart with overlay lines on the main chart and one sub-indicator pane,
 * using AKLineView's fields for charts, colors and indicator data. setData stores the bars and
 * display mode and calls updateViewVisibility. updateCandleChart and updateVolumeChart fully
 * configure the main and volume charts from stockData, while updateChartData redraws from a given
 * bar list and then replaces stockData. The stored preference "a_line_type_index" picks the
 * overlay (0 moving averages, 1 Bollinger bands), and the inherited fieldIndex picks the
 * sub-indicator (0 volume, 1 MACD, 2 KDJ, 3 RSI, 4 OBV).
 */
package com.zaltenia.marketlibrary.ui.us;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.chart.api.ChartType;
import com.zaltenia.marketlibrary.chart.data.ChartDataSet;
import com.zaltenia.marketlibrary.chart.data.ChartEntry;
import com.zaltenia.marketlibrary.chart.data.ChartPoint;
import com.zaltenia.marketlibrary.chart.data.LineSeries;
import com.zaltenia.marketlibrary.model.MarketNormalEntity;
import com.zaltenia.marketlibrary.ui.national.AKLineView;
import com.zaltenia.marketlibrary.util.ChartDataUtil;
import com.zaltenia.marketlibrary.util.ChartSeriesUtils;
import com.zaltenia.marketlibrary.util.ChartSyncHelper;
import com.zaltenia.marketlibrary.util.IndicatorSeriesBuilder;
import com.zaltenia.marketlibrary.util.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

public class USKLineView extends AKLineView {
    /**
     * Bars the charts are built from; replaced wholesale by setData and at the end of a completed
     * updateChartData, and read by refreshMainLines, updateCandleChart and updateVolumeChart.
     */
    private List<MarketNormalEntity> stockData = new ArrayList<>();

    public USKLineView(Context context) {
        super(context);
    }

    public USKLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public USKLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        // Binds the inherited chart fields to this layout's views; sideTypeLayout and lineView are
        // looked up inside sideView, so the side view must be found first.
        inflate(getContext(), R.layout.view_us_kline, this);
        sideView = this.findViewById(R.id.sov_side);
        mainChart = this.findViewById(R.id.k_chart);
        volumeChart = this.findViewById(R.id.k_volume_chart);
        macdChart = this.findViewById(R.id.k_macd_chart);
        lineChart = this.findViewById(R.id.k_line_chart);
        fuquanText = this.findViewById(R.id.tv_fuquan);
        sideTypeLayout = sideView.findViewById(R.id.ll_side_type);
        lineView = sideView.findViewById(R.id.line);
        logoView = this.findViewById(R.id.logo_kline);
    }

    public void setData(List<MarketNormalEntity> entities, boolean isFull, int index) {
        // The caller's list is copied into stockData, so later additions to or removals from that
        // list do not affect the chart.
        stockData.clear();
        stockData.addAll(entities);
        fullScreen = isFull;
        candleIndex = index;
        // The logo is shown only outside full-screen mode.
        logoView.setImageDrawable(logoImg);
        logoView.setVisibility(fullScreen ? GONE : VISIBLE);

        updateViewVisibility(candleIndex);
    }

    public void updateChartData(List<MarketNormalEntity> data, List<MarketNormalEntity> newData) {
        // Bars are padded through padOhlcvBars into a raw list, which becomes the candle data set
        // below.
        List paddedData = ChartSeriesUtils.padOhlcvBars(
                ChartDataUtil.toCandleEntries(data), false);

        // 1. Candle chart lines by the selected line type
        int lineType = PreferenceStore.getInstance().getInt("a_line_type_index", 0);
        // Values other than 0 and 1 leave the overlay lines untouched while the candles still
        // update.
        if (lineType == 0) {
            // MA lines come from the data argument, whereas the BOLL branch uses the inherited
            // mainLineData.
            List<LineSeries<ChartPoint>> lineData = ChartDataUtil.buildMaLines(data);
            if (lineData != null) {
                mainChart.updateSeries(lineData, candleIndex, 0);
            }
        } else if (lineType == 1) {
            // BOLL
            List<LineSeries<ChartPoint>> lines = IndicatorSeriesBuilder.buildBollSeries(mainLineData, lineBollUpperColor, lineBollMidColor, lineBollLowerColor, false);
            // A null BOLL series returns at once, skipping the candle update, the sub-indicator
            // and the replacement of stockData.
            if (lines == null) {
                return;
            }
            // Inside this branch the preference read again is 1, so the third argument equals the
            // line type, just as the MA branch passes 0.
            mainChart.updateSeries(lines, candleIndex, PreferenceStore.getInstance().getInt("a_line_type_index", 0));
        }
        // Candle line chart data, update display
        mainChart.updateStickData(new ChartDataSet<>(paddedData), candleIndex);
        mainChart.refresh();

        // 2. Sub-indicators
        switch (fieldIndex) {
            case 0:
                // volume
                ChartDataSet<ChartEntry> volumeData = ChartDataUtil.buildVolumeDataSet(data, false, true);
                volumeChart.updateStickData(volumeData, candleIndex);
                volumeChart.refresh();
                break;
            case 1:
                // MACD
                ChartDataSet<ChartEntry> macdDataSet = IndicatorSeriesBuilder.buildCandleSeries(macdData, false);
                // As with BOLL, each null indicator series here returns before stockData is
                // replaced, so stockData keeps its previous bars.
                if (macdDataSet == null) {
                    return;
                }
                macdChart.updateStickData(macdDataSet, candleIndex);
                macdChart.refresh();
                break;
            case 2:
                // KDJ
                List<LineSeries<ChartPoint>> lines = IndicatorSeriesBuilder.buildKdjSeries(kdjData, lineKColor, lineDColor, lineJColor, false);
                if (lines == null) {
                    return;
                }
                // KDJ, RSI and OBV share lineChart, so only the selected one is shown there at a
                // time.
                lineChart.updateLinesData(lines);
                lineChart.refresh();
                break;
            case 3:
                // RSI
                List<LineSeries<ChartPoint>> rsiLines = IndicatorSeriesBuilder.buildRsiSeries(rsiData, lineRsi6Color, lineRsi12Color, lineRsi24Color, false);
                if (rsiLines == null) {
                    return;
                }
                lineChart.updateLinesData(rsiLines);
                lineChart.refresh();
                break;
            case 4:
                // OBV
                List<LineSeries<ChartPoint>> obvLine = IndicatorSeriesBuilder.buildObvSeries(obvData, lineObvColor, false);
                if (obvLine == null) {
                    return;
                }
                lineChart.updateLinesData(obvLine);
                lineChart.refresh();
                break;
        }

        // Update data
        stockData.clear();
        // Runs only when no earlier return fired; newData, not data, becomes the list that later
        // full rebuilds read.
        stockData.addAll(newData);
    }

    @Override
    public void refreshMainLines() {
        // Line type selection
        int lineType = PreferenceStore.getInstance().getInt("a_line_type_index", 0);
        if (lineType == 0) {
            // setMainLines gets true for MA lines and false for BOLL lines; unlike
            // updateChartData, the MA lines here are built from stockData.
            List<LineSeries<ChartPoint>> lineData = ChartDataUtil.buildMaLines(stockData);
            if (lineData != null) {
                mainChart.setMainLines(lineData, true);
            }
        } else if (lineType == 1) {
            // BOLL
            List<LineSeries<ChartPoint>> lines = IndicatorSeriesBuilder.buildBollSeries(mainLineData, lineBollUpperColor, lineBollMidColor, lineBollLowerColor, false);
            // A null BOLL series returns without refreshing the main chart.
            if (lines == null) {
                return;
            }
            mainChart.setMainLines(lines, false);
        }
        mainChart.refresh();
    }

    @Override
    public void updateCandleChart() {
        // Full rebuild of the main chart from stockData, including its styling, unlike the
        // updateSeries and updateStickData path in updateChartData.
        List paddedData = ChartSeriesUtils.padOhlcvBars(
                ChartDataUtil.toCandleEntries(stockData), false);

        // Line type selection
        int lineType = PreferenceStore.getInstance().getInt("a_line_type_index", 0);
        if (lineType == 0) {
            List<LineSeries<ChartPoint>> lineData = ChartDataUtil.buildMaLines(stockData);
            if (lineData != null) {
                mainChart.setMainLines(lineData, true);
            }
        } else if (lineType == 1) {
            // BOLL
            List<LineSeries<ChartPoint>> lines = IndicatorSeriesBuilder.buildBollSeries(mainLineData, lineBollUpperColor, lineBollMidColor, lineBollLowerColor, false);
            if (lines == null) {
                return;
            }
            mainChart.setMainLines(lines, false);
        }
        // Candle line chart data, update display
        mainChart.setStickData(new ChartDataSet<>(paddedData));
        // Display range, colors and chart type of the candle chart
        mainChart.setDisplayRange(paddedData.size(), fullScreen)
                .setPositiveColor(positiveColor)
                .setNegativeColor(negativeColor)
                .setLineColor(lineColor)
                .applyStickStyle()
                .setInfoBackgroundColor(chartInfoBackgroundColor)
                .setCrossLineColor(crossLineColor)
                .setCrossBoxColor(crossBoxColor)
                .setChartTextColor(chartTextColor)
                .setDigitNum(digitNum)
                .setChartType(ChartType.K);
        // Full-screen mode uses a 3 by 3 grid, applies the full-screen style and enables the
        // crosshair only when crosshairEnabled is set; normal mode uses 3 latitude and 4 longitude
        // lines and always enables it.
        if (fullScreen) {
            mainChart.setLatitudeNum(3).setLongitudeNum(3).applyFullScreenStyle();
            if (crosshairEnabled) {
                mainChart.enableCrosshair();
            }
        } else {
            mainChart.setLatitudeNum(3).setLongitudeNum(4).enableCrosshair();
        }
        mainChart.setDrawMaxMin(true);
        mainChart.refresh();
        // Registered after the refresh, so the main chart joins cursor syncing with other charts
        // registered through ChartSyncHelper, such as the volume chart.
        ChartSyncHelper.registerCursorSync(mainChart);
    }

    @Override
    protected void updateVolumeChart() {
        // Update volume data
        ChartDataSet<ChartEntry> volumeData = ChartDataUtil.buildVolumeDataSet(stockData, false, true);
        volumeChart.setStickData(volumeData);
        // Takes its display count from the candle chart so both panes show the same number of
        // bars; this holds only if updateCandleChart has set that count first.
        volumeChart.setDisplayNumber(mainChart.getDisplayNumber())
                .setLineColor(lineColor)
                .setChartTextColor(chartTextColor)
                .setCrossLineColor(crossLineColor)
                .setCrossBoxColor(crossBoxColor)
                .setPositiveColor(positiveColor)
                .applyStickStyle()
                .setNegativeColor(negativeColor)
                .setChartType(ChartType.VOLUME)
                .setDigitNum(digitNum)
                .setLatitudeNum(2);

        // Follows the same crosshair rule as the candle chart, with a 2-row grid and 3 or 4
        // longitude lines.
        if (fullScreen) {
            volumeChart.setLongitudeNum(3).applyFullScreenStyle();
            if (crosshairEnabled) {
                volumeChart.enableCrosshair();
            }
        } else {
            volumeChart.setLongitudeNum(4).enableCrosshair();
        }
        volumeChart.refresh();
        ChartSyncHelper.registerCursorSync(volumeChart);
    }

    @Override
    protected void initCharts() {
        super.initCharts();
    }
}
