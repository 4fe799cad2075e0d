/*
 * Loads forex K-line pages, merges them into klineEntities and turns their prices into indicator
 * series for a weakly held KLineView. requestKLines fetches a page. Before the switch to the main
 * thread, mergeEntities rebuilds the price lists from all entities and updateAllSeries builds the
 * series for chartType, plus Bollinger lines when "forex_line_type_index" is 1. applyEntities then
 * hands the series to the view and moves lastCursor. reload and switchChartType rebuild series
 * from the stored price lists on an IO scheduler and push them on the main thread, so a page must
 * have been merged first.
 */
package com.zaltenia.marketlibrary.ui.cong.candle;

import com.zaltenia.marketlibrary.chart.ForexChart;
import com.zaltenia.marketlibrary.chart.data.BarEntry;
import com.zaltenia.marketlibrary.chart.data.ChartDataSet;
import com.zaltenia.marketlibrary.chart.data.ChartEntry;
import com.zaltenia.marketlibrary.chart.data.ChartPoint;
import com.zaltenia.marketlibrary.indicator.Indicators;
import com.zaltenia.marketlibrary.model.forex.ForexKLineEntity;
import com.zaltenia.marketlibrary.rest.helper.CongApiHelper;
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

public class KLinePresenter extends WeakReferenceHolder<KLinePresenter.KLineView> {
    /**
     * Callbacks the presenter drives on the main thread, each reached through get() after a null
     * check by the calling path.
     */
    public interface KLineView extends Attachable {
        void setEntities(List<ForexKLineEntity> data);

        void setBarSeries(List<ChartDataSet<ChartPoint>> series);

        void setAreaSeries(List<ChartDataSet<ChartPoint>> series);

        void setCandleSeries(List<ChartEntry> series);

        void setLineSeries(List<ChartDataSet<ChartPoint>> series);

        void notifyDataChanged();

        ForexChart getChart();

        void hideLoading();

        void refreshChart();

        void addEntities(List<ForexKLineEntity> list, List<ForexKLineEntity> allData);

        void showLoading();
    }

    /**
     * Starts as an empty disposable, so requestKLines and clear can call dispose before any
     * request has been made.
     */
    private Disposable requestSubscription = Disposables.empty();
    /**
     * Timestamp of klineEntities' first entry after the last applied page, sent as the query
     * cursor by loadData. It is emptied when a page is loaded with cursor "0".
     */
    private String lastCursor = "";
    private List<Double> closePrices;
    private List<List<Double>> ohlcRows;
    private List<ChartDataSet<ChartPoint>> lineSeries;
    private List<ChartDataSet<ChartPoint>> areaSeries;
    private List<ChartDataSet<ChartPoint>> barSeries;
    private List<ChartEntry> candleSeries;
    /**
     * Chooses the series: 0 builds MACD into candleSeries, 1 builds KDJ into barSeries and 2
     * builds RSI into areaSeries. Any other value builds and pushes nothing.
     */
    private int chartType;

    KLinePresenter(KLineView view) {
        super(view);
    }

    /**
     * Fetches the next page with the stored lastCursor as query cursor and keeps the current
     * chartType. The cursor argument is passed on in requestKLines' lineType position.
     */
    public void loadData(String productCode, int chartInterval, int period, String cursor) {
        requestKLines(productCode, chartInterval, period, lastCursor, cursor, chartType);
    }

