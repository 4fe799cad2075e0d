/*
 * Builds a plate chart screen from an info header, four tabs, a trend chart and a candle chart.
 * The screen is driven by a PlateDataPresenter that is created during construction and given this
 * view as its PlateView. The public fluent setters configure the view and return it. loadChart
 * stores the code and asks the presenter for period data and real-time info. The overridden show,
 * append and setRealInfo methods switch which chart is visible, fill it and refresh it. Tab clicks
 * reach onTabsChanged, which records the tab, shows the progress bar and reloads. Unusual-point
 * requests are posted to the message queue and drawn only if the tab still matches.
 */
package com.zaltenia.marketlibrary.ui.national.plate;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.core.content.ContextCompat;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.callback.OnChartStartEndTimeCallback;
import com.zaltenia.marketlibrary.callback.OnMarketUnusualPointsCallback;
import com.zaltenia.marketlibrary.callback.OnTrendUnusualPointsCallback;
import com.zaltenia.marketlibrary.chart.api.ChartType;
import com.zaltenia.marketlibrary.chart.data.ChartDataSet;
import com.zaltenia.marketlibrary.chart.data.ChartPoint;
import com.zaltenia.marketlibrary.chart.data.LineSeries;
import com.zaltenia.marketlibrary.model.ColorResConfigEntity;
import com.zaltenia.marketlibrary.model.hs.HSCandle;
import com.zaltenia.marketlibrary.model.hs.HSPlateRealEntity;
import com.zaltenia.marketlibrary.model.hs.HSTrendEntity;
import com.zaltenia.marketlibrary.ui.base.BaseChartView;
import com.zaltenia.marketlibrary.util.ChartDataUtils3;
import com.zaltenia.marketlibrary.util.ChartSeriesUtils;
import com.zaltenia.marketlibrary.util.ChartSyncHelper;
import com.zaltenia.marketlibrary.util.ChartThemeApplier;
import com.zaltenia.marketlibrary.util.ThemeColorLoader;
import com.zaltenia.marketlibrary.util.ViewRectUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A股板块(可比版)显示控件
 */
public class APlateChartView extends BaseChartView implements PlateDataPresenter.PlateView, PlateTabListener {

    /**
     * Tab ids 0 to 3 are shared with APlateTabs, which maps each one to a radio button. They are
     * also passed as tabType to the presenter's load calls.
     */
    @Keep
    public static final int TAB_MIN_TIME = 0;
    @Keep
    public static final int TAB_DAY_K = 1;
    @Keep
    public static final int TAB_WEEK_K = 2;
    @Keep
    public static final int TAB_MONTH_K = 3;

    /**
     * These child views are looked up from the inflated layout in initViews. Every later method
     * uses them without null checks, so the layout must contain all five ids.
     */
    private APlateInfoView infoView;
    private APlateTabs tabs;
    private APlateTrendView trendView;
    private APlateCandleView candleView;
    private ProgressBar progressBar;

    /**
     * This listener is notified on the initial posted tab notification and again before each tab
     * switch takes effect.
     */
    private TabChangeListener tabChangeListener;

    /**
     * The last callback given to kLineUnusualPoints is kept, even when it was null, so that
     * onTabsChanged can clear its points when the tab changes.
     */
    private OnMarketUnusualPointsCallback unusualPointsCallback;
    private OnTrendUnusualPointsCallback trendUnusualPointsCallback;

    /**
     * The presenter is created once in setupListeners, with candleCount and this view. It is
     * rebound on attach and cleared on detach.
     */
    private PlateDataPresenter dataLoader;
    private OnLoadCallback loadCallback;

    /**
     * K线加载数据条数
     */
    private int candleCount = 300;

    /**
     * 当前类型
     */
    private int tabType = TAB_MIN_TIME;

    /**
     * 默认首屏数量
     */
    private int defaultDisplayNum = 30;

    /**
     * 股票代码
     */
    private String prodCode = "";

