/*
 * Compound chart view that inflates a layout with a tab strip, an intraday trend view, a K-line
 * view and empty, progress and failure views, and drives them from a KTrendPresenter. setCode,
 * refresh and the error-text retry all go through setChartIndex. setChartIndex saves the index,
 * shows the progress bar, hides both charts and asks the presenter to load. The presenter then
 * calls back through the KTrendView methods to fill the right chart and switch visibility.
 * chartIndex is shared state read by load-more, the candle chart, the K-line view and
 * unusual-point drawing. Subclasses supply the trend mode and the candle count.
 */
package com.zaltenia.marketlibrary.ui.hk;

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
import com.zaltenia.marketlibrary.chart.ColoredSlipStickChart;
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
import com.zaltenia.marketlibrary.util.ChartDataUtils2;
import com.zaltenia.marketlibrary.util.ChartSeriesUtils;
import com.zaltenia.marketlibrary.util.PreferenceStore;
import com.zaltenia.marketlibrary.widget.tablayout.TabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * K线和分时的行情 view封装
 */

public abstract class HKChartView extends BaseChartView implements KTrendPresenter.KTrendView {

    /**
     * Tabs are added in this array's order, so a tab's position is the index of its title here.
     */
    protected String[] timeTitles = {getResources().getString(R.string.market_minute_time), getResources().getString(R.string.market_minute_5_time), getResources().getString(R.string.market_day_k),
            getResources().getString(R.string.market_week_k), getResources().getString(R.string.market_month_k)};
    protected List<String> titleList = new ArrayList<>();
    /**
     * Read once at construction and passed to every loadChartData call; this class never changes
     * it.
     */
    int fieldIndex = PreferenceStore.getInstance().getInt("a_field_index", 0);
    /**
     * The currently selected chart. It is persisted under "hk_chart_index" and used for loads,
     * load-more, the candle chart and the check that limits unusual points to index 0.
     */
    private int chartIndex = 0;
    private boolean tabSelectable = true;
    private MarketNormalEntity infoEntity;
    private String code;
    private OnTrendUnusualPointsCallback unusualPointsCallback;
    private FrameLayout topContainer;
    private HKTrendView trendView;
    private HKKLineView klineView;
    private EmptyView emptyView;
    private ProgressBar progressBar;
    private TextView failureText;
    private MASlipCandleStickChart candleChart;
    protected ColoredSlipStickChart volumeChart;
    TabLayout tabLayout;
    NormalLongPressInfoView pressInfoView;
    NormalLongPressFullInfoView fullPressInfoView;
    TrendLongPressInfoView trendPressInfoView;

    KTrendPresenter chartPresenter;

    public HKChartView(Context context) {
        this(context, null);
    }

