/*
 * Loads price data for a market chart and turns it into indicator series for the attached
 * ChartView. switchPeriod is the entry point: positions 0 and 1 start 15-second polling of
 * intraday and five-day trend data, and positions 2–8 fetch a page of candles at an interval in
 * seconds chosen by the position. Each candle page is merged into the shared candles list on the
 * main thread and split into close, high/low/close and close/volume lists. Those lists feed the
 * series chosen by chartType and indicatorKey, which are pushed to the view. loadMoreHistory pages
 * older candles using lastMinTime as the cursor, and every tracked stream is disposed on a period
 * switch or clear().
 */
package com.zaltenia.marketlibrary.ui.national;

import android.view.View;

import com.zaltenia.marketlibrary.indicator.Indicators;
import com.zaltenia.marketlibrary.chart.MASlipCandleStickChart;
import com.zaltenia.marketlibrary.chart.api.ChartType;
import com.zaltenia.marketlibrary.chart.data.BarEntry;
import com.zaltenia.marketlibrary.chart.data.ChartDataSet;
import com.zaltenia.marketlibrary.chart.data.ChartEntry;
import com.zaltenia.marketlibrary.chart.data.ChartPoint;
import com.zaltenia.marketlibrary.model.hs.HSCandle;
import com.zaltenia.marketlibrary.model.hs.HSTrendEntity;
import com.zaltenia.marketlibrary.network.RetryWithDelay;
import com.zaltenia.marketlibrary.rest.helper.AApiHelper;
import com.zaltenia.marketlibrary.ui.base.Attachable;
import com.zaltenia.marketlibrary.ui.base.WeakReferenceHolder;
import com.zaltenia.marketlibrary.util.PreferenceStore;
import com.zaltenia.marketlibrary.util.TimeFormats;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Presenter that loads trend and candle data for the chart view.
 */

public class MarketChartPresenter extends WeakReferenceHolder<MarketChartPresenter.ChartView> {

    //收盘价
    private List<Double> closePrices;
    //最高低点序列
    private List<List<Double>> ohlcValues;
    //成交量
    private List<List<Double>> volumeValues;
    //蜡烛图序列
    private List<ChartEntry> candleSeries;
    //成交量序列
    private ChartDataSet<ChartPoint> volumeSeries;
    //均线序列
    private List<ChartDataSet<ChartPoint>> maSeries;
    //布林线序列
    private List<ChartDataSet<ChartPoint>> bollSeries;
    //最高点、最低点序列
    private List<ChartDataSet<ChartPoint>> highLowSeries;
    /**
     * Read from preferences. buildSelectedSeries, pushMaSeries and onSeriesSelected handle the MA
     * series only when this equals the exact key string they compare against.
     */
    private String indicatorKey = "";
    /**
     * Sent with each candle request; loadSettings refreshes it from preferences before each
     * first-page load.
     */
    private String periodType = "";
    /**
     * Instrument code used by every trend and candle request; set it with setSymbol before calling
     * switchPeriod.
     */
    private String symbol = "";
    /**
     * Paging cursor: the minTime of the first candle in the latest non-empty page. A value of 0
     * means no page yet, so a request that passes it as af replaces the held candles instead of
     * appending.
     */
    private long lastMinTime = 0L;
    /**
     * All loaded candles. Each merge puts the newly received page ahead of the existing ones, and
     * every series point takes its time from the candle at the same index here.
     */
    private List<HSCandle> candles;
    /**
     * Every disposable added through trackSubscription, so disposeSubscriptions can stop them all
     * at once.
     */
    private List<Disposable> subscriptions;
    /**
     * Kept apart from the tracked list so onTrendData can stop its own polling outside trading
     * hours. It starts as an empty disposable so the field is never null.
     */
    private Disposable trendSubscription = Disposables.empty();
    private Disposable trend5DaySubscription = Disposables.empty();
    /**
     * Selects the series built and pushed: 1 uses Indicators.macd, 2 kdj, 3 rsi and 4 obv. Any
     * other value builds and pushes nothing.
     */
    private int chartType;
    /**
     * Candles requested per page; a response shorter than this sets the chart's load state to 2.
     */
    private int pageSize;

