/*
 * Daily K-line chart for Hong Kong securities, built on AKLineView but drawn from its own list of
 * quote entities. setKLineData stores the list, the index-or-stock flag, the full-screen flag and
 * the visible candle count without drawing anything. updateCandleChart and updateVolumeChart then
 * build the main and volume charts from that list, and refreshMainLines redraws only the overlay
 * lines. updateCharts draws an older list into the existing charts and only then swaps in the
 * newer list. The overlay follows the stored preference "a_line_type_index": 0 draws moving
 * averages from the entities, 1 draws Bollinger bands from the inherited mainLineData.
 */
package com.zaltenia.marketlibrary.ui.hk;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.chart.api.ChartType;
import com.zaltenia.marketlibrary.chart.data.ChartDataSet;
import com.zaltenia.marketlibrary.chart.data.ChartEntry;
import com.zaltenia.marketlibrary.chart.data.ChartPoint;
import com.zaltenia.marketlibrary.chart.data.LineSeries;
import com.zaltenia.marketlibrary.model.MarketNormalEntity;
import com.zaltenia.marketlibrary.model.NormalKTrendEntity;
import com.zaltenia.marketlibrary.ui.national.AKLineView;
import com.zaltenia.marketlibrary.util.ChartDataUtil;
import com.zaltenia.marketlibrary.util.ChartSeriesUtils;
import com.zaltenia.marketlibrary.util.ChartSyncHelper;
import com.zaltenia.marketlibrary.util.IndicatorSeriesBuilder;
import com.zaltenia.marketlibrary.util.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

/*
 * 港股走势全屏版的日K部分
 */

public class HKKLineView extends AKLineView {

    /**
     * The entity list that all chart builders read; it is only ever cleared and refilled as a
     * whole.
     */
    private List<MarketNormalEntity> entityList = new ArrayList<>();

    /**
     * False only for securities_type "index"; passed to the volume dataset builder.
     */
    private boolean isStockType = true;

    public void setKLineData(NormalKTrendEntity normalKTrendEntity, List<MarketNormalEntity> marketNormalEntityList, boolean isFullScreen, int dataVisibleCount) {
        // securities_type must not be null here, since calling equals on null throws.
        isStockType = !normalKTrendEntity.securities_type.equals("index");
        entityList.clear();
        entityList.addAll(marketNormalEntityList);
        fullScreen = isFullScreen;
        // Visible candle count, later passed as the position argument to every updateSeries and
        // updateStickData call.
        candleIndex = dataVisibleCount;

        logoView.setImageDrawable(logoImg);

        // The logo shows only in the embedded layout and is hidden in full screen.
        logoView.setVisibility(fullScreen ? GONE : VISIBLE);
        updateViewVisibility(candleIndex);
    }

