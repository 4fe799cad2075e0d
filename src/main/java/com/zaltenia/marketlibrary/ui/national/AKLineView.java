/*
 * Shows a candlestick chart with MA or BOLL lines above one of five switchable indicator
 * sub-charts: volume, MACD, KDJ, RSI or OBV. Callers store indicator data through the setters,
 * then call setCandles, which sets the visibility of the side panel and adjust label and rebuilds
 * the main chart before the sub-chart. The sub-chart reuses the main chart's display number. The
 * line type, sub-chart index and price-adjust choice are read from and written to PreferenceStore,
 * so the view reopens with the last selection. The adjust dialog and side panel report choices
 * through OnSideItemClickListener.
 */
package com.zaltenia.marketlibrary.ui.national;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.chart.ColoredSlipStickChart;
import com.zaltenia.marketlibrary.chart.GridChart;
import com.zaltenia.marketlibrary.chart.MACDChart;
import com.zaltenia.marketlibrary.chart.MASlipCandleStickChart;
import com.zaltenia.marketlibrary.chart.SlipChart;
import com.zaltenia.marketlibrary.chart.SlipLineChart;
import com.zaltenia.marketlibrary.chart.api.ChartType;
import com.zaltenia.marketlibrary.chart.data.ChartDataSet;
import com.zaltenia.marketlibrary.chart.data.ChartEntry;
import com.zaltenia.marketlibrary.chart.data.ChartPoint;
import com.zaltenia.marketlibrary.chart.data.LineSeries;
import com.zaltenia.marketlibrary.chart.event.ChartClickListener;
import com.zaltenia.marketlibrary.chart.event.IGestureListener;
import com.zaltenia.marketlibrary.data.common.SecuritiesType;
import com.zaltenia.marketlibrary.model.hs.HSCandle;
import com.zaltenia.marketlibrary.ui.base.BaseChartView;
import com.zaltenia.marketlibrary.ui.national.full.SideOptionalView;
import com.zaltenia.marketlibrary.util.ChartDataUtils3;
import com.zaltenia.marketlibrary.util.ChartSeriesUtils;
import com.zaltenia.marketlibrary.util.ChartStyle;
import com.zaltenia.marketlibrary.util.ChartSyncHelper;
import com.zaltenia.marketlibrary.util.IndicatorSeriesBuilder;
import com.zaltenia.marketlibrary.util.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

/**
 * K线图
 */

public class AKLineView extends BaseChartView implements IGestureListener, ChartClickListener {

    /**
     * Number of sub-chart choices. It matches the five slots of charts and the 0–4 range that
     * fieldIndex is clamped to.
     */
    public static final int FIELD_COUNT = 5;

    protected MASlipCandleStickChart mainChart;
    protected ColoredSlipStickChart volumeChart;
    protected MACDChart macdChart;
    protected SlipLineChart lineChart;
    protected LinearLayout sideTypeLayout;
    protected View lineView;
    protected SideOptionalView sideView;
    protected ImageView logoView;
    protected TextView fuquanText;

    protected OnSideItemClickListener sideItemClickListener;

    /**
     * Candles drawn by the main, volume and MA builders. setCandles and updateData replace its
     * contents in place rather than swapping the list.
     */
    protected List<HSCandle> candles = new ArrayList<>();
    protected List<ChartEntry> macdData;
    protected List<ChartDataSet<ChartPoint>> mainLineData;
    protected ChartDataSet<ChartPoint> obvData;
    protected List<ChartDataSet<ChartPoint>> rsiData;
    protected List<ChartDataSet<ChartPoint>> kdjData;

    protected SecuritiesType securitiesType;
    protected String symbol;

    /**
     * Sub-chart per fieldIndex: 0 volume, 1 MACD, and 2, 3 and 4 all point to the one lineChart,
     * which KDJ, RSI and OBV share.
     */
    protected SlipChart[] charts;
    /**
     * Candle period type passed in by setCandles. Values of 5 or more hide the adjust controls in
     * updateViewVisibility.
     */
    protected int candleIndex;
    /**
     * Selected sub-chart, restored from the stored preference when the view is built. initCharts
     * resets stored values above 4 to 0.
     */
    protected int fieldIndex = PreferenceStore.getInstance().getInt("a_field_index", 0);
    /**
     * Decimal places for chart labels. MACD, KDJ and RSI use one more, so the default 2 gives them
     * 3.
     */
    protected int digitNum = 2;