    /**
     * pageSize serves both as the request size and as the full-page threshold in onCandlesLoaded.
     */
    MarketChartPresenter(ChartView attachable, int pageSize) {
        super(attachable);
        candles = new ArrayList<>();
        subscriptions = new ArrayList<>();
        this.pageSize = pageSize;
    }

    /**
     * Build the series for chart type 1.
     */
    private void buildCandleSeries() {
        // load all data for MACD.
        //1.Getting the data firstly.
        List<List<Double>> dataValues = Indicators.macd(closePrices);

        //2.Reset the target list.
        if (candleSeries == null) {
            candleSeries = new ArrayList<>();
        }
        candleSeries.clear();

        // Lists 0, 1 and 2 of the macd result become dif, dea and macd on each BarEntry.
        List<Double> axisYLeft = dataValues.get(0);
        List<Double> axisYRigth = dataValues.get(1);
        List<Double> axisYRight = dataValues.get(2);

        //3.Set the data to the entries, keyed by candle time.
        for (int i = 0; i < axisYRight.size(); i++) {
            // The loop runs over list 2 and reads lists 0 and 1 and candles at the same index, so
            // each of those must have at least as many entries, in candle order.
            BarEntry point = new BarEntry();
            point.setMacd(axisYRight.get(i));
            point.setDea(axisYRigth.get(i));
            point.setDif(axisYLeft.get(i));
            point.setTime(candles.get(i).getMinTime());
            candleSeries.add(point);
        }
    }

    /**
     * Build the volume series.
     */
    private void buildVolumeSeries() {
        //1.Getting the data firstly
        List<Double> obvList = Indicators.obv(volumeValues);
        //2.Reset the target data set.
        if (volumeSeries == null) {
            volumeSeries = new ChartDataSet<>();
        }
        volumeSeries.clear();

        //3.Set the data to ChartDataSet
        for (int i = 0; i < obvList.size(); i++) {
            // Creates one point per obv value, timed by the candle at the same index. The obv
            // input is the [close, businessAmount] pairs built in buildSeriesFromCandles.
            ChartPoint point = new ChartPoint(obvList.get(i).floatValue(),
                    candles.get(i).getMinTime());
            volumeSeries.add(point);
        }

    }

    /**
     * Build the series for chart type 3.
     */
    private void buildBollSeries() {
        //1.Getting the data firstly
        List<List<Double>> dataValues = Indicators.rsi(closePrices);
        //2.Get the index of each item in the dataValues array.
        List<Double> upList = dataValues.get(0);
        List<Double> downList = dataValues.get(1);
        List<Double> midList = dataValues.get(2);

        //3.Create the objects.
        ChartDataSet<ChartPoint> up = new ChartDataSet<>();
        // The three data sets take rsi result lists 0, 1 and 2 and are added to bollSeries in that
        // order; the loop length comes from list 0.
        ChartDataSet<ChartPoint> down = new ChartDataSet<>();
        ChartDataSet<ChartPoint> mid = new ChartDataSet<>();

        if (bollSeries == null) {
            bollSeries = new ArrayList<>();
        }
        bollSeries.clear();

        //4.Set the data to ChartDataSet
        for (int i = 0; i < upList.size(); i++) {
            ChartPoint upPoint = new ChartPoint(upList.get(i).floatValue(), candles.get(i).getMinTime());
            ChartPoint downPoint = new ChartPoint(downList.get(i).floatValue(), candles.get(i).getMinTime());
            ChartPoint midPoint = new ChartPoint(midList.get(i).floatValue(), candles.get(i).getMinTime());
            up.add(upPoint);
            down.add(downPoint);
            mid.add(midPoint);
        }
        bollSeries.add(up);
        bollSeries.add(down);
        bollSeries.add(mid);
    }

