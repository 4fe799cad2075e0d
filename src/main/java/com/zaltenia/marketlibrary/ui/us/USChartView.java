/*
 * Tabbed chart container for US quotes that switches between a trend view (intraday or five-day)
 * and a K-line view. Picking a tab, retrying, restoring and refreshing all go through changeTab.
 * changeTab stores the index, shows progress, hides both charts and asks the KLinePresenter for
 * that period. The presenter answers through the KLineView callbacks, which fill the trend or
 * K-line view and toggle the empty, error, progress and chart layouts. tabIndex is the shared
 * state these steps read, and subclasses set the candle count and whether the full session is
 * shown.
 */
package com.zaltenia.marketlibrary.ui.us;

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
import com.zaltenia.marketlibrary.model.NormalKTrendEntity;
import com.zaltenia.marketlibrary.ui.base.BaseChartView;
import com.zaltenia.marketlibrary.ui.national.EmptyView;
import com.zaltenia.marketlibrary.ui.national.detail.NormalLongPressFullInfoView;
import com.zaltenia.marketlibrary.ui.national.detail.NormalLongPressInfoView;
import com.zaltenia.marketlibrary.ui.national.detail.TrendLongPressInfoView;
import com.zaltenia.marketlibrary.util.ChartDataUtils;
import com.zaltenia.marketlibrary.util.ChartSeriesUtils;
import com.zaltenia.marketlibrary.util.PreferenceStore;
import com.zaltenia.marketlibrary.widget.tablayout.TabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class USChartView extends BaseChartView implements KLinePresenter.KLineView {

    private FrameLayout topView;
    TabLayout tabLayout;
    NormalLongPressInfoView pressInfoView;
    NormalLongPressFullInfoView fullPressInfoView;
    TrendLongPressInfoView trendPressInfoView;
    private USTrendView trendView;
    private USKLineView kLineView;
    private EmptyView emptyView;
    private ProgressBar progressBar;
    private TextView failureText;

    private MASlipCandleStickChart candleChart;
    /**
     * Created during construction and never reassigned here, which is why onDetachedFromWindow
     * calls it without a null check.
     */
    KLinePresenter presenter;
    /**
     * Kept by trendUnusualPoints so that changeTab can tell it to clear the points when the period
     * changes.
     */
    private OnTrendUnusualPointsCallback unusualPointsCallback;

    /**
     * 需要显示的K线标题，可自定义
     */
    protected String[] tabTitles = new String[]{
            getResources().getString(R.string.market_minute_time),
            getResources().getString(R.string.market_minute_5_time),
            getResources().getString(R.string.market_day_k),
            getResources().getString(R.string.market_week_k),
            getResources().getString(R.string.market_month_k),
            getResources().getString(R.string.market_quarter_k),
            getResources().getString(R.string.market_year_k),
            getResources().getString(R.string.market_1_minute),
            getResources().getString(R.string.market_5_minutes),
            getResources().getString(R.string.market_15_minutes),
            getResources().getString(R.string.market_30_minutes),
            getResources().getString(R.string.market_60_minutes),
    };
    /**
     * Filled from tabTitles in setupTabs. Field initializers run after the base constructor and
     * before initAll, so getResources() already works in the title array.
     */
    protected List<String> tabTitleList = new ArrayList<>();
    /**
     * K线种类索引，对应下面方法内的索引
     */
    int tabIndex = 0;
    /**
     * Read once at construction from a different key than the one changeTab writes. It is passed,
     * next to the current index, to every selectPeriod call.
     */
    int savedTabIndex = PreferenceStore.getInstance().getInt("a_field_index", 0);

    private boolean tabSelectEnabled = true;

    public USChartView(Context context) {
        this(context, null);
    }

    public USChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public USChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // findViews must run before setupChart, because setupChart uses the inflated children.
        // Both run inside this constructor, so a subclass's getCandleCount is called before that
        // subclass's own fields are initialized.
        initAll();
    }

    protected abstract boolean isFullSession();

    public void setInfoData(MarketNormalEntity entity) {
    }


    private void initAll() {
        findViews();
        setupChart();
    }

    private void setupChart() {
        presenter = new KLinePresenter(this, getCandleCount());
        kLineView.setShowOptions(false);
        setupKLineClick();
        setupTabs();
        setChartViewAttrs(kLineView, trendView, emptyView, pressInfoView, fullPressInfoView, trendPressInfoView);
        setTabLayoutAttrs(tabLayout);

        // Press listeners are installed only if the top view is visible at construction time.
        // Showing the top view later does not add them.
        if (topView.getVisibility() == VISIBLE) {
            setupPressListeners();
        }

        // Each load-more request from the candle chart fetches a further range for the current
        // tabIndex.
        candleChart.setOnLoadMoreListener(this::loadMoreData);
    }

    private void setupTabs() {
        Collections.addAll(tabTitleList, tabTitles);
        for (String tabTitle : tabTitles) {
            TabLayout.TabItem tabItem = tabLayout.newTab().setText(tabTitle);
            tabLayout.addTab(tabItem);
        }
        // The stored tab is selected through post, which runs after the constructor finishes and
        // therefore after the ChartTabListener below is registered.
        int tab = PreferenceStore.getInstance().getInt("us_chart_index", 0);
        post(() -> selectTab(tab));
        tabLayout.addOnTabSelectedListener(new ChartTabListener(this));
    }

    protected abstract int getCandleCount();

    private void findViews() {
        View.inflate(getContext(), R.layout.view_us_chart, this);
        topView = (FrameLayout) findViewById(R.id.top_view);
        tabLayout = (TabLayout) findViewById(R.id.tl_a_chart);
        pressInfoView = (NormalLongPressInfoView) findViewById(R.id.view_press_info);
        fullPressInfoView = (NormalLongPressFullInfoView) findViewById(R.id.view_full_press_info);
        trendPressInfoView = (TrendLongPressInfoView) findViewById(R.id.view_press_info_trend);

        trendView = (USTrendView) findViewById(R.id.view_trend);
        kLineView = (USKLineView) findViewById(R.id.view_k);
        candleChart = (MASlipCandleStickChart) findViewById(R.id.k_chart);

        emptyView = (EmptyView) findViewById(R.id.tv_empty);
        progressBar = (ProgressBar) findViewById(R.id.pb);
        failureText = (TextView) findViewById(R.id.tv_load_failure);
    }

    private void setupKLineClick() {
        kLineView.setOnSideItemClickListener(new USChartListener(this));
    }

    @Override
    public MASlipCandleStickChart getChart() {
        return candleChart;
    }

    private void loadMoreData() {
        presenter.loadRecentRange(tabIndex);
    }

    private void selectTab(int index) {
        if (tabSelectEnabled) {
            // The index must fall within the tabs added in setupTabs.
            tabLayout.getTabAt(index).select();
        }
    }

    private void restoreTab() {
        // Unlike selectTab, this reloads data for the stored index without moving the tab bar's
        // selection.
        int index = PreferenceStore.getInstance().getInt("us_chart_index", 0);

        changeTab(index);
    }

    @Override
    public void setLineMaSeries(List<ChartDataSet<ChartPoint>> lineSeriesList) {
        kLineView.setKdjData(lineSeriesList);
    }

    @Override
    public void setCloseMaSeries(List<ChartDataSet<ChartPoint>> closeSeries) {
        kLineView.setMainLineData(closeSeries);
    }

    @Override
    public void setOhlcMaSeries(List<ChartDataSet<ChartPoint>> ohlcSeries) {
        kLineView.setRsiData(ohlcSeries);
    }

    @Override
    public void setVolumeBars(List<ChartEntry> volumeEntries) {
        kLineView.setMacdData(volumeEntries);
    }


    @Override
    public void refreshChart() {
        kLineView.refreshMainLines();
    }

    @Override
    public void setKLineEntities(List<MarketNormalEntity> entities) {
        // The chart is given the period before the entities arrive, so setData draws them for the
        // same tabIndex.
        candleChart.setChartTabIndex(tabIndex);
        kLineView.setData(entities, isFullSession(), tabIndex);
    }

    private void showKLineView() {
        // Showing the K-line view also hides the trend view, so only one of the two is visible.
        trendView.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(trendView, GONE);
        kLineView.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(kLineView, VISIBLE);
    }

    @Override
    public void finishLoading() {
        kLineView.updateCharts();
    }

    @Override
    public void showKLineEntities(List<MarketNormalEntity> currentEntities, List<MarketNormalEntity> previousEntities) {
        kLineView.updateChartData(currentEntities, previousEntities);
    }


    private void setupPressListeners() {
        candleChart.setOnDrawPressInfoListener(new KlineInfoBinder(this));
        trendView.setOnDrawPressInfoListener(new TrendInfoBinder(this));
    }

    @Override
    protected void onAttachedToWindow() {
        // The presenter is re-bound before the base attach runs. onDetachedFromWindow clears it
        // before the base detach.
        if (presenter != null) {
            presenter.set(this);
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        presenter.clear();
        super.onDetachedFromWindow();
    }

    public void setCode(String dk) {
        // Returns early if the presenter has not been created yet.
        if (null == presenter) return;
        presenter.setSymbol(dk);
        kLineView.setSymbol(dk);
        trendView.setSymbol(dk);
        emptyView.setSymbol(dk);
        // Posting the restore lets the current call finish before the stored period is reloaded
        // for the new symbol.
        post(this::restoreTab);
    }

    @Override
    public void setEmptyViewVisibility(int visibility) {
        // INVISIBLE is treated the same as GONE, so a hidden empty view does not keep its space.
        if (visibility == GONE || visibility == INVISIBLE) {
            emptyView.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(emptyView, GONE);
        } else {
            emptyView.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(emptyView, VISIBLE);
        }
    }

    @Override
    public void setErrorLayoutVisibility(int visibility) {
        failureText.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(failureText, visibility);
        // The retry listener is set on each call, whatever the visibility. A tap on it reloads the
        // current tabIndex.
        failureText.setOnClickListener(this::onRetryClick);
    }

    @Override
    public void setKLineLayoutVisibility(int visibility) {
        // Hiding happens at once. Showing waits 50 ms and also hides the trend view, and a hide
        // issued within those 50 ms does not cancel the pending show.
        if (visibility == GONE || visibility == INVISIBLE) {
            kLineView.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(kLineView, GONE);
        } else {
            this.postDelayed(this::showKLineView, 50);
        }
    }

    @Override
    public void setProgressBarVisibility(int visibility) {
        progressBar.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(progressBar, visibility);
    }

    public void setType(SecuritiesType type) {
        kLineView.setSecuritiesType(type);
        trendView.setSecuritiesType(type);
    }

    private void onRetryClick(View view) {
        VdsAgent.lambdaOnClick(view);
        changeTab(tabIndex);
    }

    final void refreshTab() {
        changeTab(tabIndex);
    }

    public void changeTab(int index) {
        // For example, changeTab(2) stores 2 under us_chart_index, shows the progress bar, hides
        // both the trend and K-line views, then asks the presenter for period 2. The presenter's
        // later callbacks decide which view comes back.
        tabIndex = index;
        PreferenceStore.getInstance().putInt("us_chart_index", tabIndex);
        setProgressBarVisibility(VISIBLE);
        updateTickIndex(GONE, null);
        setKLineLayoutVisibility(GONE);
        if (null != presenter) {
            presenter.selectPeriod(tabIndex, savedTabIndex);
        }
        if (null != unusualPointsCallback) {
            // Any unusual points drawn for the previous period are reset by reporting none.
            unusualPointsCallback.getUnusualPoints(false, null, null);
        }
    }

    public void setKLineEnabled(boolean enabled) {
        kLineView.setCrosshairEnabled(enabled);
    }

    public void trendUnusualPoints(List<Long> data, OnTrendUnusualPointsCallback callback) {
        // Null or empty data, or a null callback, leaves the earlier points and callback
        // untouched.
        if (null == data || data.isEmpty() || null == callback) {
            return;
        }

        this.unusualPointsCallback = callback;

        // The previous listener is removed. The new one runs again on every later layout.
        replaceUnusualPointsLayoutListener(() -> showUnusualPoints(data, callback));
    }

    private void showUnusualPoints(List data, OnTrendUnusualPointsCallback callback) {
        Rect rect = getViewRect(trendView);
        // Points are drawn only on tab 0, and on any other tab the callback is told there is
        // nothing to show. The rect is offset by this view's own left and top, so the position is
        // in the coordinates of this view's parent.
        if (tabIndex == 0 && null != trendView && null != rect) {
            trendView.showUnusualPoints(data, callback, rect.left + getLeft(), rect.top + getTop());
        } else {
            callback.getUnusualPoints(false, null, null);
        }
    }

    /**
     * 获取子View的位置
     */
    private Rect getViewRect(View child) {
        Rect rect = new Rect();
        try {
            rect.left = child.getLeft();
            rect.top = child.getTop();

            // Adds each ancestor's left and top up to the first USChartView. For example, a child
            // at left 10 inside a frame at left 5 within this view gives left 15. If the walk
            // leaves the hierarchy, the caught exception is printed and the partly summed rect is
            // returned, so the result is never null.
            ViewGroup parent = (ViewGroup) child.getParent();

            while (!(parent instanceof USChartView)) {
                rect.left += parent.getLeft();
                rect.top += parent.getTop();
                parent = (ViewGroup) parent.getParent();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rect;
    }

    @Override
    public void setTrendEntity(NormalKTrendEntity entity, ChartType type) {

        trendPressInfoView.setMarketType(entity.market_type, entity.securities_type);
        // The previous close is the baseline for the price chart and for the volume bars in both
        // modes.
        float pre_close_px = (float)entity.getPre_close_px();

        ChartDataSet<ChartPoint> area, line;
        List<ChartEntry> bars;

        List<LineSeries<ChartPoint>> lineSeries = new ArrayList<>();

        // Only TREND and TREND5DAY draw anything; for other types only the press info's market
        // type is set. In both cases the close line is added before the average line, and the two
        // cases differ only in their fill and bar helpers.
        switch (type) {

            case TREND:
                // area is built from TYPE_AVG points and labeled AVERAGE, while line is built from
                // TYPE_CLOSE points and labeled TREND.
                area = ChartDataUtils.fillTrendData(ChartDataUtils.toChartPoints(entity.getListEntity(), ChartDataUtils.TYPE_AVG));

                line = ChartDataUtils.fillTrendData(ChartDataUtils.toChartPoints(entity.getListEntity(), ChartDataUtils.TYPE_CLOSE));
                bars = ChartDataUtils.toTrendStickList(entity.getListEntity(), pre_close_px);
                lineSeries.add(ChartSeriesUtils.createMaSeries(line, "TREND", trendAreaColor));
                lineSeries.add(ChartSeriesUtils.createMaSeries(area, "AVERAGE", trendAverageLineColor));
                trendView.showPriceData(lineSeries, pre_close_px, ChartType.TREND, isFullSession());
                trendView.showVolumeData(bars, ChartType.TREND, isFullSession());
                break;
            case TREND5DAY:
                area = ChartDataUtils.fillFiveDayData(ChartDataUtils.toChartPoints(entity.getListEntity(), ChartDataUtils.TYPE_AVG));

                line = ChartDataUtils.fillFiveDayData(ChartDataUtils.toChartPoints(entity.getListEntity(), ChartDataUtils.TYPE_CLOSE));
                lineSeries.add(ChartSeriesUtils.createMaSeries(line, "TREND", trendAreaColor));
                lineSeries.add(ChartSeriesUtils.createMaSeries(area, "AVERAGE", trendAverageLineColor));
                bars = ChartDataUtils.toFiveDayStickList(entity.getListEntity(), pre_close_px);
                trendView.showPriceData(lineSeries, pre_close_px, ChartType.TREND5DAY, isFullSession());
                trendView.showVolumeData(bars, ChartType.TREND5DAY, isFullSession());
                break;
        }
    }

    @Override
    public void updateTickIndex(int visibility, ChartType type) {
        // Hiding touches only the trend view. When the view is shown, type must not be null,
        // because a switch on a null enum throws; changeTab passes null only together with GONE.
        if(visibility == GONE || visibility == INVISIBLE){
            trendView.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(trendView, GONE);
        }else {
            switch (type) {
                case TREND:
                case TREND5DAY:
                    kLineView.setVisibility(GONE);
                    VdsAgent.onSetViewVisibility(kLineView, GONE);
                    trendView.setVisibility(VISIBLE);
                    VdsAgent.onSetViewVisibility(trendView, VISIBLE);
                    break;
                default:
                    trendView.setVisibility(GONE);
                    VdsAgent.onSetViewVisibility(trendView, GONE);
                    break;
            }
        }
    }

    @Override
    public void setVolumeLineSeries(ChartDataSet<ChartPoint> series) {
        kLineView.setObvData(series);
    }
}
