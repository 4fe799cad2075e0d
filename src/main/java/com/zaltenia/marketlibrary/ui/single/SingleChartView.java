/*
 * Hosts a SingleChart with a loading spinner and feeds it bars that a SingleDataPresenter fetches
 * for the current code. loadChart stores the code, shows the spinner and requests the first page.
 * The presenter answers through setLineData, which configures colours once, applies grid and title
 * settings for the current day mode and installs the bars. Later pages requested by the chart's
 * load-more callback arrive in appendData. Subclasses set the page size through getCandleCount.
 * dayMode and loadMoreEnabled are read on each setLineData call, so changes apply from the next
 * first-page load.
 */
package com.zaltenia.marketlibrary.ui.single;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.chart.api.ChartType;
import com.zaltenia.marketlibrary.chart.data.ChartDataSet;
import com.zaltenia.marketlibrary.chart.data.ChartEntry;
import com.zaltenia.marketlibrary.model.single.SingleInfoEntity;
import com.zaltenia.marketlibrary.ui.base.BaseChartView;
import com.zaltenia.marketlibrary.ui.single.detail.OnSinglePressInfoListener;
import com.zaltenia.marketlibrary.util.ChartDataUtils3;
import com.zaltenia.marketlibrary.util.ChartSeriesUtils;
import com.zaltenia.marketlibrary.util.ChartSyncHelper;

import java.util.List;

public abstract class SingleChartView extends BaseChartView implements SingleDataPresenter.SingleDataView {
    private SingleChart chart;
    private ProgressBar loadingView;
    private SingleDataPresenter presenter;
    /**
     * Package-private so ChartClickHandler can pass it to the click listener; also the code used
     * by load-more requests.
     */
    String code;
    private boolean dayMode;
    /**
     * Ensures chart type and colours are applied only on the first setLineData call for this view.
     */
    private boolean chartConfigured = false;

    public SingleChartView(Context context) {
        this(context,null);
    }

    public SingleChartView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SingleChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_single_chart, this);
        chart = (SingleChart) findViewById(R.id.view_single);
        loadingView = (ProgressBar) findViewById(R.id.loading_view);

        presenter = new SingleDataPresenter(this);

        bindListeners();
        // Styling is posted to run after the constructor returns rather than during inflation.
        scheduleInitialLoad();
    }

    private void bindListeners() {
        chart.setOnChartGestureListener((consumedEvent) -> dispatchGesture(consumedEvent));
        chart.setOnChartClickListener(new ChartClickHandler(this));
        chart.setOnLoadMoreListener(() -> loadMore());
    }

    private void loadMore() {
        // The presenter supplies the paging cursor itself, taken from the last page it received.
        presenter.loadMore(code, getCandleCount());
    }

    private void scheduleInitialLoad() {
        post(() -> applyChartStyle());
    }

    protected abstract int getCandleCount();

    private void applyChartStyle() {
        chart.setTrendAreaColor(trendAreaColor);
        chart.setAreaColor(trendAreaGradientColor);
        chart.setMaxMinTextColor(maxMinSignColor);
    }

    public void setDayMode(boolean isDayMode) {
        this.dayMode = isDayMode;
    }

    private boolean loadMoreEnabled;

    public void setLoadMoreEnabled(boolean enabled){
        loadMoreEnabled = enabled;
    }

    @Override
    public void showChart() {
        loadingView.setVisibility(GONE);
        chart.setVisibility(VISIBLE);
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(VISIBLE);
        chart.setVisibility(GONE);
    }

    @Override
    public SingleChart getChart() {
        return chart;
    }

    @Override
    public void appendData(List<SingleInfoEntity> list) {
        List<ChartEntry> candleEntry2s = ChartSeriesUtils.padOhlcvBars(ChartDataUtils3.toSingleInfoCandles(list),false);
        // Pages are converted the same way as in setLineData but installed through setData rather
        // than setStickData, so display range and decimal places are left as they were.
        chart.setData(new ChartDataSet<>(candleEntry2s));
        chart.refresh();
    }

    public void loadChart(String code) {
        this.code = code;

        showLoading();
        // A cursor of 0 tells the presenter this is a first page, so the result goes to
        // setLineData and the spinner is hidden.
        presenter.loadData(code, getCandleCount(), 0);
    }

    @Override
    public void setLineData(List<SingleInfoEntity> list) {
        List<ChartEntry> candleEntry2s = ChartSeriesUtils.padOhlcvBars(ChartDataUtils3.toSingleInfoCandles(list),false);

        updateChart(list, candleEntry2s);
    }

    private void updateChart(List<SingleInfoEntity> list, List<ChartEntry> candleEntry2s) {
        if(!chartConfigured){
            chart.setChartType(ChartType.TREND_FOREX)
                    .setPositiveCandleColor(positiveColor==0?ContextCompat.getColor(getContext(),R.color.positive_day):positiveColor)
                    .setNegativeCandleColor(negativeColor==0? ContextCompat.getColor(getContext(),R.color.negative_day):negativeColor)
                    .setLineColor(lineColor)
                    .setInfoBackgroundColor(chartInfoBackgroundColor)
                    .setCrossLineHighlightColor(crossBoxColor)
                    .setCrossLineColor(crossLineColor);
            chartConfigured = true;
        }

        // Day mode uses 4 longitude lines with a frame and shows a title only when load-more is
        // on. Otherwise it uses 5 lines and always shows a title.
        if(dayMode){
            chart.setLatitudeNum(3).setLongitudeNum(4).enableFrame();
            if(loadMoreEnabled){
                chart.enableTitle();
            }
        }else{
            chart.setLatitudeNum(3).setLongitudeNum(5).enableTitle();
        }

        chart.setDisplayAt(candleEntry2s.size(),dayMode)
                .setDecimalPlaces(list.size()>0?list.get(0).price_precision:2);
        chart.setStickData(new ChartDataSet<>(candleEntry2s));

        // Registered again on every setLineData call, not only on the first.
        ChartSyncHelper.registerCursorSync(chart);
        chart.refresh();
    }

    public void setOnSinglePressInfoListener(OnSinglePressInfoListener pressInfoListener){
        // Forwarded only when the chart exists; it is looked up during construction.
        if(chart!=null){
            chart.setOnDrawPressInfoListener(pressInfoListener);
        }
    }

    /**
     * 通知外部手势是否被图表消费
     */
    private void dispatchGesture(boolean isLongPressed) {
        if(gestureListener !=null){
            gestureListener.consumedEvent(isLongPressed);
        }
    }
}