    /**
     * Build the series for chart type 2 from the high, low and close values.
     */
    private void buildHighLowSeries() {

        //1.Getting the data firstly
        List<List<Double>> dataValues = Indicators.kdj(ohlcValues);
        //2.Get the index of each item in the dataValues array.
        List<Double> axisYLeft = dataValues.get(0);
        List<Double> axisYRigth = dataValues.get(1);
        List<Double> axisYRight = dataValues.get(2);

        //3.Create the objects.
        ChartDataSet<ChartPoint> left = new ChartDataSet<>();
        ChartDataSet<ChartPoint> right = new ChartDataSet<>();
        ChartDataSet<ChartPoint> rightSec = new ChartDataSet<>();
        // The three kdj result lists become data sets added to highLowSeries in order 0, 1, 2;
        // each point is timed by the candle at the same index, and the loop length comes from list
        // 0.
        if (highLowSeries == null) {
            highLowSeries = new ArrayList<>();
        }
        highLowSeries.clear();

        //4. Set the data to ChartDataSet
        for (int i = 0; i < axisYLeft.size(); i++) {
            ChartPoint leftP = new ChartPoint(axisYLeft.get(i).floatValue(), candles.get(i).getMinTime());
            ChartPoint rightP = new ChartPoint(axisYRigth.get(i).floatValue(), candles.get(i).getMinTime());
            ChartPoint rightSecPoint = new ChartPoint(axisYRight.get(i).floatValue(), candles.get(i).getMinTime());
            left.add(leftP);
            right.add(rightP);
            rightSec.add(rightSecPoint);
        }
        highLowSeries.add(left);
        highLowSeries.add(right);
        highLowSeries.add(rightSec);
    }

    /**
     * Initialize the MA draw data.
     */
    private void buildMaSeries() {
        //1.Getting the data firstly.
        List<List<Double>> dataValues = Indicators.bollinger(closePrices);

        //2.Get the index of each item in the dataValues array.
        List<Double> lower = dataValues.get(0);
        List<Double> mid = dataValues.get(1);
        List<Double> upper = dataValues.get(2);

        //3.Create the objects.
        ChartDataSet<ChartPoint> upperDS = new ChartDataSet<>();
        ChartDataSet<ChartPoint> midDS = new ChartDataSet<>();
        ChartDataSet<ChartPoint> lowerDS = new ChartDataSet<>();

        if (maSeries == null) {
            maSeries = new ArrayList<>();
        }
        maSeries.clear();

        //4. Set the data to ChartDataSet
        for (int i = 0; i < lower.size(); i++) {
            ChartPoint point1 = new ChartPoint(upper.get(i).floatValue(), candles.get(i).getMinTime());
            ChartPoint point2 = new ChartPoint(mid.get(i).floatValue(), candles.get(i).getMinTime());
            ChartPoint point3 = new ChartPoint(lower.get(i).floatValue(), candles.get(i).getMinTime());
            upperDS.add(point1);
            midDS.add(point2);
            lowerDS.add(point3);
        }

        // The loop fills upper, mid and lower first, but maSeries ends up in bollinger result
        // order: lowerDS holds list 0, midDS list 1 and upperDS list 2.
        maSeries.add(lowerDS);
        maSeries.add(midDS);
        maSeries.add(upperDS);
    }

    /**
     * Load K line data. It is an initial data request.
     *
     * @param intervalSeconds 时间间隔转换为秒级的结果.
     */
    private void loadRecent(long intervalSeconds) {
        // Preferences are read first so periodType is current for the request. af 0 makes this a
        // first page, which replaces any candles already held.
        loadSettings();
        requestCandles(intervalSeconds, 0L);
    }

    /**
     * Build data if new data was added.
     */
    private void buildSeriesFromCandles() {
        if (closePrices == null) {
            closePrices = new ArrayList<>();
        }

        closePrices.clear();

        if (ohlcValues == null) {
            ohlcValues = new ArrayList<>();
        }

        ohlcValues.clear();

        if (volumeValues == null) {
            volumeValues = new ArrayList<>();
        }

        volumeValues.clear();

        // Each candle adds one entry to each list, so all three stay index-aligned with candles.
        // For example, high 12, low 10, close 11 and amount 500 gives 11, [12, 10, 11] and [11,
        // 500].
        for (int i = 0; i < candles.size(); i++) {
            double high = candles.get(i).getHighPx();
            double low = candles.get(i).getLowPx();
            double closePx = candles.get(i).getClosePx();
            double businessAmount = candles.get(i).getBusinessAmount();

            this.closePrices.add(closePx);

            List<Double> oPrices = new ArrayList<>();
            oPrices.add(high);
            oPrices.add(low);
            oPrices.add(closePx);
            this.ohlcValues.add(oPrices);

            List<Double> vPrices = new ArrayList<>();
            vPrices.add(closePx);
            vPrices.add(businessAmount);
            volumeValues.add(vPrices);

        }
        // Runs only after all three input lists are rebuilt, because both the chart-type series
        // and the MA series are computed from them.
        buildSelectedSeries();
    }