    /**
     * All loaded entities, with each newly fetched page placed in front of the earlier ones.
     * Indicator points take their timestamps from this list by index.
     */
    private List<ForexKLineEntity> klineEntities = new ArrayList<>();
    /**
     * Rebuilds only the Bollinger series from the stored closePrices on an IO scheduler.
     * renderLoaded then uses it on the main thread; errors are only printed.
     */
    public void reload() {
        Observable.just("")
                .doOnNext((v) -> {
                    buildLineSeries();
                })
                .subscribeOn(RxUtils.createIoScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((v) -> {
                    renderLoaded(v);
                }, Throwable::printStackTrace);
    }

    public void requestKLines(String productCode, int chartInterval, int period, String queryCursor, String lineType, int chartType) {
        // Set before fetching, so the series built in doOnNext and pushed in applyEntities match
        // the requested type.
        this.chartType = chartType;
        // Cancels any request still pending, so only the latest response is merged and shown.
        requestSubscription.dispose();
        requestSubscription = CongApiHelper.fetchForexKLines(productCode, chartInterval, period, queryCursor, lineType)
                .doOnNext((data) -> {
                    // Merging and series building run here, before observeOn, so the main thread
                    // only receives finished lists.
                    mergeEntities(data, queryCursor);
                    updateAllSeries();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((data) -> {
                    // If the view was released during the request, the result is dropped, although
                    // it has already been merged into klineEntities.
                    if(get() == null) {
                        return;
                    }
                    applyEntities(data, period, queryCursor);
                },(err) -> {
                    // On failure, loading is hidden and the chart gets load state 2, the same
                    // state applyEntities sets for a short or empty page.
                    if(get() == null) {
                        return;
                    }
                    get().hideLoading();
                    get().getChart().setLoadState(2);
                        });
    }

    private void mergeEntities(List<ForexKLineEntity> data, String queryCursor) {
        // Cursor "0" starts over: the earlier entities and lastCursor are dropped.
        if("0".equals(queryCursor)) {
            lastCursor = "";
            klineEntities.clear();
        }
        // The new page goes in front of the older entities. For example, 50 loaded plus 50 fetched
        // gives 100, with the fetched ones at indexes 0 to 49.
        List<ForexKLineEntity> new_list = new ArrayList<>();
        new_list.addAll(data);
        new_list.addAll(klineEntities);
        klineEntities = new_list;

        if (closePrices == null) {
            closePrices = new ArrayList<>();
        }
        closePrices.clear();

        if (ohlcRows == null) {
            ohlcRows = new ArrayList<>();
        }
        ohlcRows.clear();

        // Both lists are rebuilt from every entity, not only the new page, so indicators cover the
        // whole merged history. Each ohlcRows entry is [high, low, close].
        for (int i = 0; i < klineEntities.size(); i++) {
            double maxkHighPrice = klineEntities.get(i).getHighPx();
            double maxkLowPrice = klineEntities.get(i).getLowPx();
            double maxkClosePrice = klineEntities.get(i).getClosePx();
            closePrices.add(maxkClosePrice);
            List<Double> list = new ArrayList<>();
            list.add(maxkHighPrice);
            list.add(maxkLowPrice);
            list.add(maxkClosePrice);
            ohlcRows.add(list);
        }
    }

    private void renderLoaded(String v) {
        if(get() == null) {
            return;
        }
        // Line type index 0 only refreshes, 1 first sets the Bollinger lineSeries, and any other
        // value does nothing.
        int chartIndex = PreferenceStore.getInstance().getInt("forex_line_type_index", 0);
        switch (chartIndex) {
            case 0:
                if(get() != null) {
                    get().refreshChart();
                }
                break;
            case 1:
                get().setLineSeries(lineSeries);
                get().refreshChart();
                break;
        }
    }

    /**
     * Runs on the main thread after the caller has checked get() for null. It pushes the series
     * built in doOnNext, then the Bollinger series when the line type preference is 1.
     */
    private void applyEntities(List<ForexKLineEntity> data, int period, String queryCursor) {
        switch (chartType) {
            case 0:
                get().setCandleSeries(candleSeries);
                break;
            case 1:
                get().setBarSeries(barSeries);
                break;
            case 2:
                get().setAreaSeries(areaSeries);
                break;
        }

        int chartIndex = PreferenceStore.getInstance().getInt("forex_line_type_index", 0);
        switch(chartIndex) {
            case 0:
                break;
            case 1:
                get().setLineSeries(lineSeries);
                break;
        }

        // A page shorter than period, including an empty one, sets load state 2, and a full page
        // sets 0. For example, period 100 gives 2 for 40 entries and 0 for 100.
        if(data.size() == 0) {
            get().getChart().setLoadState(2);
        } else {
            if(data.size() < period) {
                get().getChart().setLoadState(2);
            } else {
                get().getChart().setLoadState(0);
            }
        }

        // A fresh load replaces the view's entities and hides loading. A later page goes through
        // addEntities, which also receives the whole merged list.
        if("0".equals(queryCursor)) {
            lastCursor = "";

            /**首次设置表设置setEntities显示K线*/
            get().setEntities(data);

            get().hideLoading();
        } else {
            /**上拉加载更多使用addEntities只加载老数据*/
            get().addEntities(data, klineEntities);
        }

        // The next cursor is the timestamp of klineEntities' first entry: the newest page's first
        // entity, or an older one if that page was empty. klineEntities must not be empty here.
        lastCursor = String.valueOf(klineEntities.get(0).timeStamp);
    }


    /**
     * Called in requestKLines' doOnNext after mergeEntities. The line type preference is read at
     * this moment, so a later change needs reload.
     */
    private void updateAllSeries() {
        buildSeriesByType();
        int chartIndex = PreferenceStore.getInstance().getInt("forex_line_type_index", 0);
        switch(chartIndex) {
            case 0:
                break;
            case 1:
                buildLineSeries();
                break;
        }
    }

    /**
     * Fills only the list for chartType, and the other two keep whatever they last held.
     */
    private void buildSeriesByType() {
        switch (chartType) {
            case 0:
                buildCandleSeries();
                break;
            case 1:
                buildAreaSeries();
                break;
            case 2:
                buildBarSeries();
                break;
        }
    }

    /**
     * Pushes the list that buildSeriesByType filled for the same type: type 1's KDJ goes out as
     * bar series and type 2's RSI as area series.
     */
    private void pushSeriesToView() {
        switch (chartType) {
            case 0:
                get().setCandleSeries(candleSeries);
                break;
            case 1:
                get().setBarSeries(barSeries);
                break;
            case 2:
                get().setAreaSeries(areaSeries);
                break;
        }
    }

    /**
     * Changes chartType without refetching. The new series are built from the stored price lists
     * on an IO scheduler, then onRefreshed pushes them and asks the view to redraw.
     */
    public void switchChartType(int chartType) {
        this.chartType = chartType;
        Observable.just("")
                .doOnNext((v) -> {
                    buildSeriesByType();
                })
                .subscribeOn(RxUtils.createIoScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((v) -> {
                    onRefreshed(v);
                }, Throwable::printStackTrace);
    }

    private void onRefreshed(String v) {
        if(get() == null) {
            return;
        }
        pushSeriesToView();
        get().notifyDataChanged();
    }

    @Override
    public void clear() {
        // Disposes a pending request so its callbacks no longer run, then the superclass clear
        // runs.
        if (!requestSubscription.isDisposed()) {
            requestSubscription.dispose();
        }
        super.clear();
    }


    /**
     * 布林线
     */
    private void buildLineSeries() {
        // The values of bollinger.get(0) end up in maxBOLLDN, which is added first, and get(2) in
        // maxBOLLUB, which is added last. So lineSeries keeps the indicator's list order.
        List<List<Double>> bollinger = Indicators.bollinger(closePrices);
        List<Double> maxkBOLLUB = bollinger.get(0);
        List<Double> maxkBOLL = bollinger.get(1);
        List<Double> maxkBOLLDN = bollinger.get(2);
        ChartDataSet<ChartPoint> maxBOLLUB = new ChartDataSet<>();
        ChartDataSet<ChartPoint> maxBOLL = new ChartDataSet<>();
        ChartDataSet<ChartPoint> maxBOLLDN = new ChartDataSet<>();

        if (lineSeries == null) {
            lineSeries = new ArrayList<>();
        }
        // The list object is reused, cleared and refilled rather than replaced.
        lineSeries.clear();
        // Timestamps come from klineEntities by index, so no indicator list may be longer than
        // klineEntities.
        for (int i = 0; i < maxkBOLLUB.size(); i++) {
            ChartPoint maxBUEntity = new ChartPoint(maxkBOLLDN.get(i).floatValue(), klineEntities.get(i).getTimeStamp());
            ChartPoint maxBEntity = new ChartPoint(maxkBOLL.get(i).floatValue(), klineEntities.get(i).getTimeStamp());
            ChartPoint maxBDEntity = new ChartPoint(maxkBOLLUB.get(i).floatValue(), klineEntities.get(i).getTimeStamp());
            maxBOLLUB.add(maxBUEntity);
            maxBOLL.add(maxBEntity);
            maxBOLLDN.add(maxBDEntity);
        }

        lineSeries.add(maxBOLLDN);
        lineSeries.add(maxBOLL);
        lineSeries.add(maxBOLLUB);
    }

    /**
     * Builds KDJ points from ohlcRows into barSeries in the order of Indicators.kdj lists 0, 1 and
     * 2. This is the series chartType 1 pushes.
     */
    private void buildAreaSeries() {
        //KDJ
        List<List<Double>> kdj = Indicators.kdj(ohlcRows);
        List<Double> maxkdjK = kdj.get(0);
        List<Double> maxkdjD = kdj.get(1);
        List<Double> maxkdjJ = kdj.get(2);
        ChartDataSet<ChartPoint> maxKDJK = new ChartDataSet<>();
        ChartDataSet<ChartPoint> maxKDJD = new ChartDataSet<>();
        ChartDataSet<ChartPoint> maxKDJJ = new ChartDataSet<>();

        if(barSeries == null) {
            barSeries = new ArrayList<>();
        }
        barSeries.clear();
        for (int i = 0; i < maxkdjK.size(); i++) {
            ChartPoint maxKEntity = new ChartPoint(maxkdjK.get(i).floatValue(), klineEntities.get(i).getTimeStamp());
            ChartPoint maxDEntity = new ChartPoint(maxkdjD.get(i).floatValue(), klineEntities.get(i).getTimeStamp());
            ChartPoint maxJEntity = new ChartPoint(maxkdjJ.get(i).floatValue(), klineEntities.get(i).getTimeStamp());
            maxKDJK.add(maxKEntity);
            maxKDJD.add(maxDEntity);
            maxKDJJ.add(maxJEntity);
        }
        barSeries.add(maxKDJK);
        barSeries.add(maxKDJD);
        barSeries.add(maxKDJJ);
    }

    /**
     * MACD
     */
    private void buildCandleSeries() {
        //MACD
        List<List<Double>> macd = Indicators.macd(closePrices);
        if(candleSeries == null) {
            candleSeries = new ArrayList<>();
        }
        candleSeries.clear();

        // MACD lists 0, 1 and 2 are packed into one BarEntry per point as high, low and close,
        // with the matching entity's timestamp. The loop length follows list 2.
        List<Double> maxdif = macd.get(0);
        List<Double> maxdea = macd.get(1);
        List<Double> maxmacd = macd.get(2);
        for (int index = 0; index < maxmacd.size(); index++) {
            final BarEntry real = new BarEntry();
            real.setClose(maxmacd.get(index));
            real.setLow(maxdea.get(index));
            real.setHigh(maxdif.get(index));
            real.setTimeStamp(klineEntities.get(index).getTimeStamp());
            candleSeries.add(real);
        }
    }

    private void buildBarSeries() {
        //RSI
        List<List<Double>> rsi = Indicators.rsi(closePrices);
        // With no RSI result the method returns before clearing, so areaSeries keeps its previous
        // points.
        if (rsi == null || rsi.size() == 0) {
            return;
        }

        List<Double> maxrsi6 = rsi.get(0);
        List<Double> maxrsi12 = rsi.get(1);
        List<Double> maxrsi24 = rsi.get(2);
        ChartDataSet<ChartPoint> rsi6 = new ChartDataSet<>();
        ChartDataSet<ChartPoint> rsi12 = new ChartDataSet<>();
        ChartDataSet<ChartPoint> rsi24 = new ChartDataSet<>();

        if (areaSeries == null) {
            areaSeries = new ArrayList<>();
        }
        areaSeries.clear();
        // areaSeries receives the three RSI lists in order 0, 1 and 2, and chartType 2 pushes it.
        for (int i = 0; i < maxrsi6.size(); i++) {
            ChartPoint rsi6Entity = new ChartPoint(maxrsi6.get(i).floatValue(), klineEntities.get(i).getTimeStamp());
            ChartPoint rsi12Entity = new ChartPoint(maxrsi12.get(i).floatValue(), klineEntities.get(i).getTimeStamp());
            ChartPoint rsi24Entity = new ChartPoint(maxrsi24.get(i).floatValue(), klineEntities.get(i).getTimeStamp());
            rsi6.add(rsi6Entity);
            rsi12.add(rsi12Entity);
            rsi24.add(rsi24Entity);
        }

        areaSeries.add(rsi6);
        areaSeries.add(rsi12);
        areaSeries.add(rsi24);
    }
}
