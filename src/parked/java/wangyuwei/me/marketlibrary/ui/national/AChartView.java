/*
 * Abstract chart area with five tabs, intraday, five-day, and daily, weekly and monthly candles,
 * that switch between a trend view and a K-line view. The tab index drives the flow. selectTab
 * stores and persists it, hides both charts, shows progress and asks CandleAdapter to load that
 * tab. The adapter then reports back through the ChartCallback methods here, which build line and
 * bar series or candle lists and show the chart that fits the current tab. Subclasses supply the
 * candle count and whether charts are drawn in simple form.
 */
package wangyuwei.me.marketlibrary.ui.national;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wangyuwei.me.marketlibrary.R;
import wangyuwei.me.marketlibrary.utils.Prefs;
import wangyuwei.me.marketlibrary.utils.SeriesConverter;
import wangyuwei.me.marketlibrary.utils.TrendExtractor;
import wangyuwei.me.marketlibrary.chart.constant.ChartType;
import wangyuwei.me.marketlibrary.chart.model.DataPoint;
import wangyuwei.me.marketlibrary.chart.model.LinePoint;
import wangyuwei.me.marketlibrary.chart.model.Series;
import wangyuwei.me.marketlibrary.data.constant.MarketType;
import wangyuwei.me.marketlibrary.data.model.HSCandle;
import wangyuwei.me.marketlibrary.data.model.HSStockEntity;
import wangyuwei.me.marketlibrary.data.model.HSTrendEntity;
import wangyuwei.me.marketlibrary.data.utils.HSNameHelper;
import wangyuwei.me.marketlibrary.ui.base.BaseChartView;

public abstract class AChartView extends BaseChartView implements CandleAdapter.ChartCallback {
    private TabLayout tabLayout;
    ATrendView trendView;
    AKLineView kLineView;
    /**
     * Tab order matters: indices 0 and 1 are the trend charts and 2 to 4 the K-line charts,
     * matching the index checks in setChartVisibility and setKLineLayoutVisibility.
     */
    private String[] tabTitles = {"分时", "五日", "日K", "周K", "月K"};
    private List<String> tabTitleList = new ArrayList<>();
    protected FiveGrpView fiveGrpView;
    protected ProgressBar progressBar;
    protected TextView errorText;
    protected CandleAdapter chartAdapter;
    /**
     * Index passed to CandleAdapter.load and saved under "a_chart_index"; it stays 0 until a tab
     * is selected.
     */
    protected int currentTab = 0;
    /**
     * Only STOCK shows the five-level panel on the intraday tab; for other types set via setType
     * its visibility is left unchanged there.
     */
    private MarketType marketType = MarketType.STOCK;

    public AChartView(Context context) {
        this(context, null);
    }

    public AChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public void initViews() {
        inflate(getContext(), R.layout.view_a_chart, this);
        tabLayout = (TabLayout) findViewById(R.id.tl_a_chart);
        progressBar = (ProgressBar) findViewById(R.id.pb);
        errorText = (TextView) findViewById(R.id.tv_load_failure);
        fiveGrpView = (FiveGrpView) findViewById(R.id.view_five_grp);
        kLineView = (AKLineView) findViewById(R.id.view_k);
        trendView = (ATrendView) findViewById(R.id.view_trend);
        // getCandleCount runs here, inside the superclass constructor chain, so a subclass's
        // version must not depend on its own instance fields, which are not yet assigned.
        chartAdapter = new CandleAdapter(this, getCandleCount());
        kLineView.setOnSideItemClickListener(new SideItemClickListener(this));
        // post queues PostRunnable on the view's message queue, so it runs only after construction
        // has finished.
        post(new PostRunnable(this));

        setChartViewAttrs(kLineView, trendView);
        setTabLayoutAttrs(tabLayout);
        setFiveGrpAttrs(fiveGrpView);
    }

