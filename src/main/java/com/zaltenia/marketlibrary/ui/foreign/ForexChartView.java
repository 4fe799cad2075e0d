/*
 * Draws a forex candlestick chart with a period tab strip, a main ForexChart and one indicator sub
 * chart (MACD, KDJ or RSI) below it. initViews inflates the layout and initChart restores the
 * saved period and indicator and wires listeners; loadChart then sets the symbol and asks
 * ForexChartPresenter for bars. The presenter hands indicator data to the setCandleData,
 * setKdjSeries, setSecondarySeries and setLineSeries setters, and bars to setKLineData for a full
 * render or appendKLineData for a page fetched by loadMore. Those two read whatever indicator data
 * the setters last stored. PreferenceStore keys hold the period, overlay type and indicator across
 * sessions.
 */
package com.zaltenia.marketlibrary.ui.foreign;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.util.ChartDataUtils3;
import com.zaltenia.marketlibrary.util.ChartSeriesUtils;
import com.zaltenia.marketlibrary.util.ChartStyle;
import com.zaltenia.marketlibrary.util.ChartSyncHelper;
import com.zaltenia.marketlibrary.util.IndicatorSeriesBuilder;
import com.zaltenia.marketlibrary.util.PreferenceStore;
import com.zaltenia.marketlibrary.chart.ForexChart;
import com.zaltenia.marketlibrary.chart.MACDChart;
import com.zaltenia.marketlibrary.chart.SlipChart;
import com.zaltenia.marketlibrary.chart.SlipLineChart;
import com.zaltenia.marketlibrary.chart.api.ChartType;
import com.zaltenia.marketlibrary.chart.data.ChartDataSet;
import com.zaltenia.marketlibrary.chart.data.ChartEntry;
import com.zaltenia.marketlibrary.chart.data.ChartPoint;
import com.zaltenia.marketlibrary.chart.data.LineSeries;
import com.zaltenia.marketlibrary.chart.event.ChartClickListener;
import com.zaltenia.marketlibrary.chart.event.IGestureListener;
import com.zaltenia.marketlibrary.model.forex.ForexKLineEntity;
import com.zaltenia.marketlibrary.ui.base.BaseChartView;
import com.zaltenia.marketlibrary.ui.foreign.full.ForexSideOptionalView;
import com.zaltenia.marketlibrary.ui.national.detail.NormalLongPressFullInfoView;
import com.zaltenia.marketlibrary.ui.national.detail.NormalLongPressInfoView;
import com.zaltenia.marketlibrary.widget.tablayout.TabLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class ForexChartView extends BaseChartView implements View.OnClickListener,
        IGestureListener, ChartClickListener, ForexChartPresenter.ChartView {

    private static final int DEFAULT_LIMIT = 300;

    protected LinearLayout parentLayout;
    private LinearLayout tabContainer;
    protected TabLayout tabLayout;

    private FrameLayout bottomLayout;

    protected ForexChart forexChart;

    private ImageView logoView;
    private ImageView typeImageView;
    private ProgressBar loadingView;

    /**
     * Long-press info panels, styled once in setupChartAttrs.
     */
    NormalLongPressInfoView pressInfoView;
    NormalLongPressFullInfoView pressFullInfoView;

    /**
     * Holds the raw bars last rendered, so refreshMainChart can rebuild moving-average lines
     * without a new request.
     */
    private List<ForexKLineEntity> kLineList = new ArrayList<>();

    private MACDChart macdChart;
    private SlipLineChart lineChart;
    private ForexSideOptionalView sideOptionalView;
    private View lineSideView;
    /**
     * Indexed by fieldIndex: 0 is the MACD chart, and 1 (KDJ) and 2 (RSI) both point at the same
     * line chart.
     */
    private SlipChart[] slipCharts;

    protected ForexChartPresenter presenter;
    protected String symbol;
    protected boolean simpleMode;
    private boolean keepLatest;
    private List<ChartEntry> macdData;
    private List<ChartDataSet<ChartPoint>> rsiData;
    private List<ChartDataSet<ChartPoint>> kdjData;
    private List<ChartDataSet<ChartPoint>> maData;
    /**
     * Parallel to periods and to tab positions, so one index picks the label, the tab and the bar
     * length.
     */
    private String[] periodLabels = {"1m", "5m", "15m", "30m", "1H", "2H", "4H", "1D", "1W", "1M"};
    /**
     * Bar lengths in seconds, e.g. index 7 ("1D") is 3600 * 24 = 86400.
     */
    protected long[] periods = {
            60L,
            60 * 5L,
            60 * 15L,
            60 * 30L,
            3600L,
            3600 * 2L,
            3600 * 4L,
            3600 * 24L,
            3600 * 24 * 7L,
            3600 * 24 * 30L
    };
    /**
     * Index into periods and the tab strip, restored from "forex_chart_index" with 7 (daily) as
     * default.
     */
    protected int chartIndex;
    /**
     * Selected indicator: 0 MACD, 1 KDJ, 2 RSI. This initializer runs after the superclass
     * constructor and before initViews, so initChart already sees the restored value.
     */
    protected int fieldIndex = PreferenceStore.getInstance().getInt("forex_field_index", 0);
    /**
     * Set after the first updateChart applies type and colors; setDigitNum redraws only once this
     * is true.
     */
    private boolean isInit = false;
    private int digitNum = 2;
    /**
     * Counts style changes; only chartType % 4 matters, so it can grow without bound through
     * clicks.
     */
    private int chartType = 0;
    private boolean canClick = true;

    public ForexChartView(Context context) {
        this(context, null);
    }

    public ForexChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ForexChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void updateChartTypeIcon() {
        // Maps 0 to filled candles, 1 to stroked candles, 2 to AMERICA bars, 3 to a line, e.g.
        // chartType 6 gives 2. A negative value gives a negative remainder and matches no case, so
        // nothing changes.
        switch (chartType % 4) {
            case 0:
                typeImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.stock_btntype_candles2));
                forexChart.setChartType(ChartType.K).fill();
                forexChart.setForxChartType(0);
                break;
            case 1:
                typeImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.stock_btntype_candles));
                forexChart.setChartType(ChartType.K).stroke();
                forexChart.setForxChartType(1);
                break;
            case 2:
                typeImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.stock_btntype_bars));
                forexChart.setChartType(ChartType.AMERICA);
                forexChart.setForxChartType(2);
                break;
            case 3:
                typeImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.stock_btntype_line));
                forexChart.setChartType(ChartType.TREND_FOREX);
                forexChart.setForxChartType(3);
                break;
            default:
                break;
        }
    }

    /**
     * Full render of the main chart from converted bars and moving-average lines; called by
     * setKLineData.
     */
    private void updateChart(List<ChartEntry> kEntries, List<LineSeries<ChartPoint>> lineSeries) {
        logoView.setImageDrawable(logoImg);
        logoView.setVisibility(simpleMode ? View.GONE : View.VISIBLE);
        // Overlay type from preferences: 0 draws the given moving averages, 1 builds Bollinger
        // bands from maData. A null Bollinger result returns before the bars below are set.
        switch (PreferenceStore.getInstance().getInt("forex_line_type_index", 0)) {
            case 0:
                if (lineSeries != null) {
                    forexChart.setMainLines(lineSeries, true);
                }
                break;
            case 1:
                List<LineSeries<ChartPoint>> bollSeries = IndicatorSeriesBuilder
                        .buildBollSeries(maData, lineBollUpperColor, lineBollMidColor, lineBollLowerColor, false);
                if (bollSeries == null) {
                    return;
                }
                forexChart.setMainLines(bollSeries, false);
                break;
            default:
                break;
        }
        forexChart.setCompactMode(simpleMode);
        forexChart.setChartTabIndex(chartIndex);
        // One-time style setup; a zero positive or negative color falls back to the day palette
        // resources.
        if (!isInit) {
            updateChartTypeIcon();
            forexChart.select()
                    .setPositiveCandleColor(positiveColor == 0 ? ContextCompat.getColor(getContext(), R.color.positive_day) : positiveColor)
                    .setNegativeCandleColor(negativeColor == 0 ? ContextCompat.getColor(getContext(), R.color.negative_day) : negativeColor)
                    .setLineColor(lineColor)
                    .setInfoBackgroundColor(chartInfoBackgroundColor)
                    .setCrossLineHighlightColor(crossBoxColor)
                    .setCrossLineColor(crossLineColor);
            isInit = true;
            forexChart.setForxChartType(chartType);
        }
        // Compact mode uses three vertical grid lines and a frame, with a title only when
        // keepLatest is set; full mode uses four and always a title.
        if (simpleMode) {
            forexChart.setLatitudeNum(3).setLongitudeNum(3).enableFrame();
            if (keepLatest) {
                forexChart.enableTitle();
            }
        } else {
            forexChart.setLatitudeNum(3).setLongitudeNum(4).enableTitle();
        }

        // Tabs 0 to 6 run from 1m to 4H, so they label time of day; 1D and longer label month and
        // day.
        if (tabLayout.getSelectedTabPosition() <= 6) {
            forexChart.setDateFormat("HH:mm");
        } else {
            forexChart.setDateFormat("MM-dd");
        }
        forexChart.setDisplayAt(kEntries.size(), simpleMode)
                .setDecimalPlaces(digitNum);
        forexChart.setStickData(new ChartDataSet<ChartEntry>(kEntries));
        // Scrolling to the edge calls loadMore, which requests another page for the same symbol
        // and period.
        forexChart.setOnLoadMoreListener(this::loadMore);
        ChartSyncHelper.registerCursorSync(forexChart);
    }

    /**
     * Redraws moving averages or Bollinger bands over the bars already shown, using kLineList;
     * reached through refreshChart.
     */
    private void refreshMainChart() {
        List<LineSeries<ChartPoint>> lineSeries = ChartSeriesUtils.buildMaSeries(kLineList);
        switch (PreferenceStore.getInstance().getInt("forex_line_type_index", 0)) {
            case 0:
                if (lineSeries != null) {
                    forexChart.setMainLines(lineSeries, true);
                }
                break;
            case 1:
                List<LineSeries<ChartPoint>> bollSeries = IndicatorSeriesBuilder
                        .buildBollSeries(maData, lineBollUpperColor, lineBollMidColor, lineBollLowerColor, false);
                if (bollSeries == null) {
                    return;
                }
                forexChart.setMainLines(bollSeries, false);
                break;
            default:
                break;
        }
        forexChart.refresh();
    }

    private void bindChartListeners() {
        typeImageView.setOnClickListener(this);
        forexChart.setOnChartClickListener(this);
        forexChart.setOnChartGestureListener(this);
        for (SlipChart slipChart : slipCharts) {
            slipChart.setOnChartClickListener(this);
            slipChart.setOnChartGestureListener(this);
        }
    }

    /**
     * Shows the side selector only in full mode, then draws and reveals the sub chart for
     * fieldIndex.
     */
    private void updateVisibility() {
        if (simpleMode) {
            sideOptionalView.setVisibility(View.GONE);
            lineSideView.setVisibility(View.GONE);
        } else {
            sideOptionalView.setVisibility(View.VISIBLE);
            lineSideView.setVisibility(View.GONE);
            lineSideView.setBackgroundColor(lineColor);
            sideOptionalView.setBackgroundColor(tabLayoutBackgroundColor);
        }

        // A saved index beyond 2 has no sub chart, so it falls back to MACD and the side selector
        // is synced to match.
        if (fieldIndex > 2) {
            fieldIndex = 0;
            sideOptionalView.setFieldSelected(fieldIndex);
        }

        switch (fieldIndex) {
            case 0:
                updateMacdChart();
                break;
            case 1:
            // KDJ and RSI share one path; updateSubChart chooses the series by fieldIndex again.
            case 2:
                updateSubChart();
                break;
            default:
                break;
        }
        showSubChart();
    }

    /**
     * Builds KDJ or RSI lines from stored data; a null build leaves the line chart as it was.
     */
    private void updateSubChart() {
        List<LineSeries<ChartPoint>> lineSeries;
        switch (fieldIndex) {
            case 1:
                lineSeries = IndicatorSeriesBuilder.buildKdjSeries(kdjData, lineKColor, lineDColor, lineJColor, false);
                if (lineSeries == null) {
                    return;
                }
                updateLineChart(lineSeries, ChartType.KDJ);
                break;
            case 2:
                lineSeries = IndicatorSeriesBuilder.buildRsiSeries(rsiData, lineRsi6Color, lineRsi12Color, lineRsi24Color, false);
                if (lineSeries == null) {
                    return;
                }
                updateLineChart(lineSeries, ChartType.RSI);
                break;
            default:
                break;
        }
    }

    private void updateLineChart(List<LineSeries<ChartPoint>> lineSeries, final ChartType chartType) {
        // An empty series list returns early and keeps the lines already drawn.
        if (lineSeries.size() <= 0) {
            return;
        }
        // Takes the main chart's display number so sub chart rows align with the candles above;
        // decimals are one more than prices, e.g. 6 when digitNum is 5.
        lineChart.setDisplayNumber(forexChart.getDisplayNumber())
                .invert()
                .setLineColor(lineColor)
                .setTextColor(chartTextColor)
                .setCrossLineColor(crossLineColor)
                .setCrossLineHighlightColor(crossBoxColor)
                .setChartType(chartType)
                .select()
                .setDecimalPlaces(digitNum + 1);
        lineChart.setLinesData(lineSeries);
        if (simpleMode) {
            lineChart.setLatitudeNum(1).setLongitudeNum(3).enableFrame();
            if (keepLatest) {
                lineChart.enableTitle();
            }
        } else {
            lineChart.setLatitudeNum(1).setLongitudeNum(4).enableTitle();
        }
        // Registered for cursor sync so a crosshair on one chart follows on the others.
        ChartSyncHelper.registerCursorSync(lineChart);
        lineChart.refresh();
    }

    /**
     * Builds MACD sticks from macdData; a null build skips the whole update.
     */
    private void updateMacdChart() {
        ChartDataSet<ChartEntry> candleSeries = IndicatorSeriesBuilder.buildCandleSeries(macdData, false);
        if (candleSeries == null) {
            return;
        }
        macdChart.setStickData(candleSeries);
        macdChart.setDeaColor(lineMacdDeaColor)
                .setDiffColor(lineMacdDiffColor)
                .setDisplayNumber(forexChart.getDisplayNumber())
                .setPositiveCandleColor(positiveColor)
                .setNegativeCandleColor(negativeColor)
                .setLineColor(lineColor)
                .setTextColor(chartTextColor)
                .setChartType(ChartType.MACD)
                .select()
                .setCrossLineColor(crossLineColor)
                .setCrossLineHighlightColor(crossBoxColor)
                .setDecimalPlaces(digitNum + 1)
                .setLatitudeNum(2);
        if (simpleMode) {
            macdChart.setLongitudeNum(3).enableFrame();
            if (keepLatest) {
                macdChart.enableTitle();
            }
        } else {
            macdChart.setLongitudeNum(4).enableTitle();
        }
        ChartSyncHelper.registerCursorSync(macdChart);
        macdChart.refresh();
    }

    // Hides every sub chart, then shows the one for the selected field
    private void showSubChart() {
        for (SlipChart slipChart : slipCharts) {
            if (slipChart.getVisibility() == View.VISIBLE) {
                slipChart.setVisibility(View.GONE);
            }
        }
        // Indexes 1 and 2 reveal the same line chart, which by now holds KDJ or RSI lines. It is
        // then bound to the main chart and aligned with it.
        slipCharts[fieldIndex].setVisibility(View.VISIBLE);
        ChartStyle.bindAllCharts(forexChart, slipCharts[fieldIndex]);
        ChartStyle.alignWithBoundChart(slipCharts[fieldIndex]);
    }

    protected abstract int getCandleCount();

    /**
     * Colors are applied in a posted task, so they run after the current layout work; that task
     * also selects the saved tab.
     */
    private void setupChartAttrs() {
        setChartViewAttrs(pressInfoView, pressFullInfoView);
        setTabLayoutAttrs(tabLayout);
        // 主题配色
        post(() -> applyColors());
    }

    private void initChart() {
        // A stored index beyond the last period falls back to 7, e.g. 12 becomes 7.
        chartIndex = PreferenceStore.getInstance().getInt("forex_chart_index", 7);
        if (chartIndex > periods.length - 1) {
            chartIndex = 7;
        }
        // Order matters: tabs must exist before the posted applyColors selects one, and the
        // presenter must exist before loadChart runs.
        getPresenter();
        addTabs();
        bindChartListeners();
        setupChartAttrs();
        initSideOptional();
        setupDrawListener();
        pressInfoView.setMarketType("forexdata", "stock");
    }

    private void initSideOptional() {
        sideOptionalView.setLineTypeSelected(PreferenceStore.getInstance().getInt("forex_line_type_index", 0));
        sideOptionalView.setFieldSelected(fieldIndex);
        sideOptionalView.setSideItemClickListener(new ForexSideOptionalListener(this));
    }

    private void setupTabs() {
        // The selection listener is registered only after the saved tab is selected.
        tabLayout.getTabAt(chartIndex).select();
        tabLayout.addOnTabSelectedListener(new ForexTabListener(this));
    }

    private void addTabs() {
        for (String str : periodLabels) {
            TabLayout.TabItem tab = tabLayout.newTab().setText(str);
            tabLayout.addTab(tab);
        }
    }

    private void applyColors() {
        setupTabs();
        forexChart.setMaxMinTextColor(maxMinSignColor);
        forexChart.setTrendAreaColor(trendAreaColor);
        forexChart.setAreaGradientColor(trendAreaGradientColor);
        tabContainer.setBackgroundColor(tabLayoutBackgroundColor);
        forexChart.setAreaColor(tabLayoutBackgroundColor);
        sideOptionalView.setTabLayoutUnselectedColor(tabLayoutUnselectedColor);
        sideOptionalView.setTabLayoutSelectedColor(tabLayoutSelectedColor);
        sideOptionalView.setLineColor(lineColor);
    }

    private void setupDrawListener() {
        forexChart.setOnDrawPressInfoListener(new ChartPanelListener(this));
    }

    @Override
    public void onClick(View v) {
        // Cycles the chart style on each tap unless setChartState has turned clicks off.
        if (v.getId() == R.id.img_type) {
            if (canClick) {
                chartType++;
                updateChartTypeIcon();
                forexChart.refresh();
            }
        }
    }

    @Override
    public void setKdjSeries(List<ChartDataSet<ChartPoint>> kdjData) {
        this.kdjData = kdjData;
    }

    @Override
    public void setKLineData(List<ForexKLineEntity> list) {
        // Bars are converted and padded for display, and MA lines are built from the unpadded
        // list.
        List<ChartEntry> kEntries = ChartDataUtils3.toForexCandles(list);
        List<LineSeries<ChartPoint>> lineSeries = ChartSeriesUtils.buildMaSeries(list);
        updateChart(ChartSeriesUtils.padOhlcvBars(kEntries, false), lineSeries);
        // kLineList is replaced only after the render, so refreshMainChart later works from these
        // bars.
        kLineList.clear();
        kLineList.addAll(list);
        // The sub chart area is shown once data arrives, then filled by updateVisibility.
        bottomLayout.setVisibility(View.VISIBLE);
        updateVisibility();
    }

    @Override
    public void setCandleData(List<ChartEntry> macdData) {
        this.macdData = macdData;
    }

    @Override
    public void setLineSeries(List<ChartDataSet<ChartPoint>> lineSeries) {
        maData = lineSeries;
    }

    @Override
    public void setSecondarySeries(List<ChartDataSet<ChartPoint>> rsiData) {
        this.rsiData = rsiData;
    }

    @Override
    public ForexChart getChart() {
        return forexChart;
    }

    protected void getPresenter() {
        presenter = new ForexChartPresenter(this);
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        forexChart.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
        forexChart.setVisibility(View.VISIBLE);
    }

    /**
     * Cycles the indicator 0 to 1 to 2 to 0, starting from the stored value rather than
     * fieldIndex, e.g. stored 2 gives 0. It only saves the choice and syncs the selector; it does
     * not redraw.
     */
    @Override
    public void onClickIndicator() {
        int i = PreferenceStore.getInstance().getInt("forex_field_index", 0);
        i = i < 2 ? i + 1 : 0;
        sideOptionalView.selectField(i);
        fieldIndex = i;
        PreferenceStore.getInstance().putInt("forex_field_index", i);
    }

    @Override
    public void onClickMainChart() {
        if (marketClickListener != null) {
            marketClickListener.onClick(symbol);
        }
    }

    protected void initViews() {
        inflate(getContext(), R.layout.view_forex_chart, this);
        parentLayout = (LinearLayout) findViewById(R.id.ll_forex_chart_parent);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        forexChart = (ForexChart) findViewById(R.id.forex_chart);
        typeImageView = (ImageView) findViewById(R.id.img_type);
        loadingView = (ProgressBar) findViewById(R.id.loading_view);
        bottomLayout = (FrameLayout) findViewById(R.id.fl_bottom);

        macdChart = (MACDChart) findViewById(R.id.forex_macd_chart);
        lineChart = (SlipLineChart) findViewById(R.id.forex_line_chart);
        sideOptionalView = (ForexSideOptionalView) findViewById(R.id.forex_sov_side);
        slipCharts = new SlipChart[3];
        slipCharts[0] = macdChart;
        slipCharts[1] = lineChart;
        slipCharts[2] = lineChart;

        lineSideView = findViewById(R.id.forex_line_side);
        logoView = (ImageView) findViewById(R.id.logo_forex);
        tabContainer = (LinearLayout) findViewById(R.id.lyt_tab);
        pressInfoView = (NormalLongPressInfoView) findViewById(R.id.view_press_info);
        pressFullInfoView = (NormalLongPressFullInfoView) findViewById(R.id.view_full_press_info);
        initChart();
    }

    public void loadChart(String key) {
        this.symbol = key;
        // The current indicator index is sent with the request so the presenter can return
        // matching indicator data.
        loadChartData(fieldIndex);
    }

    /**
     * 加载首屏数据
     */
    protected void loadChartData(int field) {
        showLoading();
        // Starts from 0L for the first page, e.g. chartIndex 7 requests daily bars,
        // getCandleCount() of them.
        presenter.requestKLine(symbol, periods[chartIndex], getCandleCount(), 0L, field);
    }

    protected void loadPage(int page) {
        // The page index is passed to the presenter as its chart type.
        presenter.setChartType(page);
    }

    protected void loadMore() {
        // Requests the next page for the current symbol and period; results arrive in
        // appendKLineData.
        presenter.loadKLine(symbol, periods[chartIndex], getCandleCount());
    }

    @Override
    protected void onDetachedFromWindow() {
        // The presenter is detached before the base teardown.
        presenter.detach();
        super.onDetachedFromWindow();
    }

    @Override
    public void appendKLineData(List<ForexKLineEntity> newList,
                                List<ForexKLineEntity> allList) {
        // Only the new bars are converted and merged at chartIndex; the full list is stored at the
        // end.
        List<ChartEntry> entries = ChartSeriesUtils.padOhlcvBars(ChartDataUtils3.toForexCandles(newList), false);
        List<LineSeries<ChartPoint>> lineSeries = ChartSeriesUtils.buildMaSeries(newList);
        forexChart.updateStickData(new ChartDataSet<ChartEntry>(entries), chartIndex);
        switch (PreferenceStore.getInstance().getInt("forex_line_type_index", 0)) {
            case 0:
                forexChart.updateSeries(lineSeries, chartIndex, 0);
                break;
            case 1:
                List<LineSeries<ChartPoint>> bollSeries = IndicatorSeriesBuilder
                        .buildBollSeries(maData, lineBollUpperColor, lineBollMidColor, lineBollLowerColor, false);
                if (bollSeries == null) {
                    return;
                }
                // Passes the stored overlay type, 1 here, as the series kind so Bollinger lines
                // merge as bands.
                forexChart.updateSeries(bollSeries, chartIndex, PreferenceStore.getInstance().getInt("forex_line_type_index", 0));
                break;
            default:
                break;
        }
        // The selected sub chart gets the new page too: MACD sticks are merged, KDJ or RSI lines
        // appended. A null build returns early, so the main refresh and kLineList update below are
        // skipped.
        switch (fieldIndex) {
            case 0:
                ChartDataSet<ChartEntry> candleSeries = IndicatorSeriesBuilder.buildCandleSeries(macdData, false);
                if (candleSeries == null) {
                    return;
                }
                macdChart.updateStickData(candleSeries, chartIndex);
                macdChart.refresh();
                break;
            case 1: {
                List<LineSeries<ChartPoint>> kdjSeries = IndicatorSeriesBuilder.buildKdjSeries(kdjData, lineKColor, lineDColor, lineJColor, false);
                if (kdjSeries == null)
                    return;
                lineChart.appendLinesData(kdjSeries);
                lineChart.refresh();
            }
            break;
            case 2: {
                List<LineSeries<ChartPoint>> rsiSeries = IndicatorSeriesBuilder.buildRsiSeries(rsiData, lineRsi6Color, lineRsi12Color, lineRsi24Color, false);
                if (rsiSeries == null)
                    return;
                lineChart.appendLinesData(rsiSeries);
                lineChart.refresh();
            }
            break;
            default:
                break;
        }
        forexChart.refresh();
        kLineList.clear();
        kLineList.addAll(allList);
    }

    public void setDigitNum(int fDigitNum) {
        digitNum = fDigitNum;
        // Before the first render the value is only stored; updateChart applies it.
        if (isInit) {
            forexChart.setDecimalPlaces(digitNum).refresh();
        }
    }

    public void setKeepLatest(boolean keepLatest) {
        this.keepLatest = keepLatest;
    }

    public void setSimpleMode(boolean simpleMode) {
        this.simpleMode = simpleMode;
    }

    @Override
    public void consumedEvent(boolean pressChart) {
        if (gestureListener != null) {
            gestureListener.consumedEvent(pressChart);
        }
    }

    /**
     * Only stores the values; the style applies at the first updateChart, or on a tap, which
     * increments chartType before applying it.
     */
    public void setChartState(int chartType, boolean canClick) {
        this.chartType = chartType;
        this.canClick = canClick;
    }

    @Override
    public void clearChart() {
        // Redraws the selected sub chart from stored indicator data; the main chart's bars stay.
        updateVisibility();
    }

    @Override
    public void refreshChart() {
        refreshMainChart();
    }
}