    /**
     * 对比柱线颜色
     */
    private int compareLineColor = ContextCompat.getColor(getContext(), R.color.a_plate_thumbnail_trend_line_color);

    /**
     * 数据加载后是否移动图表
     */
    private boolean moveEnabled = true;

    /**
     * 是否使用相同坐标系
     */
    private boolean sameCoordinate;

    public APlateChartView(Context context) {
        this(context, null);
    }

    public APlateChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Field initializers run after super returns and before initViews. This includes the
     * getContext() call for compareLineColor. So candleCount is already 300 and defaultDisplayNum
     * is 30 when setupListeners reads them.
     */
    public APlateChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_a_plate_chart, this);

        progressBar = findViewById(R.id.pb_progress);

        infoView = findViewById(R.id.view_info);

        tabs = findViewById(R.id.view_tabs);

        trendView = findViewById(R.id.view_trend);

        candleView = findViewById(R.id.view_candle);

        // The view starts in the loading state: progress shown, both charts gone. A show method
        // must run before either chart becomes visible.
        resetVisibility();

        setChartViewAttrs(this);

        // Listeners are wired last because setupListeners uses tabs and candleView, which only
        // exist after the lookups above.
        setupListeners();
    }

    /**
     * 重置显示隐藏
     */
    private void resetVisibility() {
        // 默认显示进度条
        setProgressBarVisibility(VISIBLE);

        // 默认隐藏折线控件
        trendView.setVisibility(GONE);
        // Each visibility change in this file is also reported to VdsAgent with the same value, so
        // the analytics view of the screen matches what is shown.
        VdsAgent.onSetViewVisibility(trendView, GONE);

        // 隐藏K线控件
        candleView.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(candleView, GONE);
    }

    private int getDefaultDisplayNum() {
        return this.defaultDisplayNum;
    }

    /**
     * The presenter is built here rather than in a field initializer. Both candleCount and this
     * view are ready at this point.
     */
    private void setupListeners() {

        tabs.setOnTabsChangeListener(this);

        dataLoader = new PlateDataPresenter(this, getCandleCount());

        // When the candle chart asks for more data, a plate load for the current code and tab is
        // requested.
        candleView.setOnLoadMoreListener(this::loadMoreCandles);

        // The display count is applied only here, at construction. A later defaultDisplayNum call
        // changes the field but does not call setDisplayNumber again.
        candleView.setDisplayNumber(getDefaultDisplayNum());

        // Posting defers the first tab notification to the message queue. A listener set through
        // setOnTabChangeListener right after construction still receives the initial TAB_MIN_TIME.
        post(this::notifyTabChanged);
    }

    /**
     * 加载更多数据
     */
    private void loadMoreCandles() {
        dataLoader.loadPlate(getProdCode(), tabType);
    }

    /**
     * 向外通知当前标签
     */
    private void notifyTabChanged() {
        if (tabChangeListener != null) {
            tabChangeListener.onTabsChanged(tabType);
        }
    }

    /**
     * 显示K线图
     */
    private void showCandleChart() {
        // Only one chart is visible at a time. The progress bar is hidden once data is being
        // shown.
        trendView.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(trendView, GONE);
        progressBar.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(progressBar, GONE);
        candleView.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(candleView, VISIBLE);
    }

    /**
     * 显示折线图
     */
    private void showTrendChart() {
        candleView.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(candleView, GONE);
        trendView.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(trendView, VISIBLE);
        progressBar.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(progressBar, GONE);
    }

    /**
     * 设置对比板块代码
     *
     * @param code 板块代码
     * @return 当前控件
     */
    @Keep
    public APlateChartView compareViewCode(final String code) {

        // The field is copied to a local before the null check. The presenter is created during
        // construction, so the check only guards early calls.
        final PlateDataPresenter dataLoader = this.dataLoader;

        if (dataLoader != null) {
            dataLoader.setPlateCode(code);
        }

        return this;
    }

    /**
     * 设置对比柱线颜色
     *
     * @param color 颜色值
     * @return 当前控件
     */
    @Keep
    public APlateChartView compareViewLineColor(final int color) {
        // The new color is read the next time compare lines or compare trends are built. Charts
        // that are already drawn keep the old color.
        this.compareLineColor = color;
        return this;
    }

    /**
     * @param defaultNum 默认条数
     * @return 当前控件
     */
    @Keep
    public APlateChartView defaultDisplayNum(final int defaultNum) {
        this.defaultDisplayNum = defaultNum;
        return this;
    }

    /**
     * Appends a page of bars and compare lines. The compare lines are built with padding through
     * buildCandleLines. The bars are padded and then replace the chart data through setData,
     * followed by a refresh.
     */
    @Override
    public void appendCandles(List<HSCandle> apiKlineBeans, List<HSCandle> comparePlateBeans) {
        final List<LineSeries<ChartPoint>> lines = buildCandleLines(comparePlateBeans);
        candleView.appendLinesData(lines);
        final List ohlcvBars = ChartDataUtils3.toHsCandles(apiKlineBeans);
        final List padded = ChartSeriesUtils.padOhlcvBars(ohlcvBars, false);
        final ChartDataSet chartData = new ChartDataSet(padded);
        candleView.setData(chartData);
        candleView.refresh();
    }

    /**
     * 获取加载K线的条数
     *
     * @return K线条数
     */
    public int getCandleCount() {
        return candleCount;
    }

    @Override
    public APlateCandleView getChart() {
        return candleView;
    }

    /**
     * Reads the candle chart's current display number, not the defaultDisplayNum field. The two
     * differ once the chart changes its own count.
     */
    @Override
    public int getDisplayNum() {
        return candleView.getDisplayNumber();
    }

    /**
     * @return 股票代码
     */
    public String getProdCode() {
        return prodCode;
    }

    /**
     * 获取K线图的起止时间
     *
     * @param callback 回调
     */
    @Keep
    public void getStartEndTime(final OnChartStartEndTimeCallback callback) {
        // Despite the getter name, this only registers the callback on the candle chart. The start
        // and end times are delivered through it later.
        candleView.setOnChartStartEndTimeCallback(callback);
    }

    /**
     * 强制刷新界面
     */
    @Override
    public void invalidate() {
        super.invalidate();

        // Only the visible chart is refreshed, so a call to invalidate does not redraw the hidden
        // chart.
        if (trendView.getVisibility() == View.VISIBLE) {
            trendView.refresh();
        }

        if (candleView.getVisibility() == View.VISIBLE) {
            candleView.refresh();
        }
    }

    /**
     * 是否绘制中间轴线
     *
     * @param drawMidAxis 是否绘制
     * @return 当前控件
     */
    @Keep
    public APlateChartView isDrawTrendMidLine(final boolean drawMidAxis) {
        //noinspection ConstantConditions
        trendView.setMidLineEnabled(drawMidAxis);
        return this;
    }

    /**
     * 设置是否为无对比视图
     */
    @Keep
    public APlateChartView isNoCompareView(final boolean setAsNoCompareView) {

        final PlateDataPresenter dataLoader = this.dataLoader;

        if (dataLoader != null) {
            dataLoader.setPlateMode(setAsNoCompareView);
        }

        // The presenter mode, the trend chart's default latitudes and the candle chart mode are
        // switched together, so all three agree on whether a compare plate is shown.
        trendView.setDefaultLatitudes(setAsNoCompareView);

        candleView.setNoCompareView(setAsNoCompareView);

        return this;

    }

    @Keep
    public APlateChartView isSameCoordinate(final boolean isSameCoordinate) {
        // The value is stored in sameCoordinate and is not read anywhere else in this class.
        this.sameCoordinate = isSameCoordinate;
        return this;
    }

    /**
     * 是否显示折线图渐变区域
     *
     * @param drawGradual 是否绘制
     * @return 当前控件
     */
    @Keep
    public APlateChartView isTrendHasGradualArea(final boolean drawGradual) {
        trendView.setAreaFillEnabled(drawGradual);
        return this;
    }

    /**
     * K线异动点，绘制后通过回调告诉外部显示的点
     *
     * @param tabType                 传入的tab类型
     * @param unusualPoints           异动点集合，可以为空
     * @param unusualPointsCallback   外部点击点的回调
     */
    @Keep
    public void kLineUnusualPoints(
            final int tabType,
            final List<Long> unusualPoints,
            final OnMarketUnusualPointsCallback unusualPointsCallback) {

        // The callback is stored before the early return, so a null list or null callback still
        // replaces the one that onTabsChanged will clear.
        this.unusualPointsCallback = unusualPointsCallback;

        // An empty list, a null list or a missing callback draws nothing, and no callback is
        // invoked here.
        if (unusualPoints == null || unusualPoints.isEmpty() || unusualPointsCallback == null) {
            return;
        }

        // 异步绘制异动点
        post(() -> drawKLineUnusualPoints(tabType, unusualPoints, unusualPointsCallback));

    }

    /**
     * 加载图表
     *
     * @param code 股票代码
     * @return 当前控件
     */
    @Keep
    public APlateChartView loadChart(final String code) {

        // A null code leaves prodCode and the current charts unchanged and starts no request.
        if (code == null) {
            return this;
        }

        // prodCode must be set before the load calls, because they read it back through
        // getProdCode.
        this.prodCode = code;

        // 开始请求数据
        dataLoader.loadByPeriod(getProdCode(), tabType, 0L);

        // 开始请求实时数据
        dataLoader.pollRealInfo(getProdCode());

        return this;
    }

    /**
     * 加载图表
     *
     * @param code     股票代码
     * @param callback 实时数据加载回调
     * @return 当前控件
     */
    @Keep
    public APlateChartView loadChart(final String code, final OnLoadCallback callback) {

        if (code == null) {
            return this;
        }

        // Unlike the one-argument overload, this replaces loadCallback. The other overload keeps
        // whichever callback was stored before.
        this.loadCallback = callback;

        this.prodCode = code;

        // 开始请求数据
        dataLoader.loadByPeriod(getProdCode(), tabType, 0L);

        // 开始请求实时数据
        dataLoader.pollRealInfo(getProdCode());

        return this;
    }

    /**
     * @param needMove 是否移动 [true:移动 false:不移动]
     */
    @Keep
    public APlateChartView needMove(final boolean needMove) {
        this.moveEnabled = needMove;
        return this;
    }

    /**
     * Rebinds the presenter to this view each time the view is attached. This pairs with the clear
     * call on detach, so a view that is detached and reattached can receive results again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (dataLoader != null) {
            dataLoader.set(APlateChartView.this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (dataLoader != null) {
            dataLoader.clear();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onTabsChanged(int tabType) {

        // The listener sees the new tab before this.tabType changes and before the reload starts.
        if (tabChangeListener != null) {
            tabChangeListener.onTabsChanged(tabType);
        }

        this.tabType = tabType;

        // Showing the progress bar and hiding both charts marks the switch as loading until a show
        // method runs for the new tab.
        resetVisibility();

        // 开始请求数据
        dataLoader.loadByPeriod(getProdCode(), tabType, 0L);

        // Externally shown unusual points are cleared on every tab change. The K-line callback
        // receives (false, null, null, 0) and the trend callback receives (false, null, null).
        if (unusualPointsCallback != null) {
            unusualPointsCallback.getUnusualPoints(false, null, null, 0);
        }

        if (trendUnusualPointsCallback != null) {
            trendUnusualPointsCallback.getUnusualPoints(false, null, null);
        }

    }

    /**
     * 从对应style文件中读取配色
     *
     * @param style style id
     */
    @Keep
    public void setMarketAppearance(@StyleRes int style) {
        // The style is turned into a color config and applied to this view through
        // ChartThemeApplier. The background is then set from the same config.
        final ColorResConfigEntity configEntity = ThemeColorLoader.loadConfigFromStyle(getContext(), style);
        ChartThemeApplier.applyColorConfig(this, null, configEntity);
        setBackgroundColor(configEntity.getBackgroundColor());
    }

    /**
     * @param listener 标签改变监听
     */
    @Keep
    public void setOnTabChangeListener(final TabChangeListener listener) {
        tabChangeListener = listener;
    }

    @Override
    public void setProgressBarVisibility(final int visibility) {
        // Any value other than VISIBLE, such as INVISIBLE, becomes GONE, so the bar never keeps
        // its space when hidden.
        final int progressVisibility = visibility == View.VISIBLE ? VISIBLE : GONE;
        progressBar.setVisibility(progressVisibility);
        VdsAgent.onSetViewVisibility(progressBar, progressVisibility);
    }

    @Override
    public void setRealInfo(HSPlateRealEntity realInfo) {

        // The load callback is skipped for a null entity. The header is still passed the entity
        // below.
        if (loadCallback != null && realInfo != null) {
            loadCallback.onSuccess(realInfo);
        }

        infoView.setData(realInfo);
    }

    /**
     * 是否显示顶部详情信息
     *
     * @param show 是否显示
     * @return 当前控件
     */
    @Keep
    public APlateChartView showHeaderInfoView(final boolean show) {
        final int visibility = show ? View.VISIBLE : View.GONE;
        infoView.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(infoView, visibility);
        return this;
    }

    /**
     * 显示K线指定时间的选中线
     *
     * @param time 时间
     */
    @Keep
    public void showPressLine(long time) {
        candleView.showPressLine(time);
    }

    /**
     * 标记要显示的tab
     *
     * @param tabType tab类型
     * @return 当前控件
     */
    @Keep
    public APlateChartView showTabType(int tabType) {
        // RadioButton.setChecked does not fire the tabs' click listeners, so this selects the tab
        // without calling onTabsChanged or loading data. The next loadChart uses the stored
        // tabType. An unknown value is stored but leaves the radio buttons unchanged.
        this.tabType = tabType;
        tabs.selectTab(tabType);
        return this;
    }

    /**
     * 是否绘制tab选择框
     *
     * @param show 是否显示
     * @return 当前控件
     */
    @Keep
    public APlateChartView showTabView(final boolean show) {
        final int visibility = show ? View.VISIBLE : View.GONE;
        tabs.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(tabs, visibility);
        return this;
    }

    /**
     * 设置分时图中间轴线颜色
     *
     * @param color 颜色值
     * @return 当前控件
     */
    @Keep
    public APlateChartView trendMidLineColor(final int color) {
        trendView.setMidLineColor(color);
        return this;
    }

    /**
     * 显示K线图（无对比线）
     *
     * @param apiKlineBeans K线数据
     */
    @Override
    public void showPriceCandles(List<HSCandle> apiKlineBeans) {

        // The candle chart is made visible before it is filled, and this also hides the progress
        // bar.
        showCandleChart();

        // Bars are converted from HSCandle, then padded by ChartSeriesUtils before being set as
        // stick data.
        final List candles = ChartSeriesUtils.padOhlcvBars(ChartDataUtils3.toHsCandles(apiKlineBeans), false);
        candleView.setStickData(new ChartDataSet<>(candles));

        // The style matches showCandles, except that it uses 2 latitude lines instead of 4,
        // because there is no compare line.
        candleView.setMinDisplayNumber(10)
                .setPositiveColor(positiveColor)
                .setNegativeColor(negativeColor)
                .setLineColor(lineColor)
                .applyStickStyle()
                .setInfoBackgroundColor(chartInfoBackgroundColor)
                .setCrossLineColor(crossLineColor)
                .setCrossBoxColor(crossBoxColor)
                .setTextColor(chartTextColor)
                .setLatitudeNum(2)
                .setLongitudeNum(2)
                .setDigitNum(3)
                .setChartType(ChartType.K);

        // When moving is enabled, the display range is set from the chart's own current display
        // number after the new data is in place.
        if (moveEnabled) {
            candleView.setDisplayRange(candleView.getDisplayNumber(), false);
        }

        candleView.refresh();

        // Cursor sync is registered on every call, after the refresh.
        ChartSyncHelper.registerCursorSync(candleView);
    }

    /**
     * 显示K线图及对比线
     *
     * @param apiKlineBeans     K线数据
     * @param comparePlateBeans 对比板块数据
     */
    @Override
    public void showCandles(List<HSCandle> apiKlineBeans, List<HSCandle> comparePlateBeans) {

        showCandleChart();

        // A single compare line is built from each compare candle's close price at its getMinTime.
        // Unlike appendCandles, these points are not padded.
        final List<LineSeries<ChartPoint>> lineSeriesList = new ArrayList<>();
        final LineSeries<ChartPoint> compareLine = new LineSeries<>();
        compareLine.setColor(compareLineColor);
        compareLine.setVisible(true);
        compareLine.setName("");

        final ChartDataSet<ChartPoint> comparePoints = new ChartDataSet<>();
        // comparePlateBeans must not be null. An empty list gives an empty but visible compare
        // line.
        for (final HSCandle candle : comparePlateBeans) {
            comparePoints.add(new ChartPoint((float) candle.getClosePx(), candle.getMinTime()));
        }
        compareLine.setData(comparePoints);
        lineSeriesList.add(compareLine);

        // The compare series is set before the stick data and style, so the refresh below draws
        // both together.
        candleView.setSeries(lineSeriesList, false);

        final List candles = ChartSeriesUtils.padOhlcvBars(ChartDataUtils3.toHsCandles(apiKlineBeans), false);
        candleView.setStickData(new ChartDataSet<>(candles));

        candleView.setMinDisplayNumber(10)
                .setPositiveColor(positiveColor)
                .setNegativeColor(negativeColor)
                .setLineColor(lineColor)
                .applyStickStyle()
                .setInfoBackgroundColor(chartInfoBackgroundColor)
                .setCrossLineColor(crossLineColor)
                .setCrossBoxColor(crossBoxColor)
                .setTextColor(chartTextColor)
                .setLatitudeNum(4)
                .setLongitudeNum(2)
                .setDigitNum(3)
                .setChartType(ChartType.K);

        if (moveEnabled) {
            candleView.setDisplayRange(candleView.getDisplayNumber(), false);
        }

        candleView.refresh();

        ChartSyncHelper.registerCursorSync(candleView);
    }

    /**
     * 追加K线数据（无对比线）
     *
     * @param apiKlineBeans K线数据
     */
    @Override
    public void appendPriceCandles(List<HSCandle> apiKlineBeans) {
        final List candles = ChartSeriesUtils.padOhlcvBars(ChartDataUtils3.toHsCandles(apiKlineBeans), false);
        // tabType is passed along with the bars, so the update is tied to the tab that is active
        // when the data arrives.
        candleView.updateStickData(new ChartDataSet(candles), tabType);
        candleView.refresh();
    }

    @Override
    public void showTrend(HSTrendEntity trendBean) {

        showTrendChart();

        // The previous close is read as a float and widened back to double for setPrevClosePrice.
        float preClose = (float) trendBean.getPre_close_px();

        // Trend points are taken from the last-price field. They are then spread into time-of-day
        // slots, so that each point sits at its slot index rather than at its list position.
        final List indicatorPoints = ChartDataUtils3.toIndicatorPoints(
                trendBean.getListEntity(), ChartDataUtils3.lastPxType);
        final ChartDataSet<ChartPoint> pad = ChartSeriesUtils.toTimeOfDaySlots(indicatorPoints);

        final List<LineSeries<ChartPoint>> lineSeriesList = new ArrayList<>();
        // The main trend is a single series named "TREND", drawn in trendAreaColor.
        lineSeriesList.add(ChartSeriesUtils.createMaSeries(pad, "TREND", trendAreaColor));

        trendView.setPositiveColor(positiveColor)
                .setNegativeColor(negativeColor)
                .setLineColor(lineColor)
                .setTextColor(chartTextColor)
                .setInfoBackgroundColor(chartInfoBackgroundColor)
                .setCrossLineColor(crossLineColor)
                .setCrossBoxColor(crossBoxColor)
                .setLatitudeNum(2)
                .setAreaGradientColor(trendAreaGradientColor)
                .setAreaColor(trendAreaColor);

        trendView.setLinesData(lineSeriesList);

        // The display window is fixed. It starts at 0, and its display, minimum and maximum counts
        // are all 241, so the trend chart always shows 241 slots and cannot zoom.
        trendView.setPrevClosePrice((double) preClose)
                .setChartType(ChartType.TREND)
                .setLongitudeNum(3)
                .setDigitNum(3)
                .setDisplayFrom(0)
                .setDisplayNumber(241)
                .setMaxDisplayNumber(241)
                .setMinDisplayNumber(241)
                .refresh();

        ChartSyncHelper.registerCursorSync(trendView);
    }

    /**
     * 显示主线与对比线分时图
     *
     * @param baseTrend 主线
     * @param diffTrend 对比线
     */
    @Override
    public void showTrends(HSTrendEntity baseTrend, HSTrendEntity diffTrend) {

        showTrendChart();

        // Only the base trend's previous close is used for the price axis. The compare trend is
        // drawn against the same axis.
        float preClose = (float) baseTrend.getPre_close_px();

        final List basePoints = ChartDataUtils3.toIndicatorPoints(
                baseTrend.getListEntity(), ChartDataUtils3.lastPxType);
        final ChartDataSet<ChartPoint> baseFull = ChartSeriesUtils.toTimeOfDaySlots(basePoints);

        final List diffPoints = ChartDataUtils3.toIndicatorPoints(
                diffTrend.getListEntity(), ChartDataUtils3.lastPxType);
        final ChartDataSet<ChartPoint> diffFull = ChartSeriesUtils.toTimeOfDaySlots(diffPoints);

        final List<LineSeries<ChartPoint>> lineSeriesList = new ArrayList<>();
        lineSeriesList.add(ChartSeriesUtils.createMaSeries(baseFull, "TREND", trendAreaColor));
        // The compare plate's trend is added as a second series named "AVERAGE", in
        // compareLineColor. The axis uses 4 latitude lines instead of the 2 that showTrend uses.
        lineSeriesList.add(ChartSeriesUtils.createMaSeries(diffFull, "AVERAGE", compareLineColor));

        trendView.setPositiveColor(positiveColor)
                .setNegativeColor(negativeColor)
                .setLineColor(lineColor)
                .setTextColor(chartTextColor)
                .setInfoBackgroundColor(chartInfoBackgroundColor)
                .setCrossLineColor(crossLineColor)
                .setCrossBoxColor(crossBoxColor)
                .setLatitudeNum(4)
                .setAreaGradientColor(trendAreaGradientColor)
                .setAreaColor(trendAreaColor);

        trendView.setLinesData(lineSeriesList);

        trendView.setPrevClosePrice((double) preClose)
                .setChartType(ChartType.TREND)
                .setLongitudeNum(3)
                .setDigitNum(3)
                .setDisplayFrom(0)
                .setDisplayNumber(241)
                .setMaxDisplayNumber(241)
                .setMinDisplayNumber(241)
                .refresh();

        ChartSyncHelper.registerCursorSync(trendView);
    }

    /**
     * 绘制k线异动点
     */
    private void drawKLineUnusualPoints(
            final int tabType,
            final List<Long> unusualPoints,
            final OnMarketUnusualPointsCallback callback) {

        // The candle chart's rect is offset by this view's own left and top. For example, getTop
        // 120 with a rect top of 80 passes y = 200 to markUnusualPoints.
        final Rect rectInPlateChart = ViewRectUtils.getRectInPlateChart(candleView);

        // The tab is checked again because this runs from the message queue. If the user switched
        // tabs in the meantime, or no rect is available, the callback receives (false, null, null,
        // 0) instead.
        if (this.tabType == tabType && candleView != null && rectInPlateChart != null) {
            candleView.markUnusualPoints(unusualPoints, callback,
                    getLeft() + rectInPlateChart.left,
                    getTop() + rectInPlateChart.top);
        } else {
            callback.getUnusualPoints(false, null, null, 0);
        }
    }

    /**
     * 绘制trend异动点
     *
     * @param unusualPoints          异动点集合，可以为空
     * @param unusualPointsCallback  外部点击点的回调
     */
    private void drawTrendUnusualPoints(final List<Long> unusualPoints, final OnTrendUnusualPointsCallback unusualPointsCallback) {

        final Rect rectInPlateChart = ViewRectUtils.getRectInPlateChart(trendView);

        // Trend points are drawn only while the time-sharing tab is active. Otherwise the callback
        // is told that there is nothing to show.
        if (this.tabType == TAB_MIN_TIME && trendView != null && rectInPlateChart != null) {
            trendView.locateUnusualPoints(unusualPoints, unusualPointsCallback,
                    getLeft() + rectInPlateChart.left,
                    getTop() + rectInPlateChart.top);
        } else {
            unusualPointsCallback.getUnusualPoints(false, null, null);
        }

    }

    @NonNull
    private List<LineSeries<ChartPoint>> buildCandleLines(final List<HSCandle> mapList) {
        // Builds one unnamed compare series from close prices keyed by getMinTime. The points are
        // padded the same way as candle bars, so the line aligns with the bars appended next to
        // it.
        final List<LineSeries<ChartPoint>> lineSeriesList = new ArrayList<>();
        final ChartDataSet<ChartPoint> raw = new ChartDataSet<ChartPoint>();

        for (final HSCandle candle : mapList) {
            raw.add(new ChartPoint((float) candle.getClosePx(), candle.getMinTime()));
        }

        final ChartDataSet<ChartPoint> padded = ChartSeriesUtils.padPoints(raw, false);

        lineSeriesList.add(ChartSeriesUtils.createMaSeries(padded, "", compareLineColor));

        return lineSeriesList;
    }

    /**
     * 初始化加载回调监听
     */
    @Keep
    public interface OnLoadCallback {

        /**
         * This is called from setRealInfo with each non-null real-time entity, not only the first
         * one.
         */
        void onSuccess(HSPlateRealEntity entity);

    }

    /**
     * 切换标签时候回调外部
     */
    @Keep
    public interface TabChangeListener {

        /**
         * 切换标签
         *
         * @param type 标签类型：分时、日K、周K、月K
         */
        void onTabsChanged(int type);

    }

    /**
     * 分时图异动点，绘制后通过回调告诉外部显示的点
     *
     * @param unusualPoints         异动点集合，可以为空
     * @param unusualPointsCallback 回调
     */
    @Keep
    public void trendUnusualPoints(final List<Long> unusualPoints,
                                   final OnTrendUnusualPointsCallback unusualPointsCallback) {

        // As with the K-line variant, the callback is stored even when nothing is drawn, so
        // onTabsChanged clears the latest one.
        this.trendUnusualPointsCallback = unusualPointsCallback;

        // A null or empty point list, or a null callback, returns without posting a draw.
        if (unusualPoints == null || unusualPoints.isEmpty() || unusualPointsCallback == null) {
            return;
        }

        // 异步绘制异动点
        post(() -> drawTrendUnusualPoints(unusualPoints, unusualPointsCallback));

    }
}
