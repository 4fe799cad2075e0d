/*
 * Loads forex k-lines page by page and keeps the merged list, plus derived close-price and
 * high/low/close lists. From these it computes indicator series for the view. requestKLine fetches
 * a batch; in doOnNext onKLineFetched merges it and rebuilds the series for the current chartType,
 * plus Bollinger lines when preference forex_line_type_index is 1. Then, on the main thread,
 * renderKLine pushes series and k-lines to the view and moves timeStampCursor to the first merged
 * entry. setChartType and fetchData rebuild series on an IO scheduler and push them on the main
 * thread. The three background entry points are synchronized on the presenter, so they rebuild the
 * shared lists one at a time.
 */
package com.zaltenia.marketlibrary.ui.foreign;

import com.zaltenia.marketlibrary.indicator.Indicators;
import com.zaltenia.marketlibrary.chart.ForexChart;
import com.zaltenia.marketlibrary.chart.data.BarEntry;
import com.zaltenia.marketlibrary.chart.data.ChartDataSet;
import com.zaltenia.marketlibrary.chart.data.ChartEntry;
import com.zaltenia.marketlibrary.chart.data.ChartPoint;
import com.zaltenia.marketlibrary.model.forex.ForexKLineEntity;
import com.zaltenia.marketlibrary.rest.helper.ForexQuoteHelper;
import com.zaltenia.marketlibrary.ui.base.Attachable;
import com.zaltenia.marketlibrary.ui.base.WeakReferenceHolder;
import com.zaltenia.marketlibrary.util.PreferenceStore;
import com.zaltenia.marketlibrary.util.RxUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.util.ArrayList;
import java.util.List;

public class ForexChartPresenter extends WeakReferenceHolder<ForexChartPresenter.ChartView> {

    /**
     * Three series from Indicators.rsi over close prices, pushed through setKdjSeries when
     * chartType is 2.
     */
    private List<ChartDataSet<ChartPoint>> kdjSeries;
    /**
     * Three series from Indicators.kdj over the high/low/close triples, pushed through
     * setSecondarySeries when chartType is 1.
     */
    private List<ChartDataSet<ChartPoint>> secondarySeries;
    /**
     * One BarEntry per index from Indicators.macd, pushed as candle data when chartType is 0.
     */
    private List<ChartEntry> candleEntries;
    /**
     * Three Bollinger series, handed to the view only on the line-type-1 paths.
     */
    private List<ChartDataSet<ChartPoint>> lineSeries;

    /**
     * Close price of each entry in klineEntities, in the same order; rebuilt in full on every
     * merge.
     */
    private List<Double> closePrices;

    /**
     * One [high, low, close] list per entry in klineEntities, in the same order.
     */
    private List<List<Double>> hlcPrices;

    /**
     * All loaded k-lines; each merge replaces it with a new list that has the newest fetched batch
     * first.
     */
    private List<ForexKLineEntity> klineEntities = new ArrayList<>();

    /**
     * The k-line request in flight; disposed before a new request starts and in clear.
     */
    protected Disposable dataSubscription = Disposables.empty();

    // time stamp of the oldest loaded k-line, 0 when nothing has been loaded yet
    protected long timeStampCursor = 0;
    /**
     * Selects which indicator is built and pushed: 0 MACD bars, 1 KDJ series, 2 RSI series; any
     * other value builds and pushes nothing.
     */
    protected int chartType;

    public ForexChartPresenter(ChartView chartView) {
        super(chartView);
    }

    /**
     * Runs on the main thread after prepareSeries. It pushes the series of the current chartType,
     * then asks the view to clear its chart, and does nothing once the view is gone.
     */
    private void refreshChart(String response) throws Exception {
        if (get() == null) {
            return;
        }
        applySeriesToView();
        get().clearChart();
    }