    protected boolean fullScreen = false;
    protected boolean showOptions = true;
    /**
     * In full screen the crosshair is enabled only when this is true. In portrait every chart
     * enables it regardless.
     */
    protected boolean crosshairEnabled;

    /**
     * Callback for side-panel and adjust-dialog choices. In this class only onTypeSelected is
     * called, from the adjust dialog.
     */
    public interface OnSideItemClickListener {
        void onTypeSelected(String type);

        void onTypeSelectedAt(String t, int i);

        void onTypeCleared(String t);
    }

    public AKLineView(Context context) {
        this(context, null);
    }

    public AKLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Views must be looked up before initCharts, because initCharts reads preferences into
     * sideView and attaches listeners to the charts.
     */
    public AKLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
        initCharts();
    }

    public void setOnSideItemClickListener(OnSideItemClickListener sideItemClickListener) {
        this.sideItemClickListener = sideItemClickListener;
    }

    public void setMainLineData(List<ChartDataSet<ChartPoint>> mainData) {
        this.mainLineData = mainData;
    }

    public void setMacdData(List<ChartEntry> macdData) {
        this.macdData = macdData;
    }

    public void setObvData(ChartDataSet<ChartPoint> obvData) {
        this.obvData = obvData;
    }

    public void setRsiData(List<ChartDataSet<ChartPoint>> rsiData) {
        this.rsiData = rsiData;
    }

    public void setKdjData(List<ChartDataSet<ChartPoint>> kdjData) {
        this.kdjData = kdjData;
    }

    /**
     * A null type falls back to the "stock" entry. This must be set before setCandles whenever
     * showOptions is true, because updateViewVisibility calls equals on it.
     */
    public void setSecuritiesType(SecuritiesType securitiesType) {
        if (securitiesType == null) {
            this.securitiesType = SecuritiesType.getObjFromTitle("stock");
        } else {
            this.securitiesType = securitiesType;
        }
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setShowOptions(boolean showOptions) {
        this.showOptions = showOptions;
    }

    /**
     * 设置数据
     *
     * @param visibleCandles 某一个屏幕内的数据
     * @param fullScreen     是否是横屏
     * @param type           K线类型
     */
    public void setCandles(List<HSCandle> visibleCandles, boolean fullScreen, int type) {
        // Copies rather than keeps the caller's list, so later changes the caller makes to its
        // list do not reach the chart.
        candles.clear();
        candles.addAll(visibleCandles);
        this.fullScreen = fullScreen;
        this.candleIndex = type;
        logoView.setImageDrawable(logoImg);
        logoView.setVisibility(this.fullScreen ? GONE : VISIBLE);
        // Rebuilds the main chart and the selected sub-chart from the stored data, so the
        // indicator setters must be called before this.
        updateViewVisibility(this.candleIndex);
    }


    /**
     * Incremental refresh that passes candleIndex to updateSeries and updateStickData instead of
     * rebuilding styles. The lines and bars come from the candles argument, and the candles field
     * is swapped for filteredCandles only at the very end.
     */
    public void updateData(List<HSCandle> candles, List<HSCandle> filteredCandles) {
        // K Chart
        List padded = ChartSeriesUtils.padOhlcvBars(
                ChartDataUtils3.toHsCandles(candles), false);

        // MA & BOLL
        int lineType = PreferenceStore.getInstance().getInt("a_line_type_index", 0);
        // Line type 0 draws MA lines built from candles, and 1 draws BOLL from mainLineData. Any
        // other stored value leaves the lines unchanged but still updates the bars.
        switch (lineType) {
            case 0: {
                List<LineSeries<ChartPoint>> mas = ChartSeriesUtils.buildHsMaSeries(candles);
                if (mas != null) {
                    mainChart.updateSeries(mas, candleIndex, 0);
                }
                break;
            }
            case 1: {
                List<LineSeries<ChartPoint>> boll = IndicatorSeriesBuilder.buildBollSeries(
                        mainLineData, lineBollUpperColor, lineBollMidColor, lineBollLowerColor, false);
                if (boll == null) {
                    // A null BOLL result returns from the whole method. The bars, the sub-chart
                    // and the candles field are then all left as they were.
                    return;
                }
                // The third argument is the line type. It is re-read from the preference, so here
                // it equals 1, just as case 0 passes 0.
                mainChart.updateSeries(boll, candleIndex, PreferenceStore.getInstance().getInt("a_line_type_index", 0));
                break;
            }
        }

        mainChart.updateStickData(new ChartDataSet(padded), candleIndex);
        mainChart.refresh();

        // 第一个chart
        switch (fieldIndex) {
            // Only the sub-chart chosen by fieldIndex is refreshed. An index outside 0–4 matches
            // no case and updates nothing below.
            case 0: {
                ChartDataSet<ChartEntry> vol = IndicatorSeriesBuilder.buildHsCandleSeries(
                        candles, false);
                volumeChart.updateStickData(vol, candleIndex);
                volumeChart.refresh();
                break;
            }

            case 1: {
                ChartDataSet<ChartEntry> macd = IndicatorSeriesBuilder.buildCandleSeries(macdData, false);
                if (macd == null) {
                    // As with BOLL, a null MACD result ends the method before the candles field is
                    // replaced.
                    return;
                }
                macdChart.updateStickData(macd, candleIndex);
                macdChart.refresh();
                break;
            }

            case 2: {
                List<LineSeries<ChartPoint>> kL = IndicatorSeriesBuilder.buildKdjSeries(
                        kdjData, lineKColor, lineDColor, lineJColor, false);
                if (kL == null) {
                    return;
                }
                lineChart.updateLinesData(kL);
                lineChart.refresh();
                break;
            }

            case 3: {
                List<LineSeries<ChartPoint>> rL = IndicatorSeriesBuilder.buildRsiSeries(
                        rsiData, lineRsi6Color, lineRsi12Color, lineRsi24Color, false);
                if (rL == null) {
                    return;
                }
                lineChart.updateLinesData(rL);
                lineChart.refresh();
                break;
            }

            case 4: {
                List<LineSeries<ChartPoint>> oL = IndicatorSeriesBuilder.buildObvSeries(
                        obvData, lineObvColor, false);
                if (oL == null) {
                    return;
                }
                lineChart.updateLinesData(oL);
                lineChart.refresh();
                break;
            }
        }

        // Reached only when no builder above returned null.
        this.candles.clear();
        this.candles.addAll(filteredCandles);
    }

    public MASlipCandleStickChart getChart() {
        return mainChart;
    }

    @Override
    public void onClickIndicator() {
        // Cycles from the stored index rather than fieldIndex: 0→1→2→3→4→0, so 4 wraps to 0. The
        // new value is persisted but the charts are not redrawn here.
        int index = PreferenceStore.getInstance().getInt("a_field_index", 0);
        index = index < 4 ? index + 1 : 0;

        sideView.selectField(index);
        fieldIndex = index;
        PreferenceStore.getInstance().putInt("a_field_index", fieldIndex);
    }

    public void setDigitNum(int digitNum) {
        this.digitNum = digitNum;
    }

    @Override
    public void consumedEvent(boolean shouldInvalidate) {
        // Forwards chart gesture events to the listener held by the base view, if one is set.
        if (gestureListener != null)
            gestureListener.consumedEvent(shouldInvalidate);
    }

    @Override
    public void onClickMainChart() {
        if (marketClickListener != null) {
            // A tap on any chart forwards the current symbol to the market click listener.
            marketClickListener.onClick(symbol);
        }
    }

    public void setCrosshairEnabled(boolean enabled) {
        this.crosshairEnabled = enabled;
    }

    /**
     * 0 shows the "no adjust" label, 1 and 2 the other two adjust labels. Any other value leaves
     * the text unchanged.
     */
    protected void setFuquanType(int fuquanType) {
        switch (fuquanType) {
            case 0:
                fuquanText.setText(getResources().getString(R.string.market_no_fu_quan));
                break;
            case 1:
                fuquanText.setText(getResources().getString(R.string.market_qian_fu_quan));
                break;
            case 2:
                fuquanText.setText(getResources().getString(R.string.market_hou_fu_quan));
                break;
        }
    }

    protected void initViews() {
        // Inflates the layout into this view. The type row and divider are then looked up inside
        // sideView rather than the root.
        View view = inflate(getContext(), R.layout.view_a_kline, this);

        sideView = (SideOptionalView) view.findViewById(R.id.sov_side);
        mainChart = (MASlipCandleStickChart) view.findViewById(R.id.k_chart);
        volumeChart = (ColoredSlipStickChart) view.findViewById(R.id.k_volume_chart);
        macdChart = (MACDChart) view.findViewById(R.id.k_macd_chart);
        lineChart = (SlipLineChart) view.findViewById(R.id.k_line_chart);
        fuquanText = (TextView) view.findViewById(R.id.tv_fuquan);
        sideTypeLayout = (LinearLayout) sideView.findViewById(R.id.ll_side_type);
        lineView = sideView.findViewById(R.id.line);
        logoView = (ImageView) view.findViewById(R.id.logo_kline);
    }

    protected void initCharts() {
        // Indices must line up with fieldIndex values. showSelectedChart indexes this array
        // directly.
        charts = new SlipChart[]{volumeChart, macdChart, lineChart, lineChart, lineChart};

        // The stored adjust type defaults to 1. showAdjustDialog uses the same default, so the
        // panel and the dialog agree on a first run.
        int fuquan = PreferenceStore.getInstance().getInt("a_type_index", 1);
        sideView.setTypeSelected(fuquan);
        int lineTypeIndex = PreferenceStore.getInstance().getInt("a_line_type_index", 0);
        sideView.setLineTypeSelected(lineTypeIndex);

        // Resets a stored index above 4 to 0 and persists it, so a bad stored value is not
        // reloaded next time.
        if (fieldIndex > 4) {
            fieldIndex = 0;
            PreferenceStore.getInstance().putInt("a_field_index", fieldIndex);
        }
        sideView.setFieldSelected(fieldIndex);

        bindSideItemListener();

        mainChart.setOnChartClickListener(this);
        mainChart.setOnChartGestureListener(this);
        // Because lineChart fills three slots, it is given these listeners three times.
        for (GridChart chart : charts) {
            chart.setOnChartClickListener(this);
            chart.setOnChartGestureListener(this);
        }

        bindClickListeners();
        // Colours are applied after a 20 ms post rather than during construction.
        postApplyColors();
    }

    /** 设置各种不同的图 */

    public void updateCharts() {
        // Unlike initCharts, this clamp updates the side panel but does not persist the reset.
        if (fieldIndex > 4) {
            fieldIndex = 0;
            sideView.setFieldSelected(fieldIndex);
        }

        switch (fieldIndex) {
            case 0:
                updateVolumeChart();
                break;
            case 1:
                updateMacdChart();
                break;
            case 2:
            case 3:
                // KDJ and RSI share one method that switches on fieldIndex again to choose the
                // builder.
                updateOscillatorCharts();
                break;
            case 4:
                updateObvChart();
                break;
        }
        // Runs even when the selected builder returned early, so the previous data on that chart
        // is shown.
        showSelectedChart();
    }

    protected void updateVolumeChart() {
        // Built from the candles field, so setCandles or updateData must have filled it first.
        ChartDataSet<ChartEntry> vol = IndicatorSeriesBuilder.buildHsCandleSeries(candles, false);
        volumeChart.setStickData(vol);
        volumeChart
                .setDisplayNumber(mainChart.getDisplayNumber())
                .setLineColor(lineColor)
                .setTextColor(chartTextColor)
                .setCrossLineColor(crossLineColor)
                .setCrossBoxColor(crossBoxColor)
                .setPositiveColor(positiveColor).applyStickStyle()
                .setNegativeColor(negativeColor)
                .setChartType(ChartType.VOLUME)
                .setDigitNum(digitNum)
                .setLatitudeNum(2);

        if (fullScreen) {
            volumeChart.setLongitudeNum(3).applyFullScreenStyle();
            if (crosshairEnabled) {
                volumeChart.enableCrosshair();
            }
        } else {
            // Portrait uses four longitude lines against three in full screen, and always enables
            // the crosshair.
            volumeChart.setLongitudeNum(4).enableCrosshair();
        }

        volumeChart.refresh();

        // Registers the chart so its crosshair cursor is synced with the other registered charts.
        ChartSyncHelper.registerCursorSync(volumeChart);
    }

    private void updateMacdChart() {
        ChartDataSet<ChartEntry> macd = IndicatorSeriesBuilder.buildCandleSeries(macdData, false);
        // A null build leaves the MACD chart with its previous data and styling.
        if (macd == null) {
            return;
        }

        macdChart.setStickData(macd);
        macdChart.setDeaColor(lineMacdDeaColor)
                .setDiffColor(lineMacdDiffColor)
                .setDisplayNumber(mainChart.getDisplayNumber())
                .setPositiveColor(positiveColor).setNegativeColor(negativeColor)
                .setLineColor(lineColor)
                .applyStickStyle()
                .setTextColor(chartTextColor)
                .setChartType(ChartType.MACD)
                .setCrossLineColor(crossLineColor)
                .setCrossBoxColor(crossBoxColor)
                .setDigitNum(digitNum + 1)
                .setLatitudeNum(2);

        if (fullScreen) {
            // In full screen the longitude count drops to 3. The crosshair is then enabled only
            // when crosshairEnabled is true, as in the other charts.
            macdChart.setLongitudeNum(3).applyFullScreenStyle().applyFullScreenStyle();
            if (crosshairEnabled) {
                macdChart.enableCrosshair();
            }
        } else {
            macdChart.setLongitudeNum(4).enableCrosshair();
        }

        macdChart.refresh();

        ChartSyncHelper.registerCursorSync(macdChart);
    }

    // KDJ \ RSI
    private void updateOscillatorCharts() {
        List<LineSeries<ChartPoint>> lines;
        switch (fieldIndex) {
            case 2: {
                lines = IndicatorSeriesBuilder.buildKdjSeries(
                        kdjData, lineKColor, lineDColor, lineJColor, false);
                if (lines == null) {
                    return;
                }
                updateLineChart(lines, ChartType.KDJ);
                break;
            }
            case 3: {
                lines = IndicatorSeriesBuilder.buildRsiSeries(
                        rsiData, lineRsi6Color, lineRsi12Color, lineRsi24Color, false);
                if (lines == null) {
                    return;
                }
                updateLineChart(lines, ChartType.RSI);
                break;
            }
        }
    }

    // OBV
    private void updateObvChart() {
        List<LineSeries<ChartPoint>> obvLines = IndicatorSeriesBuilder.buildObvSeries(
                obvData, lineObvColor, false);
        if (obvLines == null) {
            return;
        }
        // An empty OBV list changes nothing on lineChart. OBV labels use digitNum, unlike KDJ and
        // RSI, which add one.
        if (obvLines.size() > 0) {
            lineChart
                    .setDisplayNumber(mainChart.getDisplayNumber())
                    .applyLineStyle()
                    .setLineColor(lineColor)
                    .setTextColor(chartTextColor)
                    .setCrossLineColor(crossLineColor)
                    .setCrossBoxColor(crossBoxColor)
                    .setChartType(ChartType.OBV)
                    .setDigitNum(digitNum);

            lineChart.setLinesData(obvLines);

            if (fullScreen) {
                // OBV uses a single latitude line, like KDJ and RSI, while volume and MACD use
                // two.
                lineChart.setLatitudeNum(1).setLongitudeNum(3).applyFullScreenStyle();
                if (crosshairEnabled) {
                    lineChart.enableCrosshair();
                }
            } else {
                lineChart.setLatitudeNum(1).setLongitudeNum(4).enableCrosshair();
            }

            lineChart.refresh();

            ChartSyncHelper.registerCursorSync(lineChart);
        }
    }

    private void updateLineChart(List<LineSeries<ChartPoint>> lineDataSet,
                                 ChartType type) {
        // An empty series list leaves the previous KDJ, RSI or OBV lines on the shared chart.
        if (lineDataSet.size() < 1) {
            return;
        }

        lineChart
                .setDisplayNumber(mainChart.getDisplayNumber())
                .applyLineStyle()
                .setLineColor(lineColor)
                .setTextColor(chartTextColor)
                .setCrossLineColor(crossLineColor)
                .setCrossBoxColor(crossBoxColor)
                .setChartType(type)
                .setDigitNum(digitNum + 1);

        lineChart.setLinesData(lineDataSet);

        if (fullScreen) {
            lineChart.setLatitudeNum(1).setLongitudeNum(3).applyFullScreenStyle();
            if (crosshairEnabled) {
                lineChart.enableCrosshair();
            }
        } else {
            lineChart.setLatitudeNum(1).setLongitudeNum(4).enableCrosshair();
        }

        lineChart.refresh();

        ChartSyncHelper.registerCursorSync(lineChart);
    }

    // MA & BOLL
    public void refreshMainLines() {
        // Rebuilds only the MA or BOLL overlay, without touching the bars. The second argument to
        // setMainLines is true for MA and false for BOLL.
        int lineType = PreferenceStore.getInstance().getInt("a_line_type_index", 0);
        switch (lineType) {
            case 0: {
                List<LineSeries<ChartPoint>> mas = ChartSeriesUtils.buildHsMaSeries(candles);
                if (mas != null) {
                    mainChart.setMainLines(mas, true);
                }
                break;
            }
            case 1: {
                List<LineSeries<ChartPoint>> boll = IndicatorSeriesBuilder.buildBollSeries(
                        mainLineData, lineBollUpperColor, lineBollMidColor, lineBollLowerColor, false);
                if (boll == null) {
                    // A null BOLL result returns before refresh, so the old lines stay on screen.
                    return;
                }
                mainChart.setMainLines(boll, false);
                break;
            }
        }
        mainChart.refresh();
    }

    /**
     * Full rebuild of the main chart: padded bars, MA or BOLL overlay, display range and style.
     * The sub-charts later copy its display number.
     */
    public void updateCandleChart() {
        // K Chart
        List padded = ChartSeriesUtils.padOhlcvBars(
                ChartDataUtils3.toHsCandles(candles), false);

        // MA & BOLL
        int lineType = PreferenceStore.getInstance().getInt("a_line_type_index", 0);
        switch (lineType) {
            case 0: {
                List<LineSeries<ChartPoint>> mas = ChartSeriesUtils.buildHsMaSeries(candles);
                if (mas != null) {
                    mainChart.setMainLines(mas, true);
                }
                break;
            }
            case 1: {
                List<LineSeries<ChartPoint>> boll = IndicatorSeriesBuilder.buildBollSeries(
                        mainLineData, lineBollUpperColor, lineBollMidColor, lineBollLowerColor, false);
                if (boll == null) {
                    // As in refreshMainLines, a null BOLL result returns here, before the bars are
                    // set and before the cursor sync is registered.
                    return;
                }
                mainChart.setMainLines(boll, false);
                break;
            }
        }

        mainChart.setStickData(new ChartDataSet<>(padded));
        mainChart.setDisplayRange(padded.size(), fullScreen).setPositiveColor(positiveColor).setNegativeColor(negativeColor).setLineColor(lineColor)
                .applyStickStyle().setInfoBackgroundColor(chartInfoBackgroundColor).setCrossLineColor(crossLineColor).setCrossBoxColor(crossBoxColor).setTextColor(chartTextColor)
                .setDigitNum(digitNum).setChartType(ChartType.K);

        if (fullScreen) {
            mainChart.setLatitudeNum(3).setLongitudeNum(3).applyFullScreenStyle();
            if (crosshairEnabled) {
                mainChart.enableCrosshair();
            }
        } else {
            mainChart.setLatitudeNum(3).setLongitudeNum(4).enableCrosshair();
        }

        // Turns on the max/min markers, whose text colour applyColors sets.
        mainChart.setDrawMaxMin(true);

        mainChart.refresh();

        ChartSyncHelper.registerCursorSync(mainChart);
    }

    protected void showSelectedChart() {
        // Hides every visible sub-chart first. Because lineChart fills three slots, it may be
        // hidden and then shown again by the next line.
        for (View sc : charts) {
            if (sc.getVisibility() == VISIBLE) {
                sc.setVisibility(GONE);
            }
        }
        // fieldIndex must be 0–4 here. updateCharts clamps values above 4 before calling this.
        charts[fieldIndex].setVisibility(VISIBLE);
        // Links the main chart with the shown sub-chart, then aligns that sub-chart with the chart
        // it is bound to.
        ChartStyle.bindAllCharts(mainChart, charts[fieldIndex]);
        ChartStyle.alignWithBoundChart(charts[fieldIndex]);
    }

    private void bindSideItemListener() {
        sideView.setSideItemClickListener(new AKLineSideOptionListener(this));
    }

    protected void bindClickListeners() {
        fuquanText.setOnClickListener(v -> showAdjustDialog());
    }

    private void showAdjustDialog() {
        // Pre-selects the stored adjust type, default 1. The title is empty.
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle("")
                .setSingleChoiceItems(new CharSequence[]{
                                getResources().getString(R.string.market_no_fu_quan),
                                getResources().getString(R.string.market_qian_fu_quan),
                                getResources().getString(R.string.market_hou_fu_quan),
                        }, PreferenceStore.getInstance().getInt("a_type_index", 1),
                        this::onFuquanSelected)
                .create();
        dialog.show();
    }

    private void onFuquanSelected(DialogInterface dialog, int which) {
        // Without a listener, a choice is neither saved nor applied, and the dialog stays open.
        if (sideItemClickListener != null) {
            // Saved before notifying, so a listener that reloads data reads the new adjust type. 0
            // sends an empty type, 1 "backward" and 2 "forward".
            PreferenceStore.getInstance().putInt("a_type_index", which);
            switch (which) {
                case 0:
                    setFuquanType(0);
                    sideItemClickListener.onTypeSelected("");
                    break;
                case 1:
                    setFuquanType(1);
                    sideItemClickListener.onTypeSelected("backward");
                    break;
                case 2:
                    setFuquanType(2);
                    sideItemClickListener.onTypeSelected("forward");
                    break;
            }
            dialog.dismiss();
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Each time the view becomes visible, the label is re-read from the preference, so a
        // change made elsewhere is shown.
        if (visibility == VISIBLE) {
            int fuquan = PreferenceStore.getInstance().getInt("a_type_index", 1);
            setFuquanType(fuquan);
        }
    }

    private void applyColors() {
        sideView.setTabLayoutUnselectedColor(tabLayoutUnselectedColor);
        sideView.setTabLayoutSelectedColor(tabLayoutSelectedColor);
        sideView.setLineColor(lineColor);
        // The main chart's max/min marker text takes the colour inherited from the base view.
        mainChart.setMaxMinTextColor(maxMinSignColor);
    }

    private void postApplyColors() {
        // Runs applyColors on the view's message queue 20 ms later instead of inside the
        // constructor.
        postDelayed(this::applyColors, 20L);
    }

    /**
     * 根据横竖屏，设置不同表格的显示与隐藏
     *
     * @param type K线类型
     */
    protected void updateViewVisibility(int type) {
        // 横屏
        if (fullScreen) {
            // Full screen hides the side panel. The adjust label is shown only when options are
            // on, type is below 5 and the security is not FUND; for example, type 5 hides it.
            sideView.setVisibility(GONE);
            if (showOptions) {
                fuquanText.setVisibility(type >= 5 || securitiesType.equals(SecuritiesType.FUND)
                        ? GONE : VISIBLE);
            } else {
                fuquanText.setVisibility(GONE);
            }
        } else {
            // 竖屏
            sideView.setVisibility(VISIBLE);
            // Portrait hides the adjust label and applies the same rule to the side panel's type
            // row and divider.
            fuquanText.setVisibility(GONE);
            if (showOptions) {
                sideTypeLayout.setVisibility(type >= 5 || securitiesType.equals(SecuritiesType.FUND)
                        ? GONE : VISIBLE);
                lineView.setVisibility(type >= 5 || securitiesType.equals(SecuritiesType.FUND)
                        ? GONE : VISIBLE);
            } else {
                sideTypeLayout.setVisibility(GONE);
                lineView.setVisibility(GONE);
            }
            sideView.setBackgroundColor(tabLayoutBackgroundColor);
        }
        // The main chart is rebuilt before the sub-chart, because updateCharts copies its display
        // number.
        updateCandleChart();
        updateCharts();
    }
}