    /**
     * Call once: a second call would add every title and tab again. The saved index must lie in 0
     * to 4, because getTabAt returns null otherwise. The tab is selected before the listener is
     * attached, so restoring it does not fire TabSelectListener.
     */
    final void setupTabs() {
        for (String tabTitle : tabTitles) {
            tabTitleList.add(tabTitle);
        }
        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab().setText(tabTitles[i]);
            tabLayout.addTab(tab);
        }
        int index = Prefs.getInstance().getInt("a_chart_index", 0);
        tabLayout.getTabAt(index).select();
        tabLayout.setOnTabSelectedListener(new TabSelectListener(this));
    }

    public void setFiveGrpData(HSStockEntity entity) {
        fiveGrpView.setData(entity);
    }

    /**
     * The adapter and both charts receive the same symbol converted by
     * HSNameHelper.transferFromHS.
     */
    public void setSymbol(String symbol) {
        chartAdapter.setSymbol(HSNameHelper.transferFromHS(symbol));
        kLineView.setSymbol(HSNameHelper.transferFromHS(symbol));
        trendView.setSymbol(HSNameHelper.transferFromHS(symbol));
    }

    @Override
    public void setTrendData(HSTrendEntity entity, ChartType chartType) {
        // The previous close, narrowed to float, is the baseline for both the line chart and the
        // bar extraction.
        float lastClose = (float) entity.getPre_close_px();
        List<Series<LinePoint>> seriesList = new ArrayList<>();
        // Only TREND and TREND5DAY are handled, and any other type leaves the charts unchanged.
        // Each case adds the price line before the average line. The five-day case differs only in
        // using toFiveDayTrendPoints and extractFiveDayBars.
        switch (chartType) {
            case TREND:
                List<LinePoint> minuteAverage = SeriesConverter.toTrendPoints(TrendExtractor.extract(entity.getListEntity(), TrendExtractor.AVERAGE_PRICE));
                List<LinePoint> minuteList = SeriesConverter.toTrendPoints(TrendExtractor.extract(entity.getListEntity(), TrendExtractor.LAST_PRICE));
                List<DataPoint> histogram = SeriesConverter.toBarPoints(TrendExtractor.extractBars(entity.getListEntity(), lastClose));
                seriesList.add(SeriesConverter.toSeries(minuteList, "TREND", trendLineColor));
                seriesList.add(SeriesConverter.toSeries(minuteAverage, "AVERAGE", averageLineColor));
                trendView.setLineData(seriesList, lastClose, ChartType.TREND, isKLineSimple());
                trendView.setBarData(histogram, ChartType.TREND, isKLineSimple());
                break;
            case TREND5DAY:
                List<LinePoint> dailyAverage = SeriesConverter.toFiveDayTrendPoints(TrendExtractor.extract(entity.getListEntity(), TrendExtractor.AVERAGE_PRICE));
                List<LinePoint> dailyList = SeriesConverter.toFiveDayTrendPoints(TrendExtractor.extract(entity.getListEntity(), TrendExtractor.LAST_PRICE));
                List<DataPoint> histogram5Days = SeriesConverter.toBarPoints(TrendExtractor.extractFiveDayBars(entity.getListEntity(), lastClose));
                seriesList.add(SeriesConverter.toSeries(dailyList, "TREND", trendLineColor));
                seriesList.add(SeriesConverter.toSeries(dailyAverage, "AVERAGE", averageLineColor));
                trendView.setLineData(seriesList, lastClose, ChartType.TREND5DAY, isKLineSimple());
                trendView.setBarData(histogram5Days, ChartType.TREND5DAY, isKLineSimple());
                break;
        }
    }

    /**
     * Chosen by subclasses and passed to every setLineData, setBarData and showCandles call.
     */
    protected abstract boolean isKLineSimple();

    @Override
    public void setCandleData(List<HSCandle> data) {
        kLineView.showCandles(data, isKLineSimple());
    }

    @Override
    public void setProgressBarVisibility(int visibility) {
        progressBar.setVisibility(visibility);
    }

    @Override
    public void setChartVisibility(int visibility, ChartType chartType) {
        // Because && binds tighter than ||, the tab test is one clause that hides the trend view
        // on K-line tabs 2 to 4. selectTab passes GONE with a null chartType, which takes this
        // branch and so never reaches the switch, where a null enum would throw.
        if (visibility == View.GONE || visibility == View.INVISIBLE || currentTab != 0 && currentTab != 1) {
            trendView.setVisibility(View.GONE);
        } else {
            switch (chartType) {
                case TREND:
                    kLineView.setVisibility(View.GONE);
                    trendView.setVisibility(VISIBLE);
                    if (marketType == MarketType.STOCK) {
                        fiveGrpView.setVisibility(View.VISIBLE);
                    }
                    break;
                case TREND5DAY:
                    kLineView.setVisibility(View.GONE);
                    trendView.setVisibility(VISIBLE);
                    // The five-day view hides the five-level panel for every market type.
                    fiveGrpView.setVisibility(View.GONE);
                    break;
                default:
                    trendView.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Number of candles handed to CandleAdapter. It is read once, in initViews, during
     * construction.
     */
    protected abstract int getCandleCount();

    @Override
    public void setKLineLayoutVisibility(int visibility) {
        // The K-line is shown only on tabs 2 to 4, and then after a 50 ms delay. For example,
        // currentTab 3 with VISIBLE posts DelayedKLineShow, while currentTab 1 with VISIBLE hides
        // the view at once.
        if (visibility != View.GONE && visibility != View.INVISIBLE && (currentTab == 2 || currentTab == 3 || currentTab == 4)) {
            postDelayed(new DelayedKLineShow(this), 50);
        } else {
            kLineView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setErrorLayoutVisibility(int visibility) {
        errorText.setVisibility(visibility);
        // A new retry listener replaces the previous one on every call, including calls that hide
        // the text.
        errorText.setOnClickListener(new ErrorRetryClickListener(this));
    }

    /**
     * Reloads by running selectTab again with the same index, which also resets progress and chart
     * visibility.
     */
    public void refresh() {
        selectTab(currentTab);
    }

    /**
     * currentTab is set first because the visibility calls below test it. Both charts are hidden
     * before the adapter starts loading, so old content is not left on screen while the new data
     * loads.
     */
    public void selectTab(int position) {
        currentTab = position;
        Prefs.getInstance().putInt("a_chart_index", position);
        setProgressBarVisibility(VISIBLE);
        setChartVisibility(GONE, null);
        setKLineLayoutVisibility(GONE);
        // chartAdapter is assigned in initViews; the check covers calls that arrive before it.
        if (chartAdapter != null) {
            chartAdapter.load(currentTab);
        }
    }

    public int getCurrentTabIndex() {
        return currentTab;
    }

    public void setType(MarketType type) {
        this.marketType = type;
    }

    @Override
    protected void onDetachedFromWindow() {
        // The adapter is released before the base class detaches; initViews is the only place that
        // creates it, so a view that is attached again keeps the released adapter.
        chartAdapter.release();
        super.onDetachedFromWindow();
    }
}
