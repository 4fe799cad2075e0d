/*
 * Hosts the market chart screen, where a strip of nine period tabs switches between an intraday
 * trend panel, a five-level quote panel and a K-line panel. A MarketChartPresenter loads the data
 * and pushes it back through the ChartView callbacks implemented here. The constructor inflates
 * the layout, then creates the presenter, wires the listeners and adds the tabs; the persisted tab
 * is selected on a later turn of the UI loop. Changing the tab or the symbol shows the progress
 * bar, hides the trend and K-line panels and asks the presenter for the period; the presenter's
 * callbacks then fill in the data and reveal the matching panel. The selected tab is stored under
 * "a_chart_index" and the indicator field is read from "a_field_index".
 */
package com.zaltenia.marketlibrary.ui.national;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.callback.OnTrendUnusualPointsCallback;
import com.zaltenia.marketlibrary.chart.MASlipCandleStickChart;
import com.zaltenia.marketlibrary.chart.api.ChartType;
import com.zaltenia.marketlibrary.chart.data.ChartDataSet;
import com.zaltenia.marketlibrary.chart.data.ChartEntry;
import com.zaltenia.marketlibrary.chart.data.ChartPoint;
import com.zaltenia.marketlibrary.chart.data.LineSeries;
import com.zaltenia.marketlibrary.data.common.SecuritiesType;
import com.zaltenia.marketlibrary.model.MarketNormalEntity;
import com.zaltenia.marketlibrary.model.hs.HSCandle;
import com.zaltenia.marketlibrary.model.hs.HSTrendEntity;
import com.zaltenia.marketlibrary.ui.base.BaseChartView;
import com.zaltenia.marketlibrary.ui.national.detail.NormalLongPressFullInfoView;
import com.zaltenia.marketlibrary.ui.national.detail.NormalLongPressInfoView;
import com.zaltenia.marketlibrary.ui.national.detail.TrendLongPressInfoView;
import com.zaltenia.marketlibrary.util.ChartDataUtils3;
import com.zaltenia.marketlibrary.util.ChartSeriesUtils;
import com.zaltenia.marketlibrary.util.PreferenceStore;
import com.zaltenia.marketlibrary.widget.tablayout.TabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 行情图表公共视图（分时、K线与五档）
 */
public abstract class AChartView extends BaseChartView implements MarketChartPresenter.ChartView {

    protected View topView;
    protected TabLayout tabLayout;
    protected ProgressBar progressBar;
    protected TextView errorText;

    protected FiveAndDetailView fiveGroupView;

    protected AKLineView kLineView;
    protected ATrendView trendView;
    protected MASlipCandleStickChart candleChart;
    protected EmptyView emptyView;
    protected NormalLongPressInfoView pressInfoView;
    protected TrendLongPressInfoView trendPressInfoView;
    protected NormalLongPressFullInfoView fullPressInfoView;
    protected MarketChartPresenter controller;
    protected FrameLayout trendViewParent;
    protected OnTrendUnusualPointsCallback unusualPointsCallback;
    /**
     * Nine period labels whose order defines the tab indices sent to the presenter, so index 0 is
     * the market_minute_time tab and index 1 the market_minute_5_time tab.
     */
    protected String[] periodNames = new String[]{
            getResources().getString(R.string.market_minute_time),
            getResources().getString(R.string.market_minute_5_time),
            getResources().getString(R.string.market_day_k),
            getResources().getString(R.string.market_week_k),
            getResources().getString(R.string.market_month_k),
            getResources().getString(R.string.market_5_minutes),
            getResources().getString(R.string.market_15_minutes),
            getResources().getString(R.string.market_30_minutes),
            getResources().getString(R.string.market_60_minutes)
    };
    /**
     * Filled by initTabs with the same nine names, in tab order.
     */
    protected List<String> periodList = new ArrayList<>();
    /**
     * Stays STOCK until setType is called, so trend tabs show the five-level panel by default.
     */
    protected SecuritiesType securitiesType = SecuritiesType.STOCK;
    protected String symbol = "";
    /**
     * Current period tab, read by reload, load-more, setCandles and the unusual-point check, and
     * written only by setTabIndex and switchTab.
     */
    protected int tabIndex = 0;
    /**
     * Read once at construction; setTabIndex sends this cached value while switchTab re-reads the
     * preference on every call, so a later change to "a_field_index" reaches only switchTab.
     */
    protected int fieldIndex = PreferenceStore.getInstance().getInt("a_field_index", 0);


