/*
 * Builds a candlestick screen from an inflated layout: a main ForexChart with an MA or BOLL
 * overlay, a ten-period tab strip, and one indicator sub-chart that shows either MACD or a KDJ/RSI
 * line chart. Requests go through a KLinePresenter created with this view as its KLineView, and
 * the overridden callbacks store indicator lists (the set*Series methods), draw a first page
 * (setEntities) or append an older page (addEntities). Chart index, line type and sub-chart field
 * are persisted in PreferenceStore, and the tab selection and colors are applied in a posted
 * runnable once construction is done. Subclasses supply only the candle count per request.
 */
package com.zaltenia.marketlibrary.ui.cong.candle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zaltenia.marketlibrary.R;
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
import com.zaltenia.marketlibrary.util.ChartDataUtils3;
import com.zaltenia.marketlibrary.util.ChartStyle;
import com.zaltenia.marketlibrary.util.ChartSyncHelper;
import com.zaltenia.marketlibrary.util.ChartSeriesUtils;
import com.zaltenia.marketlibrary.util.DimenUtils;
import com.zaltenia.marketlibrary.util.IndicatorSeriesBuilder;
import com.zaltenia.marketlibrary.util.PreferenceStore;
import com.zaltenia.marketlibrary.widget.tablayout.TabLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class CongChartView extends BaseChartView implements View.OnClickListener, IGestureListener, ChartClickListener, KLinePresenter.KLineView {
    private static final int CHART_HEIGHT_DP = 300;

    /**
     * Ten titles whose positions match periodTypes, so tab index i requests period code
     * periodTypes[i].
     */
    private String[] tabTitles = new String[]{"1m", "5m", "15m", "30m", "1H", "2H", "4H", "1D", "1W", "1M"};

    /**
     * Guards the one-time candle style and color setup in renderMainChart, and tells setDigitNum
     * whether the chart can already be refreshed.
     */
    private boolean chartInitialized = false;

    private String marketCode;
    protected boolean fullScreen;
    protected KLinePresenter presenter;
    protected ForexChart forexChart;
    protected TabLayout tabLayout;
    private ImageView chartTypeButton;
    private LinearLayout tabContainer;
    private ProgressBar loadingView;
    protected LinearLayout chartParent;
    /**
     * Only matters in full screen, where it decides whether the main chart and sub-charts enable
     * their title.
     */
    private boolean crosshairEnabled;
    protected String symbol;
    private FrameLayout bottomLayout;
    private MACDChart macdChart;
    private SlipLineChart lineChart;
    private ForexSideOptionalView sideOptionalView;
    /**
     * Indexed by fieldIndex; built in bindViews with the line chart at both index 1 and 2, so KDJ
     * and RSI share one view.
     */
    private SlipChart[] slipCharts;
    private View lineSideView;

    /**
     * Indicator lists stored by the set*Series callbacks and read each time a sub-chart or the
     * BOLL overlay is rebuilt; they stay null until the matching callback runs.
     */
    private List<ChartEntry> macdDataList;
    private List<ChartDataSet<ChartPoint>> rsiDataList;
    private List<ChartDataSet<ChartPoint>> kdjDataList;
    private List<ChartDataSet<ChartPoint>> lineDataList;

    protected int chartIndex;
    /**
     * Period codes sent to the presenter, one per tab; for example the default chartIndex 7 ("1D")
     * sends code 8.
     */
    protected int[] periodTypes = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 10, 11};
    //记录界面需要显示的区域，MACD，KDJ，RSI
    protected int fieldIndex = PreferenceStore.getInstance().getInt("forex_field_index", 0);

    /**
     * Full candle history kept for refreshMainChart; replaced wholesale by setEntities and
     * addEntities.
     */
    private List<ForexKLineEntity> kLineEntities = new ArrayList<>();
    /**
     * Decimal places for the main chart; sub-charts use one more.
     */
    private int digitNum = 2;

    NormalLongPressInfoView pressInfoView;
    NormalLongPressFullInfoView fullPressInfoView;
    private ImageView logoView;

    //图表类型
    private int chartStyleIndex = 0;
    //图表类型是否能够点击
    private boolean chartTypeClickable = true;

    public CongChartView(Context context) {
        this(context, null);
    }

    public CongChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * bindViews is protected and runs from this constructor, so an override runs before a
     * subclass's own field initializers have executed.
     */
    public CongChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindViews();
    }

    /**
     * 切换副图指标
     */
    @Override
    public void cycleFieldIndex() {
        // Reads the persisted value rather than the fieldIndex field, then cycles 0 to 1 to 2 and
        // back to 0; it only updates the selection, the field and the stored value, and drawing
        // waits for refreshSubChartLayout.
        PreferenceStore preferenceStore = PreferenceStore.getInstance();
        int selected = preferenceStore.getInt("forex_field_index", 0);
        selected = selected < 2 ? selected + 1 : 0;
        sideOptionalView.selectField(selected);
        fieldIndex = selected;
        PreferenceStore.getInstance().putInt("forex_field_index", selected);
    }

    protected void getPresenter() {
        presenter = new KLinePresenter(this);
    }

    /**
     * 填充界面
     */
    protected void bindViews() {
        // All findViewById lookups below depend on this layout having been inflated into this view
        // first.
        View.inflate(getContext(), R.layout.view_forex_chart, this);
        tabContainer = findViewById(R.id.lyt_tab);
        tabLayout = findViewById(R.id.tab_layout);
        forexChart = findViewById(R.id.forex_chart);
        chartTypeButton = findViewById(R.id.img_type);
        loadingView = findViewById(R.id.loading_view);
        bottomLayout = findViewById(R.id.fl_bottom);
        macdChart = findViewById(R.id.forex_macd_chart);
        lineChart = findViewById(R.id.forex_line_chart);
        sideOptionalView = findViewById(R.id.forex_sov_side);
        // Order matches fieldIndex: 0 is MACD, 1 is KDJ, 2 is RSI, the last two both on the line
        // chart.
        slipCharts = new SlipChart[]{macdChart, lineChart, lineChart};
        lineSideView = findViewById(R.id.forex_line_side);
        logoView = findViewById(R.id.logo_forex);
        chartParent = findViewById(R.id.ll_forex_chart_parent);
        pressInfoView = findViewById(R.id.view_press_info);
        fullPressInfoView = findViewById(R.id.view_full_press_info);
        initChartViews();
    }

    private void initChartViews() {
        // The stored index defaults to 7; a value above 9 would overrun the ten tabs and is reset
        // to 7.
        chartIndex = PreferenceStore.getInstance().getInt("forex_chart_index", 7);
        chartIndex = chartIndex > 9 ? 7 : chartIndex;
        // The presenter must exist before the tabs and listeners are wired, since tab selection
        // and load-more both call into it.
        getPresenter();
        addTabs();
        bindChartListeners();
        initViewAttrs();
        initSideOptions();
        setupPressListener();
    }

    private void initSideOptions() {
        sideOptionalView.setLineTypeSelected(PreferenceStore.getInstance().getInt("forex_line_type_index", 0));
        sideOptionalView.setFieldSelected(fieldIndex);
        sideOptionalView.setSideItemClickListener(new SideOptionListener(this));
    }

    /**
     * 设置子类属性，布局完成后再设置选中的Tab和配色
     */
    private void initViewAttrs() {
        // Inherited setters for the long-press views and tab strip; the remaining colors are
        // applied later in applyColors.
        setChartViewAttrs(pressInfoView, fullPressInfoView);
        setTabLayoutAttrs(tabLayout);
        // Deferred with post so tab selection and coloring happen after construction and layout,
        // when the inherited color fields are expected to be filled.
        post(() -> applyColors());
    }

    /**
     * 布局完成后设置选中的Tab
     */
    private void setupTabSelection() {
        // The tab is selected before ChartTabListener is added, so the listener is attached only
        // after the restored selection is in place.
        tabLayout.getTabAt(chartIndex).select();
        tabLayout.addOnTabSelectedListener(new ChartTabListener(this));
    }

    private void addTabs() {
        for (String tabTitle : tabTitles) {
            TabLayout.TabItem tabItem = tabLayout.newTab().setText(tabTitle);
            tabLayout.addTab(tabItem);
        }
    }

    private void applyColors() {
        setupTabSelection();
        forexChart.setMaxMinTextColor(maxMinSignColor);
        forexChart.setTrendAreaColor(trendAreaColor);
        forexChart.setTrendGradientColor(trendAreaGradientColor);
        tabContainer.setBackgroundColor(tabLayoutBackgroundColor);
        forexChart.setAreaColor(tabLayoutBackgroundColor);
        sideOptionalView.setTabLayoutUnselectedColor(tabLayoutUnselectedColor);
        sideOptionalView.setTabLayoutSelectedColor(tabLayoutSelectedColor);
        sideOptionalView.setLineColor(lineColor);
    }

    /**
     * Bind buttons/listeners to handlers.
     */
    private void bindChartListeners() {
        chartTypeButton.setOnClickListener(this);
        forexChart.setOnChartClickListener(this);
        forexChart.setOnChartGestureListener(this);
        // The line chart appears twice in slipCharts, so it gets its listeners set twice.
        for (SlipChart slipChart : slipCharts) {
            slipChart.setOnChartClickListener(this);
            slipChart.setOnChartGestureListener(this);
        }
    }

    /**
     * 设置按下屏幕显示数据
     */
    private void setupPressListener() {
        // ChartViewStateListener receives this view so it can drive the press-info views bound in
        // bindViews.
        forexChart.setOnDrawPressInfoListener(new ChartViewStateListener(this));
    }

    /**
     * 刷新副图
     */

    private void refreshSubChartLayout() {
        // Full screen hides the side options; otherwise they are shown and recolored, while
        // lineSideView stays hidden in both cases.
        if (fullScreen) {
            sideOptionalView.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(sideOptionalView, GONE);
            lineSideView.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(lineSideView, GONE);
        } else {
            sideOptionalView.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(sideOptionalView, VISIBLE);
            lineSideView.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(lineSideView, GONE);
            lineSideView.setBackgroundColor(lineColor);
            sideOptionalView.setBackgroundColor(tabLayoutBackgroundColor);
        }
        // A stored field value above 2 would index past slipCharts, so it falls back to MACD and
        // the side view is resynced.
        if (fieldIndex > 2) {
            fieldIndex = 0;
            sideOptionalView.setFieldSelected(fieldIndex);
        }
        // Draws the selected sub-chart from the stored indicator lists; each draw returns early
        // when its builder yields null, but the chart is still made visible below.
        switch (fieldIndex) {
            case 0:
                drawMacdChart();
                break;
            case 1:
            case 2:
                drawRsiKdjChart();
                break;
        }
        //MACD、KDJ、RSI 显示哪一个
        showSelectedSlipChart();
    }

    /**
     * 通知数据改变以外部更新副图
     */
    @Override
    public void notifyDataChanged() {
        // Lets the presenter trigger a redraw of the sub-chart once its indicator lists have been
        // replaced.
        refreshSubChartLayout();
    }

    /**
     * MACD、KDJ、RSI 显示哪一个
     */
    private void showSelectedSlipChart() {
        // Hides every visible sub-chart first, since KDJ and RSI share a view and only one entry
        // should end up visible.
        for (SlipChart slipChart : slipCharts) {
            if (slipChart.getVisibility() == VISIBLE) {
                slipChart.setVisibility(GONE);
                VdsAgent.onSetViewVisibility(slipChart, GONE);
            }
        }
        slipCharts[fieldIndex].setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(slipCharts[fieldIndex], VISIBLE);
        //和主图联动
        ChartStyle.bindAllCharts(forexChart, slipCharts[fieldIndex]);
        ChartStyle.alignWithBoundChart(slipCharts[fieldIndex]);
    }

    /**
     * 切换K线类型
     */
    private void switchChartType() {
        //%4的原因是k线类型，一共只有四种K线
        switch (chartStyleIndex % 4) {
            // Case 0 draws filled candles, case 1 stroked candles, case 2 the AMERICA bar type and
            // case 3 a trend line; for example chartStyleIndex 5 gives 5 % 4 = 1, stroked candles.
            // A negative index matches no case and leaves the type unchanged.
            case 0:
                chartTypeButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.stock_btntype_candles2));
                forexChart.setChartType(ChartType.K).fill();
                forexChart.setForxChartType(0);
                break;
            case 1:
                chartTypeButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.stock_btntype_candles));
                forexChart.setChartType(ChartType.K).stroke();
                forexChart.setForxChartType(1);
                break;
            case 2:
                chartTypeButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.stock_btntype_bars));
                forexChart.setChartType(ChartType.AMERICA);
                forexChart.setForxChartType(2);
                break;
            case 3:
                chartTypeButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.stock_btntype_line));
                forexChart.setChartType(ChartType.TREND_FOREX);
                forexChart.setForxChartType(3);
                break;
        }
    }

    /**
     * 显示主图
     *
     * @param candleData 主图数据
     */
    private void renderMainChart(List<ChartEntry> candleData, List<LineSeries<ChartPoint>> maSeries) {
        logoView.setImageDrawable(logoImg);
        logoView.setVisibility(fullScreen ? GONE : VISIBLE);
        // Line type 0 overlays the MA series passed in; 1 builds BOLL from lineDataList, and a
        // null result returns before any candle data is set on the chart.
        int lineType = PreferenceStore.getInstance().getInt("forex_line_type_index", 0);
        switch (lineType) {
            case 0:
                if (maSeries != null) {
                    forexChart.setMainSeries(maSeries, true);
                }
                break;

            case 1:
                List<LineSeries<ChartPoint>> bollLines = IndicatorSeriesBuilder.buildBollSeries(lineDataList, lineBollUpperColor, lineBollMidColor, lineBollLowerColor,false);
                if (bollLines == null) return;
                forexChart.setMainSeries(bollLines, false);
                break;
        }
        forexChart.setFullScreen(fullScreen);
        forexChart.setChartTabIndex(chartIndex);

        // Runs only on the first render: applies the candle style and colors, falling back to the
        // day colors when the positive or negative color is still 0, then sets the chart type from
        // the raw chartStyleIndex.
        if (!chartInitialized) {
            switchChartType();
            forexChart.select()
                    .setPositiveCandleColor(positiveColor != 0 ? positiveColor : ContextCompat.getColor(getContext(), R.color.positive_day))
                    .setNegativeCandleColor(negativeColor != 0 ? negativeColor : ContextCompat.getColor(getContext(), R.color.negative_day))
                    .setLineColor(lineColor)
                    .setInfoBackgroundColor(chartInfoBackgroundColor)
                    .setCrossLineHighlightColor(crossBoxColor)
                    .setCrossLineColor(crossLineColor);
            chartInitialized = true;
            forexChart.setForxChartType(chartStyleIndex);
        }

        // Full screen uses a 3 by 3 grid with a frame and a title only when crosshairs are
        // enabled; the normal view uses 3 by 4 with a title.
        if (this.fullScreen) {
            forexChart.setLatitudeNum(3).setLongitudeNum(3).enableFrame();
            if (this.crosshairEnabled) {
                forexChart.enableTitle();
            }
        } else {
            forexChart.setLatitudeNum(3).setLongitudeNum(4).enableTitle();
        }

        // Uses the selected tab, not chartIndex: positions 0 to 6 (1m through 4H) show times, 1D
        // and longer show dates.
        if (tabLayout.getSelectedTabPosition() <= 6) {
            forexChart.setDateFormat("HH:mm");
        } else {
            forexChart.setDateFormat("MM-dd");
        }
        // The visible range is derived from the candle count, so it is recomputed on every full
        // render.
        forexChart.setDisplayAt(candleData.size(), this.fullScreen).setDecimalPlaces(digitNum);
        forexChart.setStickData(new ChartDataSet<>(candleData));
        // Scrolling to the edge asks the presenter for more data, which returns through
        // addEntities.
        forexChart.setOnLoadMoreListener(this::requestMoreData);
        ChartSyncHelper.registerCursorSync(forexChart);
    }

    /**
     * 刷新主图(MA/BOLL)
     */
    private void refreshMainChart() {
        // Rebuilds MA from the whole stored history rather than only the last page; a null BOLL
        // result returns before refresh, leaving the chart as it was.
        List<LineSeries<ChartPoint>> maSeries = ChartSeriesUtils.buildMaSeries(kLineEntities);
        int lineType = PreferenceStore.getInstance().getInt("forex_line_type_index", 0);
        switch (lineType) {
            case 1:
                List<LineSeries<ChartPoint>> bollLines = IndicatorSeriesBuilder.buildBollSeries(lineDataList, lineBollUpperColor, lineBollMidColor, lineBollLowerColor,false);
                if (bollLines == null) return;
                forexChart.setMainSeries(bollLines, false);
                break;

            case 0:
                if(maSeries != null) {
                    forexChart.setMainSeries(maSeries, true);
                }
                break;
        }
        forexChart.refresh();
    }

    /**
     * 发送加载数据请求
     */
    protected void requestMoreData() {
        // Uses the current symbol, period code and market code; unlike loadChartData it passes the
        // market code as it is, even when null.
        presenter.loadData(symbol, periodTypes[chartIndex], getCandleCount(), marketCode);
    }

    /**
     * 绘制MACD
     */
    private void drawMacdChart() {
        // A null MACD data set returns before the chart is styled or refreshed.
        ChartDataSet<ChartEntry> chartDataSet = IndicatorSeriesBuilder.buildCandleSeries(macdDataList,false);
        if(chartDataSet == null) return;
        macdChart.setStickData(chartDataSet);
        macdChart
                .measureWidth(lineMacdDeaColor)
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
        if (fullScreen) {
            macdChart.setLongitudeNum(3).enableFrame();
            if (this.crosshairEnabled) {
                macdChart.enableTitle();
            }
        } else {
            macdChart.setLongitudeNum(4).enableTitle();
        }
        // Registered again on every draw, like the main chart in renderMainChart.
        ChartSyncHelper.registerCursorSync(macdChart);
        macdChart.refresh();
    }

    /**
     * 绘制副图 RSI & KDJ
     */
    private void drawRsiKdjChart() {
        List<LineSeries<ChartPoint>> lines;
        // Only fields 1 and 2 are handled here; the caller has already sent field 0 to
        // drawMacdChart.
        switch (fieldIndex) {
            case 1:
                lines = IndicatorSeriesBuilder.buildKdjSeries(kdjDataList, lineKColor, lineDColor, lineJColor,false);
                if (lines == null) return;
                drawLineChart(lines, ChartType.KDJ);
                break;

            case 2:
                lines = IndicatorSeriesBuilder.buildRsiSeries(rsiDataList, lineRsi6Color, lineRsi12Color, lineRsi24Color,false);
                if (lines == null) return;
                drawLineChart(lines, ChartType.RSI);
                break;
        }
    }

    /**
     * 绘制线形副图(KDJ/RSI)
     *
     * @param lines
     */
    private void drawLineChart(List<LineSeries<ChartPoint>> lines, ChartType type) {
        // An empty series list leaves the line chart untouched, keeping whatever it last drew.
        if (lines.size() <= 0) return;
        // Display count is copied from the main chart so both show the same number of bars.
        lineChart.setDisplayNumber(forexChart.getDisplayNumber())
                .invert()
                .setLineColor(lineColor)
                .setTextColor(chartTextColor)
                .setCrossLineColor(crossLineColor)
                .setCrossLineHighlightColor(crossBoxColor)
                .setChartType(type)
                .select()
                .setDecimalPlaces(digitNum + 1);
        lineChart.setLinesData(lines);
        if (fullScreen) {
            lineChart.setLatitudeNum(1).setLongitudeNum(3).enableFrame();
            if (this.crosshairEnabled) {
                lineChart.enableTitle();
            }
        } else {
            lineChart.setLatitudeNum(1).setLongitudeNum(4).enableTitle();
        }
        ChartSyncHelper.registerCursorSync(lineChart);
        lineChart.refresh();
    }

    @Override
    public ForexChart getChart() {
        return forexChart;
    }

    @Override
    public void hideLoading() {
        // Loading and chart swap visibility, and each change is mirrored to VdsAgent as elsewhere
        // in this view.
        loadingView.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(loadingView, GONE);
        forexChart.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(forexChart, VISIBLE);
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(loadingView, VISIBLE);
        forexChart.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(forexChart, GONE);
    }

    @Override
    public void setEntities(List<ForexKLineEntity> entities) {
        // Candles are converted and padded, and MA is built from the same list, before rendering;
        // the stored history is replaced only afterwards, so renderMainChart works on the passed
        // data, not on kLineEntities.
        List<ChartEntry> candleEntries = ChartDataUtils3.toForexCandles(entities);
        candleEntries = ChartSeriesUtils.padOhlcvBars(candleEntries,false);
        List<LineSeries<ChartPoint>> maLines = ChartSeriesUtils.buildMaSeries(entities);
        renderMainChart(candleEntries,maLines);
        kLineEntities.clear();
        kLineEntities.addAll(entities);
        // The bottom area stays hidden until the first page arrives; the sub-chart is then drawn
        // from whatever indicator lists the set*Series callbacks last stored.
        bottomLayout.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(bottomLayout, VISIBLE);
        refreshSubChartLayout();
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    public void setDigitNum(int digitNum) {
        this.digitNum = digitNum;
        // Before the first render the value is only stored and is picked up by renderMainChart.
        if (this.chartInitialized) {
            forexChart.setDecimalPlaces(this.digitNum).refresh();
        }
    }

    @Override
    public void addEntities(List<ForexKLineEntity> addedEntities, List<ForexKLineEntity> totalEntities) {
        // Only the new page is converted and MA is built from it alone, then both are appended to
        // the main chart at chartIndex.
        List<ChartEntry> candle = ChartDataUtils3.toForexCandles(addedEntities);
        candle = ChartSeriesUtils.padOhlcvBars(candle,false);
        List<LineSeries<ChartPoint>> maLines = ChartSeriesUtils.buildMaSeries(addedEntities);
        forexChart.addStickData(new ChartDataSet<>(candle), chartIndex);
        int lineType = PreferenceStore.getInstance().getInt("forex_line_type_index", 0);
        switch (lineType) {
            case 0:
                forexChart.addMainSeries(maLines, chartIndex, 0);
                break;

            case 1:
                // BOLL is rebuilt from the full lineDataList, and the stored line type (1 in this
                // branch) is passed as the third argument; a null result returns before the
                // sub-chart, refresh and history update.
                List<LineSeries<ChartPoint>> bollLines = IndicatorSeriesBuilder.buildBollSeries(lineDataList, lineBollUpperColor, lineBollMidColor, lineBollLowerColor,false);
                if (bollLines == null) return;
                forexChart.addMainSeries(bollLines, chartIndex, PreferenceStore.getInstance().getInt("forex_line_type_index", 0));
                break;
        }

        // Appends to the sub-chart matching fieldIndex; any null builder result returns early, so
        // the main chart refresh and the history replacement below are skipped.
        switch (fieldIndex) {
            case 1:
                List<LineSeries<ChartPoint>> kdjLines = IndicatorSeriesBuilder.buildKdjSeries(kdjDataList, lineKColor, lineDColor, lineJColor,false);
                if (kdjLines == null) return;
                lineChart.addLinesData(kdjLines);
                lineChart.refresh();
                break;

            case 2:
                List<LineSeries<ChartPoint>> rsiLines = IndicatorSeriesBuilder.buildRsiSeries(rsiDataList, lineRsi6Color, lineRsi12Color, lineRsi24Color,false);
                if (rsiLines == null) return;
                lineChart.addLinesData(rsiLines);
                lineChart.refresh();
                break;

            case 0:
                ChartDataSet<ChartEntry> chartDataSet = IndicatorSeriesBuilder.buildCandleSeries(macdDataList,false);
                if(chartDataSet == null) return;
                macdChart.addStickData(chartDataSet, chartIndex);
                macdChart.refresh();
                break;

        }
        forexChart.refresh();
        // History is replaced with the caller's full list, not merged with the added page.
        this.kLineEntities.clear();
        this.kLineEntities.addAll(totalEntities);
    }

    /**
     * 刷新主图(MA/BOLL)
     */
    @Override
    public void notifyMainChartChanged() {
        refreshMainChart();
    }

    public void setFullScreen(boolean fullScreen) {
        // Only stores the flag and resizes; other full-screen layout takes effect on the next
        // render. Off gives MATCH_PARENT, on a fixed 300 dp height.
        this.fullScreen = fullScreen;
        if (chartParent != null) {
            ViewGroup.LayoutParams chartParams = chartParent.getLayoutParams();
            if (!fullScreen) {
                chartParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                chartParams.height = DimenUtils.dpToPx(getContext(), CHART_HEIGHT_DP);
            }
            chartParent.setLayoutParams(chartParams);
        }
    }

    public void setCrosshairEnabled(boolean crosshairEnabled) {
        this.crosshairEnabled = crosshairEnabled;
    }

    /**
     * 类型选择
     * @param chartStyleIndex
     * @param chartTypeClickable
     */
    public void setChartStyle(int chartStyleIndex, boolean chartTypeClickable) {
        // Only stored; applied by switchChartType on the first render or on the next button click.
        this.chartStyleIndex = chartStyleIndex;
        this.chartTypeClickable = chartTypeClickable;
    }

    /**
     * K线分类
     * @param period
     */
    protected void loadByPeriod(int period) {
        // Changing period goes through the presenter, which is expected to reload data for the new
        // period.
        presenter.switchChartType(period);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Only the type button reacts, and only while setChartStyle has left it clickable; each
        // click advances one style and redraws.
        if (v.getId() == R.id.img_type && this.chartTypeClickable) {
            chartStyleIndex++;
            switchChartType();
            forexChart.refresh();
        }
    }

    public void loadSymbol(String symbol, String marketCode) {
        // Both are stored before the request because loadChartData and later load-more calls read
        // them from the fields.
        this.marketCode = marketCode;
        this.symbol = symbol;
        loadChartData(fieldIndex);
    }

    public void loadChart(String symbol) {
        // Keeps the previously stored market code.
        this.symbol = symbol;
        loadChartData(fieldIndex);
    }

    protected void loadChartData(int fieldIndex) {
        // Shows the spinner before the request; a null market code is sent as an empty string, and
        // "0" is passed as the fixed fourth argument.
        showLoading();
        presenter.requestKLines(symbol, periodTypes[chartIndex], getCandleCount(), "0", marketCode == null ? "" : marketCode,fieldIndex);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The presenter is cleared before the view is detached.
        presenter.clear();
        super.onDetachedFromWindow();
    }

    protected void reloadData() {
        presenter.reload();
    }

    @Override
    public void onMarketClick() {
        // Forwards the current symbol to the inherited listener only when one is set.
        if (marketClickListener != null) {
            marketClickListener.onClick(symbol);
        }
    }


    @Override
    public void setLineSeries(List<ChartDataSet<ChartPoint>> dataList) {
        // Source for the BOLL overlay in renderMainChart, refreshMainChart and addEntities.
        lineDataList = dataList;
    }

    @Override
    public void setCandleSeries(List<ChartEntry> dataList) {
        // Despite the method name, this list feeds the MACD sub-chart.
        macdDataList = dataList;
    }

    @Override
    public void setBarSeries(List<ChartDataSet<ChartPoint>> dataList) {
        // Despite the method name, this list feeds the KDJ series.
        kdjDataList = dataList;
    }

    @Override
    public void setAreaSeries(List<ChartDataSet<ChartPoint>> dataList) {
        // Despite the method name, this list feeds the RSI series.
        rsiDataList = dataList;
    }

    @Override
    public void consumedEvent(boolean consumed) {
        // Passes gesture consumption through to the inherited listener when one is set.
        if (gestureListener != null) {
            gestureListener.consumedEvent(consumed);
        }
    }


    //每次请求的K线数量
    protected abstract int getCandleCount();

}