    //用传入的数据更新主图和副图（MACD，KDJ...)，然后替换保存的数据
    public void updateCharts(NormalKTrendEntity normalKTrendEntity, List<MarketNormalEntity> oldTrendEntityList, List<MarketNormalEntity> trendEntityList) {
        // Built from the old list, so what gets drawn is oldTrendEntityList, not the list that is
        // stored afterwards.
        List barList = ChartDataUtil.toCandleEntries(oldTrendEntityList);
        barList = ChartSeriesUtils.padOhlcvBars(barList, false);
        // Any preference value other than 0 or 1 draws no overlay but still updates the candles
        // below.
        int selectedLine = PreferenceStore.getInstance().getInt("a_line_type_index", 0);
        switch (selectedLine) {
            case 0: {
                final List<LineSeries<ChartPoint>> maList = ChartDataUtil.buildMaLines(oldTrendEntityList);
                if (null != maList) {
                    mainChart.updateSeries(maList, candleIndex, 0);
                }
                break;
            }
            case 1: {
                final List<LineSeries<ChartPoint>> bollingerData = IndicatorSeriesBuilder.buildBollSeries(
                        mainLineData, lineBollUpperColor, lineBollMidColor, lineBollLowerColor, false);
                // A null result returns here, which skips the candle update, the sub chart and the
                // replacement of the stored list.
                if (null == bollingerData) return;
                // The third argument is the preference index, which is 1 in this branch, while the
                // moving-average branch passes 0.
                mainChart.updateSeries(bollingerData, candleIndex,
                        PreferenceStore.getInstance().getInt("a_line_type_index", 0));
                break;
            }
            default:
                break;
        }
        // Candles are replaced after the overlay, at the same candleIndex, and a single refresh
        // draws both.
        final ChartDataSet newCandleStickDataSet = new ChartDataSet(barList);
        mainChart.updateStickData(newCandleStickDataSet, candleIndex);
        mainChart.refresh();


        // fieldIndex selects the sub chart: 0 is volume from the old list, 1 MACD, 2 KDJ, 3 RSI
        // and 4 OBV, built from indicator data held by the base class rather than from either list
        // passed in. Any other value updates no sub chart.
        switch (fieldIndex) {// 同步副图
        case 0: {
            ChartDataSet<ChartEntry> volumeDataSet =
                    ChartDataUtil.buildVolumeDataSet(oldTrendEntityList, false, isStockType);
            volumeChart.updateStickData(volumeDataSet, candleIndex);
            volumeChart.refresh();
            break;
        }
        case 1: {
            final ChartDataSet<ChartEntry> macdDataSet = IndicatorSeriesBuilder.buildCandleSeries(macdData, false);
            // As with the overlay, a null indicator set returns before the stored list is
            // replaced.
            if (null == macdDataSet) return;
            macdChart.updateStickData(macdDataSet, candleIndex);
            macdChart.refresh();
            break;
        }
        case 2: {
            final List<LineSeries<ChartPoint>> kdjDataSet = IndicatorSeriesBuilder.buildKdjSeries(
                    kdjData, lineKColor, lineDColor, lineJColor, false);
            if (null == kdjDataSet) return;
            lineChart.updateLinesData(kdjDataSet);
            lineChart.refresh();
            break;
        }
        case 3: {
            final List<LineSeries<ChartPoint>> rsiData1 = IndicatorSeriesBuilder.buildRsiSeries(
                    rsiData, lineRsi6Color, lineRsi12Color, lineRsi24Color, false);
            if (null == rsiData1) return;
            lineChart.updateLinesData(rsiData1);
            lineChart.refresh();
            break;
        }
        case 4: {
            final List<LineSeries<ChartPoint>> obvData1 = IndicatorSeriesBuilder.buildObvSeries(
                    obvData, lineObvColor, false);
            if (null == obvData1) return;
            lineChart.updateLinesData(obvData1);
            lineChart.refresh();
            break;
        }
        }
        // The new list is stored only after both charts have been drawn, so later calls to
        // refreshMainLines or updateCandleChart use it.
        entityList.clear();
        entityList.addAll(trendEntityList);

    }


    @Override
    public void refreshMainLines() {
        // Redraws only the overlay: moving averages are set with true and Bollinger bands with
        // false, and the candles are left as they are.
        int selectedLine = PreferenceStore.getInstance().getInt("a_line_type_index", 0);
        switch (selectedLine) {
            case 0: {
                final List<LineSeries<ChartPoint>> maList = ChartDataUtil.buildMaLines(entityList);
                if (null != maList) {
                    mainChart.setMainLines(maList, true);
                }
                break;
            }
            case 1: {
                final List<LineSeries<ChartPoint>> bollingerData = IndicatorSeriesBuilder.buildBollSeries(
                        mainLineData, lineBollUpperColor, lineBollMidColor, lineBollLowerColor, false);
                if (null == bollingerData) return;
                mainChart.setMainLines(bollingerData, false);
                break;
            }
            default:
                break;
        }
        mainChart.refresh();
    }