    /**
     * Indicators.bollinger returns three lists. Each index becomes a point stamped with the k-line
     * timestamp at that index, so no list may be longer than klineEntities. The lineSeries list is
     * reused and refilled, not replaced.
     */
    private void buildLineSeries() {
        List<List<Double>> values = Indicators.bollinger(closePrices);
        List<Double> series1 = values.get(0);
        List<Double> series2 = values.get(1);
        List<Double> series3 = values.get(2);
        ChartDataSet<ChartPoint> line1 = new ChartDataSet<>();
        ChartDataSet<ChartPoint> line2 = new ChartDataSet<>();
        ChartDataSet<ChartPoint> line3 = new ChartDataSet<>();
        if (lineSeries == null) {
            lineSeries = new ArrayList<>();
        }
        lineSeries.clear();
        for (int idx = 0; idx < series1.size(); idx++) {
            ChartPoint point3 = new ChartPoint(series3.get(idx).floatValue(),
                    klineEntities.get(idx).getTimeStamp());
            ChartPoint point2 = new ChartPoint(series2.get(idx).floatValue(),
                    klineEntities.get(idx).getTimeStamp());
            ChartPoint point1 = new ChartPoint(series1.get(idx).floatValue(),
                    klineEntities.get(idx).getTimeStamp());

            line3.add(point3);
            line2.add(point2);
            line1.add(point1);
        }
        lineSeries.add(line1);
        lineSeries.add(line2);
        lineSeries.add(line3);
    }

    /**
     * Same shape as buildLineSeries, but built from Indicators.kdj over hlcPrices.
     */
    private void buildSecondarySeries() {
        List<List<Double>> seriesArray = Indicators.kdj(hlcPrices);
        List<Double> series1 = seriesArray.get(0);
        List<Double> series2 = seriesArray.get(1);
        List<Double> series3 = seriesArray.get(2);
        ChartDataSet<ChartPoint> line1 = new ChartDataSet<>();
        ChartDataSet<ChartPoint> line2 = new ChartDataSet<>();
        ChartDataSet<ChartPoint> line3 = new ChartDataSet<>();
        if (secondarySeries == null) {
            secondarySeries = new ArrayList<>();
        }
        secondarySeries.clear();
        for (int idx = 0; idx < series1.size(); idx++) {
            ChartPoint point1 = new ChartPoint(series1.get(idx).floatValue(),
                    klineEntities.get(idx).getTimeStamp());
            ChartPoint point2 = new ChartPoint(series2.get(idx).floatValue(),
                    klineEntities.get(idx).getTimeStamp());
            ChartPoint point3 = new ChartPoint(series3.get(idx).floatValue(),
                    klineEntities.get(idx).getTimeStamp());

            line1.add(point1);
            line2.add(point2);
            line3.add(point3);
        }
        secondarySeries.add(line1);
        secondarySeries.add(line2);
        secondarySeries.add(line3);
    }

    /**
     * Maps MACD output to one BarEntry per index: list 0 as dif, list 1 as dea, list 2 as macd,
     * each timed by the k-line at the same index. The loop length comes from list 2.
     */
    private void buildCandleEntries() {
        List<List<Double>> series = Indicators.macd(this.closePrices);
        if (candleEntries == null) {
            candleEntries = new ArrayList<>();
        }
        candleEntries.clear();
        List<Double> lastList = series.get(0);
        List<Double> minValues = series.get(1);
        List<Double> bollosaActions = series.get(2);
        for (int idx = 0; idx < bollosaActions.size(); idx++) {
            BarEntry barEntry = new BarEntry();
            barEntry.setMacd(bollosaActions.get(idx));
            barEntry.setDea(minValues.get(idx));
            barEntry.setDif(lastList.get(idx));
            barEntry.setTime(klineEntities.get(idx).getTimeStamp());
            candleEntries.add(barEntry);
        }
    }

    private void buildKdjSeries() {
        List<List<Double>> series = Indicators.rsi(this.closePrices);
        // Returning here skips the clear, so kdjSeries keeps the last built series, or stays null
        // if none was built.
        if (series == null || series.size() == 0) {
            return;
        }
        List<Double> line1 = series.get(0);
        List<Double> line2 = series.get(1);
        List<Double> line3 = series.get(2);
        ChartDataSet<ChartPoint> chartSeries1 = new ChartDataSet<>();
        ChartDataSet<ChartPoint> chartSeries2 = new ChartDataSet<>();
        ChartDataSet<ChartPoint> chartSeries3 = new ChartDataSet<>();
        if (kdjSeries == null) {
            kdjSeries = new ArrayList<>();
        }
        kdjSeries.clear();
        for (int idx = 0; idx < line1.size(); idx++) {
            ChartPoint point1 = new ChartPoint(line1.get(idx).floatValue(),
                    klineEntities.get(idx).getTimeStamp());
            ChartPoint point2 = new ChartPoint(line2.get(idx).floatValue(),
                    klineEntities.get(idx).getTimeStamp());
            ChartPoint point3 = new ChartPoint(line3.get(idx).floatValue(),
                    klineEntities.get(idx).getTimeStamp());

            chartSeries1.add(point1);
            chartSeries2.add(point2);
            chartSeries3.add(point3);
        }
        kdjSeries.add(chartSeries1);
        kdjSeries.add(chartSeries2);
        kdjSeries.add(chartSeries3);
    }