    private void loadLineTypePreference() {
        // The key defaults to index 0; values other than 0 and 1 leave indicatorKey unchanged.
        int aLineTypeIndex = PreferenceStore.getInstance().getInt("a_line_type_index", 0);
        switch (aLineTypeIndex) {
            case 0:
                indicatorKey = "";
                break;
            case 1:
                indicatorKey = "";
                break;
            default:
                break;
        }
    }

    private void loadTypePreference() {
        // The key defaults to index 1; values outside 0–2 leave periodType as it was.
        int atypeindex = PreferenceStore.getInstance().getInt("a_type_index", 1);

        switch (atypeindex) {
            case 0:
                periodType = "";
                break;
            case 1:
                periodType = "";
                break;
            case 2:
                periodType = "";
                break;
            default:
                break;
        }

    }

    private void loadSettings() {
        loadTypePreference();
        loadLineTypePreference();
    }

    private void buildMinPolling() {
        // Polls the intraday trend immediately and then every 15 seconds, with each tick's request
        // merged by flatMap and delivered on the main thread. Failures are handed to
        // RetryWithDelay(5L) through retryWhen, and any error it passes on reaches showLoadError.
        trendSubscription = Observable
                .interval(0L, 15L, TimeUnit.SECONDS)
                .flatMap(this::fetchTrend)
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay(5L))
                .subscribe(this::onTrendData, this::showLoadError);
        // Stored in trendSubscription and also tracked, so a period switch or clear() disposes it
        // too.
        trackSubscription(trendSubscription);
    }

    private void buildFiveDayPolling() {
        // Same 15-second polling for the five-day trend; an error the retry passes on ends in
        // onTrendError.
        trend5DaySubscription = Observable
                .interval(0L, 15L, TimeUnit.SECONDS)
                .flatMap(this::fetch5Day)
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay(5L))
                .subscribe(this::onTrend5DayData, this::onTrendError);
        trackSubscription(trend5DaySubscription);
    }

    private void trackSubscription(Disposable subscription) {
        subscriptions.add(subscription);
    }

    private void disposeSubscriptions() {
        for (int i = 0; i < subscriptions.size(); i++) {
            subscriptions.get(i).dispose();
        }
        // Clearing after disposal keeps the list from growing across period switches and stops
        // finished entries from being disposed again.
        subscriptions.clear();
    }

    private void mergeCandles(List<HSCandle> candles, long af) {
        // af 0 marks a first page, so the cursor and held candles are reset and the new page
        // replaces them.
        if (0L == af) {
            lastMinTime = 0L;
            this.candles.clear();
        }

        // The received page goes ahead of the held candles: held [c3, c4] plus page [c1, c2] gives
        // [c1, c2, c3, c4], assigned as a new list.
        List<HSCandle> combinedCandles = new ArrayList<>();
        combinedCandles.addAll(candles);
        combinedCandles.addAll(this.candles);
        this.candles = combinedCandles;
    }

    private void onCandlesLoaded(final List<HSCandle> mHSCandles, long af) {
        get().setProgressBarVisibility(View.GONE);
        // Load state is set to 2 for an empty or short page (e.g. 40 candles with pageSize 100)
        // and to 0 only for a page of pageSize or more.
        if (mHSCandles.size() == 0) {
            get().getChart().setLoadState(2);
            // For an empty response, the empty view replaces the K-line layout only on a first
            // page (af 0); an empty later page keeps the loaded layout visible.
            if (0L == af) {
                get().setEmptyViewVisibility(View.VISIBLE);
                get().setKLineLayoutVisibility(View.GONE);
            } else {
                get().setEmptyViewVisibility(View.GONE);
                get().setKLineLayoutVisibility(View.VISIBLE);
            }

        } else if (mHSCandles.size() < pageSize) {
            get().setEmptyViewVisibility(View.GONE);
            get().setKLineLayoutVisibility(View.VISIBLE);
            get().getChart().setLoadState(2);
        } else {
            get().setEmptyViewVisibility(View.GONE);
            get().setKLineLayoutVisibility(View.VISIBLE);
            get().getChart().setLoadState(0);
        }

        // A first page replaces the view's candles; a later page is passed along with the whole
        // merged list.
        if (0L == af) {
            lastMinTime = 0L;
            get().setCandles(mHSCandles);
        } else {
            get().appendCandles(mHSCandles, candles);
        }
    }

    private void buildSeriesByChartType() {
        switch (chartType) {
            case 1:
                buildCandleSeries();
                break;
            case 2:
                buildHighLowSeries();
                break;
            case 3:
                buildBollSeries();
                break;
            case 4:
                buildVolumeSeries();
                break;
        }
    }

    private void onTrendError(Throwable error) throws Exception {
        if (get() == null) {
            return;
        }
        // Hides the progress bar, shows the error layout and hides the empty view; exceptions from
        // the view are printed rather than thrown.
        try {
            get().setProgressBarVisibility(View.GONE);
            get().setErrorLayoutVisibility(View.VISIBLE);
            get().setEmptyViewVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showLoadError(Throwable throwable) throws Exception {
        if (get() == null) {
            return;
        }
        // Same handling as onTrendError, used by the intraday trend stream.
        try {
            get().setProgressBarVisibility(View.GONE);
            get().setErrorLayoutVisibility(View.VISIBLE);
            get().setEmptyViewVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onHistoryLoaded(long af, final List<HSCandle> mHSCandles) throws Exception {
        if (get() == null) {
            return;
        }
        // Runs after doOnNext has merged the page and rebuilt the series, so the pushed series
        // already include it. The candles go to the view next, and the cursor moves last.
        pushSeriesToView();
        pushMaSeries();
        onCandlesLoaded(mHSCandles, af);
        // The cursor moves only after the view update; the next loadMoreHistory call uses this
        // page's value.
        updateLastMinTime(mHSCandles);
    }

    private void pushSeriesToView() {
        switch (chartType) {
            case 1:
                get().setCandleSeries(candleSeries);
                break;
            case 2:
                get().setHighLowSeries(highLowSeries);
                break;
            case 3:
                get().setBollSeries(bollSeries);
                break;
            case 4:
                get().setVolumeSeries(volumeSeries);
                break;
        }
    }

    private void pushMaSeries() {
        // Pushes maSeries only when indicatorKey equals this exact string; any other key leaves
        // the view's MA series as it was.
        switch (indicatorKey) {
            case "MA5,MA10,MA20,mid,upper,lower,":
                get().setMaSeries(maSeries);
                break;
            default:
                break;
        }
    }

    private void updateLastMinTime(final List<HSCandle> mHSCandles) {
        if (mHSCandles.isEmpty()) {
            return;
        }
        // The first candle's minTime becomes the af of the next loadMoreHistory call. An empty
        // page leaves the cursor unchanged, so the same request would be sent again.
        lastMinTime = mHSCandles.get(0).getMinTime();
    }

    /**
     * Fetches one page of pageSize candles for symbol and periodType. af is 0 for a first page, or
     * the lastMinTime cursor for older pages. Merging in doOnNext must happen before
     * onHistoryLoaded pushes the series built from the merged list.
     */
    private void requestCandles(long interval, final long af) {
        // The candle and series lists are merged on the main thread, which also reads them.
        trackSubscription(AApiHelper.fetchCandlesWithMa(symbol, periodType, interval, pageSize, af)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(mHSCandles -> onCandlesReceived(af, mHSCandles))
                .subscribe(mHSCandles -> onHistoryLoaded(af, mHSCandles), this::onCandleError));
    }

    /**
     * Unlike the trend handlers, this prints the stack trace even when no view is attached.
     */
    private void onCandleError(Throwable error) throws Exception {
        error.printStackTrace();
        if (get() == null) {
            return;
        }
        get().setProgressBarVisibility(View.GONE);
        get().setErrorLayoutVisibility(View.VISIBLE);
        get().setEmptyViewVisibility(View.GONE);
    }

    /**
     * Merging must come first, since every series is built from the merged candles list.
     */
    private void applyCandles(final List<HSCandle> mHSCandles, long af) {
        mergeCandles(mHSCandles, af);
        buildSeriesFromCandles();
    }

    private void rebuildSeries(String s) throws Exception {
        buildSeriesByChartType();
    }

    /**
     * The chart-type series is rebuilt on every call; the MA series only when indicatorKey matches
     * the key string below.
     */
    private void buildSelectedSeries() {
        buildSeriesByChartType();

        switch (indicatorKey) {
            case "MA5,MA10,MA20,mid,upper,lower,":
                buildMaSeries();
                break;
            default:
                break;
        }
    }

    /**
     * Follows rebuildSeries in setChartType: it pushes the series for the new chartType and
     * redraws.
     */
    private void onSeriesRefreshed(String s) throws Exception {
        if (get() == null) {
            return;
        }
        pushSeriesToView();
        get().redraw();
    }

    private void onCandlesReceived(long af, List<HSCandle> mHSCandles) throws Exception {
        applyCandles(mHSCandles, af);
    }

    private void onMaSeriesRequested(String s) throws Exception {
        buildMaSeries();
    }

    private void onTrendData(HSTrendEntity mHSTrendEntity) throws Exception {
        if (get() == null) {
            return;
        }
        get().setTrendData(mHSTrendEntity, ChartType.TREND);
        get().setCurrentIndex(0, ChartType.TREND);
        get().setProgressBarVisibility(View.GONE);
        get().setEmptyViewVisibility(View.GONE);

        // Outside trading hours, polling stops after the first delivered result; inside them it
        // keeps refreshing every 15 seconds.
        if (!TimeFormats.isTradingHours()) {
            trendSubscription.dispose();
        }
    }

    private void onTrend5DayData(HSTrendEntity mHSTrendEntity) throws Exception {
        if (get() == null) {
            return;
        }
        get().setTrendData(mHSTrendEntity, ChartType.TREND5DAY);
        get().setCurrentIndex(0, ChartType.TREND5DAY);
        get().setProgressBarVisibility(View.GONE);
        get().setEmptyViewVisibility(View.GONE);

        // Same rule for the five-day stream, which stops only its own disposable.
        if (!TimeFormats.isTradingHours()) {
            trend5DaySubscription.dispose();
        }
    }

    private void onSeriesSelected(String s) throws Exception {
        if (get() == null) {
            return;
        }
        // A matching key pushes the rebuilt MA series before refreshing. An empty key only
        // refreshes, and any other key does nothing.
        switch (indicatorKey) {
            case "MA5,MA10,MA20,mid,upper,lower,":
                get().setMaSeries(maSeries);
                get().refreshChart();
                break;
            case "":
                get().refreshChart();
                break;
            default:
                break;
        }
    }

    /**
     * The interval tick value is not read; each tick issues a fresh request with the current
     * symbol.
     */
    private ObservableSource<HSTrendEntity> fetch5Day(Long tick) throws Exception {
        return AApiHelper.fetchIndexTrend(symbol);
    }

    private ObservableSource<HSTrendEntity> fetchTrend(Long tick) throws Exception {
        return AApiHelper.trend(symbol);
    }

    /**
     * Pages older candles for a K-line period, where i uses switchPeriod's positions. Positions
     * 2–8 map to 86400 s (one day), 604800 s (one week), 2592000 s (30 days), 300, 900, 1800 and
     * 3600 s; 0 and 1 request nothing.
     */
    public void loadMoreHistory(int i) {
        if (i > 1) {
            long intervalSeconds = 0;

            switch (i) {
                case 2:
                    intervalSeconds = 86400L;
                    break;
                case 3:
                    intervalSeconds = 604800L;
                    break;
                case 4:
                    intervalSeconds = 2592000L;
                    break;
                case 5:
                    intervalSeconds = 300L;
                    break;
                case 6:
                    intervalSeconds = 900L;
                    break;
                case 7:
                    intervalSeconds = 1800L;
                    break;
                case 8:
                    intervalSeconds = 3600L;
                    break;
            }
            // lastMinTime is the cursor; if it is still 0, the response is treated as a first page
            // and replaces the held candles.
            requestCandles(intervalSeconds, lastMinTime);
        }
    }

    /**
     * Re-reads the line type preference, then on the main thread rebuilds the MA series before
     * onSeriesSelected decides whether to push it.
     */
    public void reloadChart() {
        loadLineTypePreference();
        Observable.just("")
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::onMaSeriesRequested)
                .subscribe(this::onSeriesSelected);
    }

    /**
     * Stores the type first so rebuildSeries works from the candles already held, with no new
     * request. onSeriesRefreshed then pushes the result and redraws.
     */
    public void setChartType(int chartType) {
        this.chartType = chartType;
        Observable.just("")
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::rebuildSeries)
                .subscribe(this::onSeriesRefreshed);
    }

    @Override
    public void clear() {
        // Tracked streams are disposed before the superclass clear, so none of them calls back
        // afterwards.
        disposeSubscriptions();
        super.clear();
    }

    public void switchPeriod(int position, int chartType) {
        // chartType is stored and earlier streams are disposed before the view check, so a switch
        // without a view still stops old polling and requests.
        this.chartType = chartType;
        disposeSubscriptions();
        if (get() == null) {
            return;
        }
        get().setErrorLayoutVisibility(View.GONE);
        get().setEmptyViewVisibility(View.GONE);
        long intervalSeconds = 0;
        // Positions 0 and 1 start trend polling, and 2–8 load a first K-line page at the interval
        // shown. Any other position only hides the error and empty views.
        switch (position) {
            case 0:
                buildMinPolling();
                break;
            case 1:
                buildFiveDayPolling();
                break;
            case 2:
                intervalSeconds = 86400L;
                loadRecent(intervalSeconds);
                break;
            case 3:
                intervalSeconds = 604800L;
                loadRecent(intervalSeconds);
                break;
            case 4:
                intervalSeconds = 2592000L;
                loadRecent(intervalSeconds);
                break;

            case 5:
                intervalSeconds = 300L;
                loadRecent(intervalSeconds);
                break;
            case 6:
                intervalSeconds = 900L;
                loadRecent(intervalSeconds);
                break;
            case 7:
                intervalSeconds = 1800L;
                loadRecent(intervalSeconds);
                break;
            case 8:
                intervalSeconds = 3600L;
                loadRecent(intervalSeconds);
                break;
        }
    }

    /**
     * Takes effect on the next request; running polling picks it up on its next tick, because
     * fetchTrend and fetch5Day read the field on every call.
     */
    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    /**
     * Contract the attached view implements. The presenter reaches it through
     * WeakReferenceHolder.get(), and each stream's final callback checks it for null before use.
     */
    public interface ChartView extends Attachable {
        void setTrendData(HSTrendEntity mHSTrendEntity, ChartType trendType);

        void setCurrentIndex(int index, ChartType trendType);

        void setProgressBarVisibility(int visibility);

        void setErrorLayoutVisibility(int visibility);

        void setEmptyViewVisibility(int visibility);

        void setKLineLayoutVisibility(int visibility);

        void setMaSeries(List<ChartDataSet<ChartPoint>> maSeries);

        void setHighLowSeries(List<ChartDataSet<ChartPoint>> highLowSeries);

        void setBollSeries(List<ChartDataSet<ChartPoint>> bollSeries);

        void setCandleSeries(List<ChartEntry> candleSeries);

        void setVolumeSeries(ChartDataSet<ChartPoint> volumeSeries);

        void refreshChart();

        void redraw();

        MASlipCandleStickChart getChart();

        void setCandles(List<HSCandle> mHSCandles);

        /**
         * Receives the newly loaded page together with the whole merged candle list.
         */
        void appendCandles(List<HSCandle> mHSCandles, List<HSCandle> candles);
    }

}