    public AChartView(Context context) {
        this(context, null);
    }

    public AChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Views must be inflated before setupViews dereferences them; setupViews also calls the
     * abstract getCandleCount, which therefore runs before any subclass field initializers.
     */
    public AChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateViews();
        setupViews();
    }

    public void inflateViews() {
        inflate(getContext(), R.layout.view_a_chart, this);
        topView = findViewById(R.id.top_view);
        tabLayout = findViewById(R.id.tl_a_chart);
        progressBar = findViewById(R.id.pb);
        errorText = findViewById(R.id.tv_load_failure);
        fiveGroupView = findViewById(R.id.view_five_grp);
        kLineView = findViewById(R.id.view_k);
        trendView = findViewById(R.id.view_trend);
        candleChart = findViewById(R.id.k_chart);
        emptyView = findViewById(R.id.tv_empty);

        pressInfoView = findViewById(R.id.view_press_info);
        fullPressInfoView = findViewById(R.id.view_full_press_info);
        trendPressInfoView = findViewById(R.id.view_press_info_trend);
        // This id is looked up inside trendView, not from this view's root.
        trendViewParent = trendView.findViewById(R.id.fl_trend_parent);
    }

    private void setupViews() {
        // The presenter is created first because the tab selection and the listeners wired below
        // end up calling it.
        controller = new MarketChartPresenter(this, this.getCandleCount());
        setupSideItemClick();
        initTabs();

        setChartViewAttrs(kLineView, trendView, emptyView, pressInfoView, trendPressInfoView, fullPressInfoView, fiveGroupView.stockDetailView);
        setTabLayoutAttrs(tabLayout);
        setFiveGrpAttrs(new BaseChartView[]{fiveGroupView, fiveGroupView.fiveGrpView, fiveGroupView.stockDetailView});

        // Long-press info listeners are registered only if the top view is visible as inflated; a
        // later visibility change does not add them.
        if (topView.getVisibility() == View.VISIBLE) setupPressInfoListeners();

        // Load-more requests from the candle chart fetch older history for whichever tab is
        // current at that moment.
        candleChart.setOnLoadMoreListener(() -> reloadPeriodData());
    }

    private void initTabs() {
        Collections.addAll(periodList, periodNames);
        for (String s : periodNames) {
            TabLayout.TabItem item = tabLayout.newTab().setText(s);
            tabLayout.addTab(item);
        }
        // The stored value must be a valid tab position, 0 to 8, because selectTab calls select()
        // directly on the tab returned by getTabAt.
        int cacheTabIndex = PreferenceStore.getInstance().getInt("a_chart_index", 0);
        // Posting defers the selection to a later turn of the UI loop, by which time the selection
        // listener added on the next line is registered.
        post(() -> selectTab(cacheTabIndex));
        tabLayout.addOnTabSelectedListener(new TabSelectionListener(this));
    }

    private void selectTab(int index) {
        tabLayout.getTabAt(index).select();
    }

    private void setupSideItemClick() {
        kLineView.setOnSideItemClickListener(new KLineViewListener(this));
    }

    private void reloadPeriodData() {
        controller.loadMoreHistory(tabIndex);
    }

    /**
     * Leaves only the K-line panel visible; it runs 50 ms after a visible request to
     * setKLineLayoutVisibility.
     */
    private void showKLineView() {
        trendView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(trendView, View.GONE);
        fiveGroupView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(fiveGroupView, View.GONE);
        kLineView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(kLineView, View.VISIBLE);
    }

    /**
     * Re-applies the persisted tab through setTabIndex, which reloads the period and writes the
     * same index back.
     */
    private void restoreChartIndex() {
        setTabIndex(PreferenceStore.getInstance().getInt("a_chart_index", 0));
    }

    private void applyTabIndex(int index) {
        switchTab(index);
    }

    /**
     * Retry reloads the current tab through setTabIndex, so it also persists the tab and resets
     * the unusual-points callback.
     */
    private void onRetryClick(View view) {
        VdsAgent.lambdaOnClick(view);
        setTabIndex(tabIndex);
    }

    private void setupPressInfoListeners() {
        candleChart.setOnDrawPressInfoListener(new ChartVisibilityListener(this));
        trendView.setOnDrawPressInfoListener(new TrendPanelListener(this));
    }

    @Override
    public MASlipCandleStickChart getChart() {
        return kLineView.getChart();
    }

    public int getCurrentTabIndex() {
        return tabIndex;
    }

    public FrameLayout getTrendViewParent() {
        return trendViewParent;
    }

    /**
     * Unlike setSymbol, the given index goes through switchTab, so it is loaded but not persisted;
     * for example, index 2 loads the third period while "a_chart_index" keeps its old value.
     */
    public void setSymbolWithIndex(String code, int index) {
        symbol = code;
        controller.setSymbol(code);
        kLineView.setSymbol(code);
        trendView.setSymbol(code);
        fiveGroupView.setSymbol(code);
        emptyView.setSymbol(code);

        post(() -> applyTabIndex(index));
    }

    /**
     * Full period change: stores the index, shows the progress bar, hides the trend and K-line
     * panels, then asks the presenter for the period with the cached fieldIndex. A registered
     * unusual-points callback is then told false with nulls, so it can drop earlier points.
     */
    public void setTabIndex(int index) {
        tabIndex = index;
        PreferenceStore.getInstance().putInt("a_chart_index", index);

        setProgressBarVisibility(View.VISIBLE);
        setCurrentIndex(View.GONE, null);
        setKLineLayoutVisibility(View.GONE);

        if (controller != null) controller.switchPeriod(tabIndex, fieldIndex);
        if (unusualPointsCallback != null) {
            unusualPointsCallback.getUnusualPoints(false, null, null);
        }
    }

    /**
     * 切换周期，不保存选中的下标
     */
    public void switchTab(int index) {
        tabIndex = index;

        setProgressBarVisibility(View.VISIBLE);
        setCurrentIndex(View.GONE, null);
        setKLineLayoutVisibility(View.GONE);

        if (controller != null)
            controller.switchPeriod(tabIndex, PreferenceStore.getInstance().getInt("a_field_index", 0));
    }

    public void reloadCurrentTab() {
        setTabIndex(tabIndex);
    }

    /**
     * The five-level panel is shown only for STOCK and FUND; every other type hides it.
     */
    protected void updateFiveGroupVisibility() {
        if (securitiesType == SecuritiesType.STOCK || securitiesType == SecuritiesType.FUND) {
            fiveGroupView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(fiveGroupView, View.VISIBLE);
        } else {
            fiveGroupView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(fiveGroupView, View.GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Re-registers this view with the presenter after a re-attach; onDetachedFromWindow clears
        // it, so attach and detach pair up.
        if (controller != null) controller.set(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        controller.clear();
        super.onDetachedFromWindow();
    }

    @Override
    public void setEmptyViewVisibility(int visibility) {
        // INVISIBLE is treated as GONE, and any other value, not only VISIBLE, shows the view.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            emptyView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(emptyView, View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(emptyView, View.VISIBLE);
        }
    }

    @Override
    public void setErrorLayoutVisibility(int visibility) {
        errorText.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(errorText, visibility);
        // The retry listener is set again on every call, replacing the previous one.
        errorText.setOnClickListener(this::onRetryClick);
    }

    /**
     * entity.price_precision sets the decimal digits of both the trend and K-line panels, so
     * entity must be non-null.
     */
    public void setFiveGrpData(MarketNormalEntity entity) {
        fiveGroupView.setData(entity, symbol);
        trendView.setDigitNum(entity.price_precision);
        kLineView.setDigitNum(entity.price_precision);
    }

    @Override
    public void setKLineLayoutVisibility(int visibility) {
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            kLineView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(kLineView, View.GONE);
        } else {
            // Hiding happens at once, but showing is delayed 50 ms and goes through showKLineView,
            // which also hides the trend and five-level panels.
            postDelayed(this::showKLineView, 50);
        }
    }

    @Override
    public void setProgressBarVisibility(int visibility) {
        progressBar.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(progressBar, visibility);
    }

    public void setSymbol(String code) {
        symbol = code;
        controller.setSymbol(code);
        kLineView.setSymbol(code);
        trendView.setSymbol(code);
        fiveGroupView.setSymbol(code);
        emptyView.setSymbol(code);

        // Restores the persisted tab after posting, so a new symbol reopens the last chosen
        // period.
        post(() -> restoreChartIndex());
    }

    /**
     * Only the K-line and trend panels receive the type; securitiesType itself is read by
     * updateFiveGroupVisibility the next time a TREND chart is shown.
     */
    public void setType(SecuritiesType type) {
        securitiesType = type;
        kLineView.setSecuritiesType(type);
        trendView.setSecuritiesType(type);
    }

    public void trendUnusualPoints(List<Long> keys, OnTrendUnusualPointsCallback callback) {
        // Null or empty keys, or a null callback, return early and leave any earlier callback in
        // place.
        if (keys == null || keys.isEmpty() || callback == null) return;
        this.unusualPointsCallback = callback;
        // Each call replaces the previous listener, and the load runs again on each global
        // layout pass.
        replaceUnusualPointsLayoutListener(() -> loadUnusualPoints(keys, callback));
    }

    @Override
    public void appendCandles(List<HSCandle> toUp, List<HSCandle> toDown) {
        kLineView.updateData(toUp, toDown);
    }

    @Override
    public void setBollSeries(List<ChartDataSet<ChartPoint>> rsiData) {
        kLineView.setRsiData(rsiData);
    }

    @Override
    public void setCandleSeries(List<ChartEntry> candles) {
        kLineView.setMacdData(candles);
    }

    @Override
    public void setHighLowSeries(List<ChartDataSet<ChartPoint>> kdjData) {
        kLineView.setKdjData(kdjData);
    }

    @Override
    public void setMaSeries(List<ChartDataSet<ChartPoint>> maData) {
        kLineView.setMainLineData(maData);
    }

    @Override
    public void setVolumeSeries(ChartDataSet<ChartPoint> volumeSeries) {
        kLineView.setObvData(volumeSeries);
    }

    @Override
    public void redraw() {
        kLineView.updateCharts();
    }

    @Override
    public void refreshChart() {
        kLineView.updateCandleChart();
    }

    /**
     * Read once, in setupViews, to size the presenter.
     */
    protected abstract int getCandleCount();

    /**
     * Passed to the trend and K-line panels together with every data set.
     */
    protected abstract boolean isTrendEnabled();

    public void setScrollEnabled(boolean enable) {
        kLineView.setCrosshairEnabled(enable);
    }

    @Override
    public void setCandles(List<HSCandle> newCandles) {
        // The tab index reaches the candle chart before the candles do, so they are laid out for
        // the current period.
        candleChart.setChartTabIndex(tabIndex);
        kLineView.setCandles(newCandles, isTrendEnabled(), tabIndex);
    }

    @Override
    public void setTrendData(HSTrendEntity entity, ChartType chartType) {
        // The market type is set for every chart type, including ones the switch below ignores.
        trendPressInfoView.setMarketType(entity.market_type, entity.securities_type);
        //昨收价
        float preClose = (float) entity.getPre_close_px();
        //线数据
        List<LineSeries<ChartPoint>> series = new ArrayList<>();
        // Only TREND and TREND5DAY are handled, and any other type draws nothing. In both cases
        // series[0] is the price line in trendAreaColor, series[1] is the average line, and
        // preClose is the baseline.
        switch (chartType) {
            case TREND: {
                // Intraday: price and average points go through padPointsFloor, and the volume
                // bars come from toTimeMarkers against preClose.
                ChartDataSet<ChartPoint> pricePoints = ChartSeriesUtils.padPointsFloor(new ChartDataSet<>(ChartDataUtils3.toIndicatorPoints(entity.getListEntity(), ChartDataUtils3.lastPxType)));
                ChartDataSet<ChartPoint> avgPoints = ChartSeriesUtils.padPointsFloor(new ChartDataSet<>(ChartDataUtils3.toIndicatorPoints(entity.getListEntity(), ChartDataUtils3.avgPxType)));

                List<ChartEntry> bars = ChartSeriesUtils.toChartList(ChartDataUtils3.toTimeMarkers(entity.getListEntity(), preClose));

                series.add(ChartSeriesUtils.createMaSeries(pricePoints, "TREND", trendAreaColor));
                series.add(ChartSeriesUtils.createMaSeries(avgPoints, "AVERAGE", trendAverageLineColor));

                trendView.setTrendSeries(series, preClose, ChartType.TREND, isTrendEnabled());
                trendView.setVolumeData(bars, ChartType.TREND, isTrendEnabled());
                break;
            }
            case TREND5DAY: {
                // Five-day: points are laid into sequential slots by toSequentialSlots, and the
                // bars come from toDayMarkers.
                ChartDataSet<ChartPoint> pricePoints = ChartSeriesUtils.toSequentialSlots(ChartDataUtils3.toIndicatorPoints(entity.getListEntity(), ChartDataUtils3.lastPxType));
                ChartDataSet<ChartPoint> avgPoints = ChartSeriesUtils.toSequentialSlots(ChartDataUtils3.toIndicatorPoints(entity.getListEntity(), ChartDataUtils3.avgPxType));

                List<ChartEntry> bars = ChartSeriesUtils.toChartList(ChartDataUtils3.toDayMarkers(entity.getListEntity(), preClose));

                series.add(ChartSeriesUtils.createMaSeries(pricePoints, "TREND", trendAreaColor));
                series.add(ChartSeriesUtils.createMaSeries(avgPoints, "AVERAGE", trendAverageLineColor));

                trendView.setTrendSeries(series, preClose, ChartType.TREND5DAY, isTrendEnabled());
                trendView.setVolumeData(bars, ChartType.TREND5DAY, isTrendEnabled());
                break;
            }
        }
    }

    @Override
    public void setCurrentIndex(int position, ChartType chartType) {
        // The position argument is a View visibility constant, and GONE or INVISIBLE hides only
        // the trend panel. For any other value chartType must be non-null, because switching on a
        // null enum throws NullPointerException.
        if (position == View.GONE || position == View.INVISIBLE) {
            trendView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(trendView, View.GONE);
        } else {
            switch (chartType) {
                // Five-day hides the five-level panel for every securities type, while TREND
                // leaves the choice to updateFiveGroupVisibility.
                case TREND5DAY:
                    kLineView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(kLineView, View.GONE);
                    trendView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(trendView, View.VISIBLE);
                    fiveGroupView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(fiveGroupView, View.GONE);
                    break;
                case TREND:
                    kLineView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(kLineView, View.GONE);
                    trendView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(trendView, View.VISIBLE);
                    updateFiveGroupVisibility();
                    break;
                // K-line types hide only the trend panel; the K-line panel is revealed separately
                // by setKLineLayoutVisibility.
                default:
                    trendView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(trendView, View.GONE);
                    break;
            }
        }
    }

    private void loadUnusualPoints(List keys, OnTrendUnusualPointsCallback callback) {
        // Unusual points are drawn only on tab 0; on any other tab the callback receives false
        // with nulls, the same signal that setTabIndex sends.
        if (tabIndex == 0 && trendView != null)
            trendView.showUnusualPoints(keys, callback, 0, 0);
        else callback.getUnusualPoints(false, null, null);
    }

    private Rect getBoundsInChart(View nodeView) {
        Rect rect = new Rect();
        try {
            rect.left = nodeView.getLeft();
            rect.top = nodeView.getTop();
            ViewGroup parent = (ViewGroup) nodeView.getParent();
            while (!(parent instanceof AChartView)) {
                rect.left += parent.getLeft();
                rect.top += parent.getTop();
                parent = (ViewGroup) parent.getParent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rect;
    }

    /**
     * true 可操作 false 不可
     */
    public void setViewsEnabled(boolean state) {
        // Touch is toggled on the two trend charts and the four K-line charts; the five-level
        // panel is not touched.
        trendView.trendChart.setTouchEnabled(state);
        trendView.volumeChart.setTouchEnabled(state);
        kLineView.mainChart.setTouchEnabled(state);
        kLineView.volumeChart.setTouchEnabled(state);
        kLineView.lineChart.setTouchEnabled(state);
        kLineView.macdChart.setTouchEnabled(state);
    }
}