    /**
     * Rebuilds only the set that matches chartType; the other sets keep what they held.
     */
    private void loadSeriesByType() {
        switch (this.chartType) {
            case 0:
                buildCandleEntries();
                break;
            case 1:
                buildSecondarySeries();
                break;
            case 2:
                buildKdjSeries();
                break;
        }
    }

    /**
     * Needs a live view: refreshChart checks get() directly, and renderKLine runs only after
     * onKLineRendered has checked it. Case 2 has no break but is last, so nothing falls through.
     */
    private void applySeriesToView() {
        switch (this.chartType) {
            case 0:
                get().setCandleData(this.candleEntries);
                break;
            case 1:
                get().setSecondarySeries(this.secondarySeries);
                break;
            case 2:
                get().setKdjSeries(this.kdjSeries);
        }
    }

    /**
     * Pages from timeStampCursor. A value of 0 means a fresh load that resets the list; any other
     * value asks for the batch before the first loaded k-line. Example: after a first load whose
     * first entry is at T, the next call passes T as nextTime.
     */
    public void loadKLine(String symbolCode, long startTime, int count) {
        requestKLine(symbolCode, startTime, count, timeStampCursor, this.chartType);
    }

    /**
     * Rebuilds the Bollinger lines on an IO thread whatever the saved line type is; onSeriesLoaded
     * then decides on the main thread whether the view gets them.
     */
    public void fetchData() {
        Observable.just("")
                .doOnNext(response -> ForexChartPresenter.this.onLineTypeChanged(response))
                .subscribeOn(RxUtils.createIoScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(Throwable::printStackTrace)
                .doOnNext(response -> ForexChartPresenter.this.onSeriesLoaded(response))
                .subscribe();
    }

    /**
     * Called inside the synchronized onKLineFetched, on the thread that emits the fetched k-lines.
     */
    protected void updateChart() {
        loadSeriesByType();
        if (PreferenceStore.getInstance().getInt("forex_line_type_index", 0) == 1) {
            buildLineSeries();
        }
    }

    public void requestKLine(String symbolCode, long startTime, int firstSize, long nextTime,
                             int chartType) {
        // chartType is set before the fetch, so the rebuild and the render of this batch both use
        // it.
        this.chartType = chartType;
        // Disposing the old subscription stops delivery of the previous request's results, so they
        // cannot render over this one.
        dataSubscription.dispose();
        dataSubscription = ForexQuoteHelper.fetchForexKLines(symbolCode, startTime, firstSize, nextTime)
                .doOnNext(forexKLineEntities -> ForexChartPresenter.this.onKLineFetched(nextTime, forexKLineEntities))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        list -> ForexChartPresenter.this.onKLineRendered(firstSize, nextTime, list),
                        throwable -> ForexChartPresenter.this.onFetchError(throwable)
                );
    }

    /**
     * Line type 0 only refreshes; type 1 first hands the Bollinger series to the view; any other
     * value does nothing.
     */
    private void onSeriesLoaded(String response) throws Exception {
        int type = PreferenceStore.getInstance().getInt("forex_line_type_index", 0);
        switch (type) {
            case 0:
                if (get() != null) {
                    get().refreshChart();
                }
                break;

            case 1:
                if (get() != null) {
                    get().setLineSeries(this.lineSeries);
                    get().refreshChart();
                }
                break;
        }
    }

    /**
     * Merging and rebuilding happen in doOnNext before observeOn, so they run on the emitting
     * thread; only rendering moves to the main thread.
     */
    private synchronized void onKLineFetched(long nextTime, List<ForexKLineEntity> forexKLineEntities1) throws Exception {
        mergeKLines(forexKLineEntities1, nextTime);
        updateChart();
    }

    private synchronized void onLineTypeChanged(String response) throws Exception {
        buildLineSeries();
    }

    private void onKLineRendered(int firstSize, long nextTime, List<ForexKLineEntity> forexKLineEntities) throws Exception {
        if (get() == null) {
            return;
        }

        renderKLine(forexKLineEntities, firstSize, nextTime);
    }