    @Override
    public void updateCandleChart() {
        // Full rebuild of the main chart from entityList, padded by padOhlcvBars before use.
        List barlist = ChartDataUtil.toCandleEntries(entityList);

        barlist = ChartSeriesUtils.padOhlcvBars(barlist, false);

        int selectedLine = PreferenceStore.getInstance().getInt("a_line_type_index", 0);
        switch (selectedLine) {
            case 0: {
                final List<LineSeries<ChartPoint>> maList = ChartDataUtil.buildMaLines(entityList);
                if (null != maList) {
                    mainChart.setMainLines(maList, true);
                }
                break;
            }
            case 1: {
                final List<LineSeries<ChartPoint>> bollingerData = IndicatorSeriesBuilder.buildBollSeries(
                        mainLineData, lineBollUpperColor, lineBollMidColor, lineBollLowerColor, false);
                if (null == bollingerData) return;
                mainChart.setMainLines(bollingerData, false);
                break;
            }
            default:
                break;
        }

        mainChart.setStickData(new ChartDataSet<>(barlist));

        // The display range is sized from the padded bar count and the full-screen flag, and the
        // chart is switched to K type.
        mainChart
                .setDisplayRange((barlist).size(), fullScreen). setPositiveColor(positiveColor).
                setNegativeColor(negativeColor).
                setLineColor(lineColor).applyStickStyle().setInfoBackgroundColor(
                chartInfoBackgroundColor).setCrossLineColor(crossLineColor).setCrossBoxColor(crossBoxColor).setChartTextColor(
                chartTextColor).setDigitNum(digitNum).setChartType(ChartType.K);
        // In full screen the grid is 3 by 3 and the crosshair is on only when crosshairEnabled is
        // set; embedded, the grid is 3 by 4 and the crosshair is always on.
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


        // Registers with ChartSyncHelper, as updateVolumeChart also does for the volume chart.
        ChartSyncHelper.registerCursorSync(mainChart);
    }

    @Override
    protected void updateVolumeChart() {
        // Uses the same entityList, and the display count below is copied from the main chart, so
        // this must run after updateCandleChart for both charts to show the same number of bars.
        final ChartDataSet<ChartEntry> volumeDataSet = ChartDataUtil.buildVolumeDataSet(entityList, false, isStockType);
        volumeChart.setStickData(volumeDataSet);
        volumeChart.setDisplayNumber(mainChart.getDisplayNumber())
                .setLineColor(lineColor)
                .setChartTextColor(chartTextColor)
                .setCrossLineColor(crossLineColor)
                .setCrossBoxColor(crossBoxColor)
                .setPositiveColor(positiveColor)
                .
                        applyStickStyle().
                        setNegativeColor(negativeColor)
                .setChartType(ChartType.VOLUME).setDigitNum(digitNum).setLatitudeNum(2);
        // Same full-screen rule as the main chart, with 3 longitude lines instead of 4 and a fixed
        // 2 latitude lines.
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

    @Override
    protected void initViews() {
        // Binds the fields inherited from AKLineView to ids in the Hong Kong layout;
        // sideTypeLayout and lineView are looked up inside sideView, so sideView must be bound
        // first.
        inflate(getContext(), R.layout.view_hk_kline, this);

        sideView = findViewById(R.id.sov_side);
        mainChart = findViewById(R.id.k_chart);
        volumeChart = findViewById(R.id.k_volume_chart);
        macdChart = findViewById(R.id.k_macd_chart);
        lineChart = findViewById(R.id.k_line_chart);
        fuquanText = findViewById(R.id.tv_fuquan);
        sideTypeLayout = sideView.findViewById(R.id.ll_side_type);
        lineView = sideView.findViewById(R.id.line);
        logoView = findViewById(R.id.logo_kline);
    }



    public HKKLineView(Context context) {
        super(context);
    }

    public HKKLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HKKLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