    public HKChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors delegate here, so the layout is inflated and the presenter is built
     * exactly once per instance.
     */
    public HKChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        findViews();
        setupChart();
    }

    private void setupChart() {
        // getCandleCount is abstract and is called during construction, before subclass field
        // initializers run, so overrides must not depend on subclass fields.
        chartPresenter = new KTrendPresenter(this, getCandleCount());
        klineView.setShowOptions(false);
        setupSideItemClick();
        setupTabs();
        setChartViewAttrs(klineView, trendView, emptyView, pressInfoView, fullPressInfoView, trendPressInfoView);
        setTabLayoutAttrs(tabLayout);
        // Press listeners are attached only if the top container is visible at setup time; later
        // visibility changes do not add them.
        if (topContainer.getVisibility() == VISIBLE) {
            setupPressListeners();
        }
        // Scrolling the candle chart to its end requests older data for whichever chart index is
        // current.
        candleChart.setOnLoadMoreListener(this::requestMoreData);
    }

    private void setupTabs() {
        Collections.addAll(titleList, timeTitles);
        for (String text : timeTitles) {
            TabLayout.TabItem item = tabLayout.newTab().setText(text);
            tabLayout.addTab(item);
        }
        // The saved index is selected through post, so the selection runs after construction
        // finishes and after the tab listener below has been registered.
        int tabIndex = PreferenceStore.getInstance().getInt("hk_chart_index", 0);
        post(() -> selectTab(tabIndex));
        tabLayout.addOnTabSelectedListener(new HKChartTabListener(this));
    }

    private void findViews() {
        View.inflate(getContext(), R.layout.view_hk_chart, this);
        topContainer = findViewById(R.id.top_view);
        tabLayout = findViewById(R.id.tl_a_chart);
        pressInfoView = findViewById(R.id.view_press_info);
        fullPressInfoView = findViewById(R.id.view_full_press_info);
        trendPressInfoView = findViewById(R.id.view_press_info_trend);
        trendView = findViewById(R.id.view_trend);
        klineView = findViewById(R.id.view_k);
        candleChart = findViewById(R.id.k_chart);
        emptyView = findViewById(R.id.tv_empty);
        progressBar = findViewById(R.id.pb);
        failureText = findViewById(R.id.tv_load_failure);
        // The volume chart is looked up inside the K-line view, not inside this view.
        volumeChart = klineView.findViewById(R.id.k_volume_chart);
    }

    private void setupSideItemClick() {
        klineView.setOnSideItemClickListener(new HKChartLineListener(this));
    }

    private void requestMoreData() {
        chartPresenter.loadMore(chartIndex);
    }

    private void selectTab(int index) {
        if (tabSelectable) {
            // Selecting a tab notifies the tab-selected listeners registered in setupTabs.
            tabLayout.getTabAt(index).select();
        }
    }

    public void setType(SecuritiesType securitiesType) {
        klineView.setSecuritiesType(securitiesType);
        trendView.setSecuritiesType(securitiesType);
    }

    /**
     * Reloads the current chart with the same index, which also repeats the persistence and
     * loading-state steps.
     */
    final void refresh() {
        setChartIndex(chartIndex);
    }

    /**
     * chartIndex改变
     */

    public void setChartIndex(int chartIndex) {
        // The steps run in order: persist the index, show the progress bar, hide the trend and
        // K-line views, then request data. The presenter's callbacks reveal the right chart
        // afterwards.
        this.chartIndex = chartIndex;
        PreferenceStore.getInstance().putInt("hk_chart_index", chartIndex);
        setProgressBarVisibility(View.VISIBLE);
        // A null tab type is acceptable here because showChartRange never reads it on the GONE
        // path.
        showChartRange(View.GONE, null);
        setKLineLayoutVisibility(View.GONE);
        if (chartPresenter != null) {
            chartPresenter.loadChartData(this.chartIndex, fieldIndex);
        }
        if (unusualPointsCallback != null) {
            // Any previously drawn unusual points are cleared on every index change by reporting
            // false with no data.
            unusualPointsCallback.getUnusualPoints(false, null, null);
        }
    }

    protected abstract boolean isTrendMode();

    protected abstract int getCandleCount();

    @Override
    protected void onAttachedToWindow() {
        // The presenter is re-attached whenever the view rejoins a window, which pairs with
        // detachView in onDetachedFromWindow.
        if (chartPresenter != null) {
            chartPresenter.attachView(this);
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        chartPresenter.detachView();
        super.onDetachedFromWindow();
    }

    public void setCode(String code) {
        this.code = code;
        if (chartPresenter == null) return;
        // The symbol goes to the presenter and all three sub-views first. The saved chart index is
        // then reloaded on a later message-loop turn through post.
        chartPresenter.setSymbol(code);
        klineView.setSymbol(code);
        trendView.setSymbol(code);
        emptyView.setSymbol(code);
        post(this::restoreChartIndex);
    }

    private void restoreChartIndex() {
        setChartIndex(PreferenceStore.getInstance().getInt("hk_chart_index", 0));
    }

    @Override
    public void showTrendEntity(NormalKTrendEntity trendEntity, ChartType tabIndex) {
        // securities_type must be non-null, because it is compared with equals below. "index"
        // securities use the index-specific volume conversions.
        trendPressInfoView.setMarketType(trendEntity.market_type,trendEntity.securities_type);

        // The previous close is narrowed to float for the chart. The non-index volume conversions
        // widen it back to double.
        float preClosePx = (float) trendEntity.getPre_close_px();

        List<LineSeries<ChartPoint>> data = new ArrayList<>();
        List<ChartEntry> volumeData;
        // Only TREND and TREND5DAY are handled. Any other chart type reaching this method draws
        // nothing.
        switch (tabIndex) {
            case TREND: {

                ChartDataSet<ChartPoint> priceLine = ChartDataUtils2.toTrendDataSet(ChartDataUtils2.selectValues(trendEntity.getListEntity(), ChartDataUtils2.AVERAGE_PRICE));
                ChartDataSet<ChartPoint> areaLine = ChartDataUtils2.toTrendDataSet(ChartDataUtils2.selectValues(trendEntity.getListEntity(), ChartDataUtils2.LAST_PRICE));
                if (trendEntity.securities_type.equals("index")) {
                    volumeData = ChartDataUtils2.toIndexVolumeEntries(trendEntity.getListEntity(), preClosePx);
                } else {
                    volumeData = ChartDataUtils2.toVolumeEntries(trendEntity.getListEntity(), (double) preClosePx);
                }

                // The last-price area series is added before the average-price series, so the
                // trend view receives them in that order.
                data.add(ChartSeriesUtils.createMaSeries(areaLine, "TREND", trendAreaColor));
                data.add(ChartSeriesUtils.createMaSeries(priceLine, "AVERAGE", trendAverageLineColor));
                trendView.updateTrend(data, preClosePx, ChartType.TREND, isTrendMode());
                trendView.updateVolume(volumeData, ChartType.TREND, isTrendMode());
                break;
            }

            case TREND5DAY: {

                ChartDataSet<ChartPoint> priceLine = ChartDataUtils2.toFiveDayDataSet(ChartDataUtils2.selectValues(trendEntity.getListEntity(), ChartDataUtils2.AVERAGE_PRICE));
                ChartDataSet<ChartPoint> areaLine = ChartDataUtils2.toFiveDayDataSet(ChartDataUtils2.selectValues(trendEntity.getListEntity(), ChartDataUtils2.LAST_PRICE));
                if (trendEntity.securities_type.equals("index")) {
                    volumeData = ChartDataUtils2.toFiveDayIndexVolumeEntries(trendEntity.getListEntity(), preClosePx);
                } else {
                    volumeData = ChartDataUtils2.toFiveDayVolumeEntries(trendEntity.getListEntity(), (double) preClosePx);
                }

                data.add(ChartSeriesUtils.createMaSeries(areaLine, "TREND", trendAreaColor));
                data.add(ChartSeriesUtils.createMaSeries(priceLine, "AVERAGE", trendAverageLineColor));

                trendView.updateTrend(data, preClosePx, ChartType.TREND5DAY, isTrendMode());
                trendView.updateVolume(volumeData, ChartType.TREND5DAY, isTrendMode());
                break;
            }
        }

    }

    @Override
    public void redrawChart() {
        klineView.refreshMainLines();
    }

    @Override
    public void redrawIndicatorChart() {

        klineView.updateCharts();
    }

    @Override
    public void showKdjLines(List<ChartDataSet<ChartPoint>> data) {
        klineView.setKdjData(data);
    }

    @Override
    public void showMaLines(List<ChartDataSet<ChartPoint>> data) {
        klineView.setMainLineData(data);
    }

    @Override
    public void showRsiLines(List<ChartDataSet<ChartPoint>> ma) {
        klineView.setRsiData(ma);
    }

    @Override
    public void showCandleEntries(List<ChartEntry> data) {
        klineView.setMacdData(data);
    }

    @Override
    public void showEntityList(NormalKTrendEntity entity, List<MarketNormalEntity> data) {
        pressInfoView.setMarketType(entity.market_type,entity.securities_type);
        // The candle chart learns the current chart index before the K-line data is set.
        candleChart.setChartTabIndex(chartIndex);
        klineView.setKLineData(entity, data, isTrendMode(), chartIndex);
    }

    @Override
    public void showEntityListWithHistory(NormalKTrendEntity entity, List<MarketNormalEntity>
            currentData, List<MarketNormalEntity> historyData) {
        klineView.updateCharts(entity, currentData, historyData);
    }

    private void setupPressListeners() {
        candleChart.setOnDrawPressInfoListener(new HKChartKPressListener(this));
        trendView.setOnDrawPressInfoListener(new HKChartTrendPressListener(this));
    }

    @Override
    public MASlipCandleStickChart getChart() {
        return candleChart;
    }

    /**
     * 切换当前图表 显示
     */
    @Override
    public void showChartRange(int show, ChartType tabIndex) {

        // Any value other than GONE or INVISIBLE counts as shown. tabIndex must then be non-null,
        // because switching on a null enum throws.
        if (show != View.GONE && show != View.INVISIBLE) {

            switch (tabIndex) {
                case TREND:
                case TREND5DAY:
                    klineView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(klineView, View.GONE);
                    trendView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(trendView, View.VISIBLE);
                    break;
                // For K-line types this only hides the trend view; setKLineLayoutVisibility
                // reveals the K-line view separately.
                default:
                    trendView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(trendView, View.GONE);

                    break;
            }
        } else {
            // Only the trend view is hidden on this path; the K-line view's visibility is left as
            // it was.
            trendView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(trendView, View.GONE);
        }
    }

    /**
     * 设置是否自动滚动到最后面
     */
    public void setAutoScroll(boolean shouldScroll) {
        // The flag is passed straight to the K-line view's setCrosshairEnabled.
        klineView.setCrosshairEnabled(shouldScroll);
    }

    @Override
    public void showVolumeBars(ChartDataSet<ChartPoint> data) {
        klineView.setObvData(data);
    }

    /**
     * 设置行情信息
     */
    public void setInfoData(MarketNormalEntity marketNormalEntity) {
        this.infoEntity = marketNormalEntity;
    }

    /**
     * 画曲线的异动点
     */
    public void trendUnusualPoints(final List<Long> data, final OnTrendUnusualPointsCallback callback) {
        // A null or empty list, or a null callback, is ignored, and the previous callback and
        // listener stay in place.
        if (data != null && !data.isEmpty() && callback != null) {
            unusualPointsCallback = callback;
            // The previous listener is replaced, so only the latest data redraws on later layout
            // passes.
            replaceUnusualPointsLayoutListener(() -> drawUnusualPoints(data, callback));
        }
    }

    /**
     * 画曲线的异动点
     */
    private void drawUnusualPoints(List data, OnTrendUnusualPointsCallback callback) {
        // drawUnusualPoints adds this view's left and top to the trend view's offset. The points
        // are drawn only when chartIndex is 0; for any other index the callback is told there are
        // none.
        Rect rect = getViewRect(trendView);
        if (chartIndex == 0 && trendView != null && rect != null) {
            trendView.showUnusualPoints(data, callback, rect.left + getLeft(), rect.top + getTop());
        } else {
            callback.getUnusualPoints(false, null, null);
        }
    }

    private void onErrorClick(View v) {
        VdsAgent.lambdaOnClick(v);
        // 重新加载图表
        setChartIndex(chartIndex);
    }

    /**
     * @param show {@link View#GONE} 和 {@link View#INVISIBLE}
     */
    @Override
    public void setKLineLayoutVisibility(int show) {
        // INVISIBLE is treated like GONE. Hiding takes effect at once, while showing is delayed 50
        // ms through postDelayed.
        if (show == GONE || show == View.INVISIBLE) {
            klineView.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(klineView, GONE);
        } else {
            postDelayed(this::showKLine, 50L);
        }
    }

    /**
     * 隐藏分时并显示K线
     */
    private void showKLine() {
        // Showing the K-line always hides the trend view first, so the two are never both shown by
        // this method.
        trendView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(trendView, View.GONE);
        klineView.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(klineView, VISIBLE);
    }

    @Override
    public void setErrorLayoutVisibility(int show) {
        failureText.setVisibility(show);
        VdsAgent.onSetViewVisibility(failureText, show);
        // The click listener is reinstalled on each call. A click reloads the current chart index.
        failureText.setOnClickListener(this::onErrorClick);
    }

    /**
     * getViewRect sums the left and top of v and of each ancestor up to the first HKChartView,
     * which gives v's offset inside this view. Example: v at (0, 40) inside a container at (12,
     * 100) gives (12, 140). If no HKChartView ancestor is found, the walk reaches a null parent,
     * the exception is caught, and the partial sums are returned.
     */
    private Rect getViewRect(View v) {
        Rect rect = new Rect();
        try {
            rect.left = v.getLeft();
            rect.top = v.getTop();
            ViewGroup parent = ((ViewGroup) v.getParent());
            while (!(parent instanceof HKChartView)) {
                rect.left += parent.getLeft();
                rect.top += parent.getTop();
                parent = ((ViewGroup) parent.getParent());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rect;
    }

    /**
     * @param show value {@link View#GONE} 和 {@link View#VISIBLE}
     */
    @Override
    public void setEmptyViewVisibility(int show) {
        // INVISIBLE is treated like GONE; any other value shows the empty view.
        if (show == GONE || show == View.INVISIBLE) {
            emptyView.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(emptyView, GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(emptyView, View.VISIBLE);
        }
    }

    /**
     * @param show value {@link View#GONE} 和 {@link View#VISIBLE}
     */
    @Override
    public void setProgressBarVisibility(int show) {
        // Unlike the other visibility setters, this one passes the value through unchanged, so
        // INVISIBLE stays INVISIBLE.
        progressBar.setVisibility(show);
        VdsAgent.onSetViewVisibility(progressBar, show);
    }

}