    /**
     * A nextTime of 0 marks a fresh load: the cursor and the list are reset, so the batch replaces
     * the data instead of extending it. Example: loaded [t5, t6] plus fetched [t3, t4] gives [t3,
     * t4, t5, t6]. closePrices and hlcPrices are then rebuilt for the whole merged list, so their
     * indices match klineEntities.
     */
    protected void mergeKLines(List<ForexKLineEntity> forexKLineEntities, long nextTime) {
        if (nextTime == 0) {
            timeStampCursor = 0;
            this.klineEntities.clear();
        }
        // older entries are prepended to the already loaded ones
        List<ForexKLineEntity> cacheKline = new ArrayList<>();
        cacheKline.addAll(forexKLineEntities);
        cacheKline.addAll(this.klineEntities);

        this.klineEntities = cacheKline;
        if (this.closePrices == null) {
            this.closePrices = new ArrayList<>();
        }
        this.closePrices.clear();
        if (hlcPrices == null) {
            hlcPrices = new ArrayList<>();
        }
        hlcPrices.clear();
        for (int idx = 0; idx < klineEntities.size(); idx++) {
            double high = klineEntities.get(idx).getHighPx();
            double low = klineEntities.get(idx).getLowPx();
            double close = klineEntities.get(idx).getClosePx();
            this.closePrices.add(close);

            List<Double> hlcPrice = new ArrayList<>();
            hlcPrice.add(high);
            hlcPrice.add(low);
            hlcPrice.add(close);
            this.hlcPrices.add(hlcPrice);
        }
    }

    /**
     * Pushes the series and sets the load state from the batch size. An empty batch sets 2 and
     * stops, with the cursor unchanged. A batch smaller than firstSize sets 2 but is still
     * rendered; otherwise the state is 0. Example: firstSize 100 with 40 returned gives state 2.
     */
    protected void renderKLine(List<ForexKLineEntity> forexKLineEntities, int firstSize, long nextTime) {
        this.applySeriesToView();
        if (PreferenceStore.getInstance().getInt("forex_line_type_index", 0) == 1) {
            get().setLineSeries(this.lineSeries);
        }
        if (forexKLineEntities.size() == 0) {
            get().getChart().setLoadState(2);
            return;
        } else if (forexKLineEntities.size() < firstSize) {
            get().getChart().setLoadState(2);
        } else {
            get().getChart().setLoadState(0);
        }
        // A zero cursor means this is the first page: the batch becomes the view's whole data and
        // loading is hidden. Later pages pass both the batch and the merged list.
        if (0 == timeStampCursor) {
            timeStampCursor = 0L;
            get().setKLineData(forexKLineEntities);
            get().hideLoading();
        } else {
            get().appendKLineData(forexKLineEntities, this.klineEntities);
        }
        // Reached only with a non-empty batch, so klineEntities holds at least one entry here.
        timeStampCursor = this.klineEntities.get(0).timeStamp;
    }

    /**
     * Builds the series for the new type on an IO thread, then pushes them through refreshChart on
     * the main thread. It uses the k-lines already loaded and makes no request.
     */
    public void setChartType(int type) {
        this.chartType = type;

        Observable.just("")
                .doOnNext(response -> ForexChartPresenter.this.prepareSeries(response))
                .subscribeOn(RxUtils.createIoScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(response -> refreshChart(response))
                .doOnError(Throwable::printStackTrace)
                .subscribe();

    }

    private synchronized void prepareSeries(String response) throws Exception {
        loadSeriesByType();
    }

    /**
     * Uses the same load state 2 that renderKLine sets when a short or empty batch comes back.
     */
    private void onFetchError(Throwable throwable) throws Exception {
        if (get() == null) {
            return;
        }
        get().hideLoading();
        get().getChart().setLoadState(2);
    }

    @Override
    public void clear() {
        // Stops the k-line request before the view reference is dropped.
        if (!dataSubscription.isDisposed()) {
            dataSubscription.dispose();
        }
        super.clear();
    }

    /**
     * Callbacks the presenter drives; every call comes from the main-thread stages of the chains
     * above.
     */
    public interface ChartView extends Attachable {
        void hideLoading();

        void setKdjSeries(List<ChartDataSet<ChartPoint>> kdjSeries);

        void setSecondarySeries(List<ChartDataSet<ChartPoint>> secondarySeries);

        void setCandleData(List<ChartEntry> candleEntries);

        void setLineSeries(List<ChartDataSet<ChartPoint>> lineSeries);

        void clearChart();

        void setKLineData(List<ForexKLineEntity> forexKLineEntities);

        void refreshChart();

        ForexChart getChart();

        void showLoading();

        void appendKLineData(List<ForexKLineEntity> forexKLineEntities, List<ForexKLineEntity> klineEntities);
    }
}
