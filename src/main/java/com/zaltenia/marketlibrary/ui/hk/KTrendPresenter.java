/*
 * Loads market data for one symbol into a KTrendView and computes technical indicators from the
 * loaded candles. loadChartData picks a mode: two modes poll a trend endpoint every 15 seconds,
 * and three fetch pages of K-line data that loadMore extends, using lastTickAt as a cursor. Each
 * K-line response is merged into mListEntity before the switch to the main thread. cacheTrendData
 * flattens it into close, high-low-close and price-volume lists, and the period field and mMAType
 * choose which indicator series are built from them. On the main thread those series and the
 * candles are pushed to the view. Request and poll subscriptions are kept in mSubscription, so a
 * new load or clear() disposes them, and each view callback returns early when get2() yields null.
 */
package com.zaltenia.marketlibrary.ui.hk;

import android.text.TextUtils;
import android.view.View;

import com.zaltenia.marketlibrary.chart.MASlipCandleStickChart;
import com.zaltenia.marketlibrary.chart.api.ChartType;
import com.zaltenia.marketlibrary.chart.data.BarEntry;
import com.zaltenia.marketlibrary.chart.data.ChartDataSet;
import com.zaltenia.marketlibrary.chart.data.ChartEntry;
import com.zaltenia.marketlibrary.chart.data.ChartPoint;
import com.zaltenia.marketlibrary.indicator.Indicators;
import com.zaltenia.marketlibrary.model.MarketNormalEntity;
import com.zaltenia.marketlibrary.model.NormalKTrendEntity;
import com.zaltenia.marketlibrary.network.RetryWithDelay;
import com.zaltenia.marketlibrary.rest.helper.StockQuoteHelper;
import com.zaltenia.marketlibrary.ui.base.Attachable;
import com.zaltenia.marketlibrary.ui.base.WeakReferenceHolder;
import com.zaltenia.marketlibrary.util.PreferenceStore;
import com.zaltenia.marketlibrary.util.RxUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 港股K线的Presenter，同时负责指标的计算
 */
public class KTrendPresenter extends WeakReferenceHolder<KTrendPresenter.KTrendView> {

    // KLine lines
    private List<Double> mClosePriceList;
    /**
     * One [close, volume] pair per candle, with turnover_value in place of volume for index
     * securities; this is the input to Indicators.obv.
     */
    private List<List<Double>> mPxTxVaList;
    /**
     * One [high, low, close] triple per candle in mListEntity order; this is the input to
     * Indicators.kdj.
     */
    private List<List<Double>> mHighLowCloseList;

    /**
     * Holds either the plain MA setting or the Bollinger setting string; the switches compare
     * these exact literals, so a new value must be matched in each switch.
     */
    private String mMAType = "ma5,ma10,ma20";
    /**
     * All candles loaded so far; a first page replaces the list and each loadMore page is placed
     * in front, and indicator value i is paired with the tick_at of entry i.
     */
    private List<MarketNormalEntity> mListEntity = new ArrayList<>();
    /**
     * Disposables of running requests and polls, disposed together by cancelSubscription.
     */
    private List<Disposable> mSubscription = new ArrayList<>();
    /**
     * Page size sent with each K-line request, and also the threshold for a full page in loadData.
     */
    private int mPageSize;
    private String mSymbol = "";
    /**
     * Cursor for loadMore: the tick_at of the first entry of the latest non-empty page, or 0 after
     * a fresh first page.
     */
    private long lastTickAt = 0;

    // Candle entries
    private List<ChartEntry> mCandleEntries;
    /**
     * Indicator selector for the lower chart: 0 none, 1 MACD, 2 KDJ, 3 RSI, 4 OBV, as read by
     * computeLineData and reloadLinesData.
     */
    private int period;
    private List<ChartDataSet<ChartPoint>> mKdjLinesList;
    private List<ChartDataSet<ChartPoint>> mMaLinesList;
    private List<ChartDataSet<ChartPoint>> mRsiLinesList;
    private ChartDataSet<ChartPoint> mObvLines;
    /**
     * Both fields start as empty disposables so they are never null; once a poll starts, its
     * disposable is also added to mSubscription.
     */
    private Disposable trendSubscription = Disposables.empty();

    private Disposable fiveDaySubscription = Disposables.empty();

    KTrendPresenter(KTrendView view, int limit) {
        super(view);
        mPageSize = limit;
    }

    /**
     * i chooses the mode: 0 polls the trend summary, 1 the five-day trend detail, and 2 to 4
     * request K-line pages with intervals 86400, 604800 (7 × 86400) and 2592000 (30 × 86400); any
     * other value only cancels. Running work is disposed before the view check, so old polls stop
     * even with no view attached.
     */
    public void loadChartData(int i, int period) {
        this.period = period;
        cancelSubscription();
        if (get2() == null) {
            return;
        }
        get2().setErrorLayoutVisibility(View.GONE);
        get2().setEmptyViewVisibility(View.GONE);
        switch (i) {
            case 0: {
                startTrendPolling();
                break;
            }
            case 1:
                startFiveDayPolling();
                break;
            case 2: {
                requestPage(86400L);
                break;
            }
            case 3: {
                requestPage(604800L);
                break;
            }
            case 4: {
                requestPage(2592000L);
                break;
            }
            default: {
                break;
            }
        }
    }

    private void cancelSubscription() {
        for (int i = 0; i < mSubscription.size(); i++) {
            mSubscription.get(i).dispose();
        }
        mSubscription.clear();
    }

    /**
     * Pages start from tickAt 0, which clears mListEntity and lastTickAt in mergeData2; the MA
     * setting is reread first so cacheTrendData sees the current mMAType.
     */
    private void requestPage(long interval) {
        restoreLineType();
        requestData(interval, 0);
    }

    private void requestData(final long interval, final long tickAt) {
        addDisposable(
                StockQuoteHelper.fetchStockKLines(mSymbol, interval, mPageSize, tickAt)
                        .doOnNext(new Consumer<NormalKTrendEntity>() {
                            @Override
                            public void accept(NormalKTrendEntity kTrendEntity) throws Exception {
                                mergeData2(kTrendEntity.getListEntity(), tickAt);
                                cacheTrendData(kTrendEntity);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new Consumer<NormalKTrendEntity>() {
                                    @Override
                                    public void accept(NormalKTrendEntity kTrendEntity) throws Exception {
                                        if (get2() == null) {
                                            return;
                                        }
                                        // Indicator series are pushed to the view before loadData
                                        // shows the candles.
                                        reloadLinesData();
                                        reloadIndicatorLines();
                                        loadData(kTrendEntity, kTrendEntity.getListEntity(), tickAt);
                                        // lastTickAt is set after loadData because loadData resets
                                        // it to 0 for a first page; an empty page leaves the
                                        // cursor unchanged.
                                        if (!kTrendEntity.getListEntity().isEmpty()) {
                                            lastTickAt = kTrendEntity.getListEntity().get(0).tick_at;
                                        }
                                    }
                                },
                                new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        if (get2() == null) {
                                            return;
                                        }
                                        get2().setProgressBarVisibility(View.GONE);
                                        get2().setErrorLayoutVisibility(View.VISIBLE);
                                        get2().setEmptyViewVisibility(View.GONE);
                                    }
                                }
                        )
        );
    }

    /**
     * 切换指标渲染，需将数据重新回显到图表
     */
    public void reloadIndicator() {
        // Rereads the setting, then always recomputes the Bollinger bands on an IO scheduler; only
        // the Bollinger setting pushes the bands to the view before the redraw.
        loadLineSetting();
        Observable.just("")
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        calcMA();
                    }
                })
                .subscribeOn(RxUtils.createIoScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        if (get2() == null) {
                            return;
                        }
                        // mMAType is only ever assigned one of these two literals, so one case
                        // always matches.
                        switch (mMAType) {
                            case "ma5,ma10,ma20mid,upper,lower,":
                                get2().showMaLines(mMaLinesList);
                                get2().redrawChart();
                                break;
                            case "ma5,ma10,ma20":
                                get2().redrawChart();
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Recomputes only the lower-chart series from the cached lists on an IO scheduler, then shows
     * it and redraws the indicator chart on the main thread.
     */
    public void setPeriod(int period) {
        this.period = period;
        Observable.just("")
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        computeLineData();
                    }
                })
                .subscribeOn(RxUtils.createIoScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        if (get2() == null) {
                            return;
                        }
                        reloadLinesData();
                        get2().redrawIndicatorChart();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    public void clear() {
        // Requests are disposed before the superclass drops the view reference.
        cancelSubscription();
        super.clear();
    }

    /**
     * Exceptions from the view setters are caught and printed, so the error callback itself does
     * not throw.
     */
    private void showLoadError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        if (get2() == null) {
            return;
        }
        try {
            get2().setProgressBarVisibility(View.GONE);
            get2().setErrorLayoutVisibility(View.VISIBLE);
            get2().setEmptyViewVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Here period is the chart mode as in loadChartData, not the indicator field. Modes 0 and 1
     * are polled trends with no paging and return at once, and 2, 3 and 4 map to the same
     * intervals, so 3 requests 604800 from lastTickAt. A value above 4 keeps interval 0.
     */
    public void loadMore(int period) {
        if (period <= 1) {
            return;
        }
        long interval = 0;
        switch (period) {
            case 2:
                interval = 86400L;
                break;
            case 3:
                interval = 604800L;
                break;
            case 4:
                interval = 2592000L;

                break;
        }
        requestData(interval, lastTickAt);
    }

    /**
     * A tickAt of 0 starts over; otherwise the new page goes in front, so held [c, d] plus page
     * [a, b] gives [a, b, c, d], built as a new list.
     */
    private void mergeData2(List<MarketNormalEntity> listEntity, long tickAt) {
        if (0 == tickAt) {
            lastTickAt = 0;
            mListEntity.clear();
        }
        List<MarketNormalEntity> list = new ArrayList<>();
        list.addAll(listEntity);
        list.addAll(mListEntity);
        mListEntity = list;
    }

    /**
     * 每隔15s刷新当日走势
     */
    private void startTrendPolling() {
        // interval emits at once and then every 15 seconds. flatMap reads mSymbol on each tick, so
        // a new symbol takes effect at the next poll, and a slow response can overlap the next
        // request.
        trendSubscription = Observable.interval(0, 15, TimeUnit.SECONDS)
                .flatMap(new Function<Long, ObservableSource<? extends NormalKTrendEntity>>() {
                    @Override
                    public ObservableSource<? extends NormalKTrendEntity> apply(Long aLong) throws Exception {
                        return StockQuoteHelper.fetchStockTrendSummary(mSymbol);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay(5L))
                .subscribe(
                        new Consumer<NormalKTrendEntity>() {
                            @Override
                            public void accept(NormalKTrendEntity trendEntity) throws Exception {
                                showTrendData(trendEntity);
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                showLoadError(throwable);
                            }
                        }
                );
        // Kept in mSubscription so that loadChartData and clear stop the poll.
        addDisposable(trendSubscription);
    }


    /**
     * 计算指标所需的数据
     */
    private void computeIndicators() {
        // Builds the lower-chart series first, then the Bollinger bands, but the bands only when
        // the Bollinger setting is active.
        computeLineData();
        switch (mMAType) {
            case "ma5,ma10,ma20mid,upper,lower,":
                calcMA();
                break;
        }
    }

    /**
     * Period 0 computes nothing and leaves earlier series as they were.
     */
    private void computeLineData() {
        switch (period) {
            case 0:
                break;
            case 1:
                calcMACD();
                break;
            case 2:
                calcKDJ();
                break;
            case 3:
                calcRSI();
                break;
            case 4:
                calcOBV();
                break;
        }
    }

    private void calcOBV() {
        // Output value i takes the time of mListEntity entry i, so the indicator must return no
        // more values than there are candles.
        List<Double> via = Indicators.obv(mPxTxVaList);
        if (mObvLines == null) {
            mObvLines = new ChartDataSet<>();
        }
        mObvLines.clear();
        for (int i = 0; i < via.size(); i++) {
            ChartPoint point = new ChartPoint(via.get(i).floatValue(), mListEntity.get(i).tick_at);
            mObvLines.add(point);
        }
    }

    private void calcRSI() {
        // Builds three RSI lines from close prices as new sets on each call and stores them in the
        // order Indicators.rsi returns them.
        List<List<Double>> lists = Indicators.rsi(mClosePriceList);
        List<Double> rkIndList0 = lists.get(0);
        List<Double> rkIndList1 = lists.get(1);
        List<Double> rkIndList2 = lists.get(2);
        ChartDataSet<ChartPoint> rsiLine1 = new ChartDataSet<>();
        ChartDataSet<ChartPoint> rsiLine2 = new ChartDataSet<>();
        ChartDataSet<ChartPoint> rsiLine3 = new ChartDataSet<>();
        if (mRsiLinesList == null) {
            mRsiLinesList = new ArrayList<>();
        }
        mRsiLinesList.clear();
        for (int i = 0; i < rkIndList0.size(); i++) {

            ChartPoint rsi1 = new ChartPoint(rkIndList0.get(i).floatValue(), mListEntity.get(i).tick_at);
            ChartPoint rsi2 = new ChartPoint(rkIndList1.get(i).floatValue(), mListEntity.get(i).tick_at);
            ChartPoint rsi3 = new ChartPoint(rkIndList2.get(i).floatValue(), mListEntity.get(i).tick_at);
            rsiLine1.add(rsi1);
            rsiLine2.add(rsi2);
            rsiLine3.add(rsi3);
        }
        mRsiLinesList.add(rsiLine1);
        mRsiLinesList.add(rsiLine2);
        mRsiLinesList.add(rsiLine3);
    }

    private void calcKDJ() {
        // Same shape as calcRSI, but fed by the high-low-close triples; the sets are added as K,
        // D, J in output order.
        List<List<Double>> lists = Indicators.kdj(mHighLowCloseList);
        List<Double> kdjIndList0 = lists.get(0);
        List<Double> kdjIndList1 = lists.get(1);
        List<Double> kdjIndList2 = lists.get(2);
        ChartDataSet<ChartPoint> kSet = new ChartDataSet<>();
        ChartDataSet<ChartPoint> dSet = new ChartDataSet<>();
        ChartDataSet<ChartPoint> jSet = new ChartDataSet<>();
        if (mKdjLinesList == null) {
            mKdjLinesList = new ArrayList<>();
        }
        mKdjLinesList.clear();
        for (int i = 0; i < kdjIndList0.size(); i++) {
            ChartPoint kPoint = new ChartPoint(kdjIndList0.get(i).floatValue(), mListEntity.get(i).tick_at);
            ChartPoint dPoint = new ChartPoint(kdjIndList1.get(i).floatValue(), mListEntity.get(i).tick_at);
            ChartPoint jPoint = new ChartPoint(kdjIndList2.get(i).floatValue(), mListEntity.get(i).tick_at);
            kSet.add(kPoint);
            dSet.add(dPoint);
            jSet.add(jPoint);
        }
        mKdjLinesList.add(kSet);
        mKdjLinesList.add(dSet);
        mKdjLinesList.add(jSet);
    }

    private void calcMACD() {
        // One BarEntry per point, holding dif, dea and macd from outputs 0, 1 and 2 and stamped
        // with the candle time.
        List<List<Double>> lists = Indicators.macd(mClosePriceList);
        if (mCandleEntries == null) {
            mCandleEntries = new ArrayList<>();
        }
        mCandleEntries.clear();
        List<Double> dif = lists.get(0);
        List<Double> dea = lists.get(1);
        List<Double> macd = lists.get(2);
        for (int i = 0; i < macd.size(); i++) {
            BarEntry candleEntity = new BarEntry();
            candleEntity.setMacd(macd.get(i));
            candleEntity.setDea(dea.get(i));
            candleEntity.setDif(dif.get(i));
            candleEntity.setTime(mListEntity.get(i).tick_at);
            mCandleEntries.add(candleEntity);
        }
    }

    private void calcMA() {
        // The two swaps cancel out: entries2 holds list0 and is added first, so mMaLinesList keeps
        // the bollinger output order list0, list1, list2.
        List<List<Double>> lists = Indicators.bollinger(mClosePriceList);
        List<Double> list0 = lists.get(0);
        List<Double> list1 = lists.get(1);
        List<Double> list2 = lists.get(2);
        ChartDataSet<ChartPoint> entries0 = new ChartDataSet<>();
        ChartDataSet<ChartPoint> entries1 = new ChartDataSet<>();
        ChartDataSet<ChartPoint> entries2 = new ChartDataSet<>();
        if (mMaLinesList == null) {
            mMaLinesList = new ArrayList<>();
        }
        mMaLinesList.clear();
        for (int i = 0; i < list0.size(); i++) {
            ChartPoint point0 = new ChartPoint(list2.get(i).floatValue(), mListEntity.get(i).tick_at);
            ChartPoint point1 = new ChartPoint(list1.get(i).floatValue(), mListEntity.get(i).tick_at);
            ChartPoint point2 = new ChartPoint(list0.get(i).floatValue(), mListEntity.get(i).tick_at);
            entries0.add(point0);
            entries1.add(point1);
            entries2.add(point2);
        }
        mMaLinesList.add(entries2);
        mMaLinesList.add(entries1);
        mMaLinesList.add(entries0);
    }

    /**
     * Runs after each K-line page; with the plain MA setting nothing extra is shown.
     */
    private void reloadIndicatorLines() {
        switch (mMAType) {
            case "ma5,ma10,ma20mid,upper,lower,":
                get2().showMaLines(mMaLinesList);
                break;
        }
    }

    /**
     * 修改指标图回显到指定的chart上
     */
    private void reloadLinesData() {
        // Pushes only the series for the current period, with OBV going to showVolumeBars; it
        // shows whatever the last compute left, so it must follow the compute for this period.
        switch (period) {
            case 0:
                break;
            case 1:
                get2().showCandleEntries(mCandleEntries);
                break;
            case 2:
                get2().showKdjLines(mKdjLinesList);
                break;
            case 3:
                get2().showRsiLines(mRsiLinesList);
                break;
            case 4:
                get2().showVolumeBars(mObvLines);
                break;
        }
    }

    /**
     * Read when a request is built or a poll ticks, so set it before loadChartData.
     */
    public void setSymbol(String symbol) {
        mSymbol = symbol;
    }

    /**
     * 每隔15s刷新五日走势
     */
    private void startFiveDayPolling() {
        // Same schedule as startTrendPolling, but fetches trend detail and reports through
        // showFiveDayTrendData and showTrendError.
        fiveDaySubscription = Observable.interval(0, 15, TimeUnit.SECONDS)
                .flatMap(new Function<Long, ObservableSource<? extends NormalKTrendEntity>>() {
                    @Override
                    public ObservableSource<? extends NormalKTrendEntity> apply(Long aLong) throws Exception {
                        return StockQuoteHelper.fetchStockTrendDetail(mSymbol);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay(5L))
                .subscribe(
                        new Consumer<NormalKTrendEntity>() {
                            @Override
                            public void accept(NormalKTrendEntity trendEntity) throws Exception {
                                showFiveDayTrendData(trendEntity);
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                showTrendError(throwable);
                            }
                        }
                );
        addDisposable(fiveDaySubscription);
    }

    /**
     * 五日走势加载失败
     */
    private void showTrendError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        if (get2() == null) {
            return;
        }
        try {
            get2().setProgressBarVisibility(View.GONE);
            get2().setErrorLayoutVisibility(View.VISIBLE);
            get2().setEmptyViewVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 成功
     */
    private void showTrendData(NormalKTrendEntity trendEntity) throws Exception {
        if (get2() == null) {
            return;
        }
        // Each poll result replaces the trend shown and resets the range to position 0.
        get2().showTrendEntity(trendEntity, ChartType.TREND);
        get2().showChartRange(0, ChartType.TREND);
        get2().setProgressBarVisibility(View.GONE);
        get2().setEmptyViewVisibility(View.GONE);
    }

    /**
     * 五日走势成功
     */
    private void showFiveDayTrendData(NormalKTrendEntity trendEntity) throws Exception {
        if (get2() == null) {
            return;
        }
        get2().showTrendEntity(trendEntity, ChartType.TREND5DAY);
        get2().showChartRange(0, ChartType.TREND5DAY);
        get2().setProgressBarVisibility(View.GONE);
        get2().setEmptyViewVisibility(View.GONE);
    }

    private void restoreLineType() {
        loadLineSetting();
    }

    private void loadLineSetting() {
        // Stored index 0 selects plain moving averages and 1 the Bollinger setting; any other
        // index keeps the current value.
        int key = PreferenceStore.getInstance().getInt("a_line_type_index", 0);
        switch (key) {
            case 0:
                mMAType = "ma5,ma10,ma20";
                break;
            case 1:
                mMAType = "ma5,ma10,ma20mid,upper,lower,";
                break;
        }
    }

    /**
     * 成功
     * 监听后台返回的数据
     * 绘制图表
     */
    private void loadData(NormalKTrendEntity kTrendEntity,
                          List<MarketNormalEntity> listEntity, long interval) {

        // Load state 2 is set for an empty page and for a short page, and 0 only for a full page;
        // with mPageSize 100, 37 entries give 2 and 100 give 0.
        get2().setProgressBarVisibility(View.GONE);
        if (listEntity.size() == 0) {
            get2().getChart().setLoadState(2);
            // An empty first page hides the K-line layout and shows the empty view; an empty
            // loadMore page keeps the chart already shown.
            if (0 == interval) {
                get2().setEmptyViewVisibility(View.VISIBLE);
                get2().setKLineLayoutVisibility(View.GONE);
            } else {
                get2().setEmptyViewVisibility(View.GONE);
                get2().setKLineLayoutVisibility(View.VISIBLE);
            }
        } else if (listEntity.size() < mPageSize) {
            get2().setEmptyViewVisibility(View.GONE);
            get2().setKLineLayoutVisibility(View.VISIBLE);
            get2().getChart().setLoadState(2);
        } else {
            get2().setEmptyViewVisibility(View.GONE);
            get2().setKLineLayoutVisibility(View.VISIBLE);
            get2().getChart().setLoadState(0);
        }

        // The interval parameter receives the request's tickAt, so 0 marks a first page, which is
        // shown alone; later pages are shown together with all of mListEntity.
        if (0 == interval) {
            lastTickAt = 0;
            get2().showEntityList(kTrendEntity, listEntity);
        } else {
            get2().showEntityListWithHistory(kTrendEntity, listEntity, mListEntity);
        }
    }

    private void addDisposable(Disposable disposable) {
        mSubscription.add(disposable);
    }

    /**
     * 缓存K线数据并计算指标
     */
    private void cacheTrendData(NormalKTrendEntity trendEntity) {
        // The lists are reused, cleared and refilled from every held candle, so indicators cover
        // all loaded pages, not just the newest.
        if (mClosePriceList == null) {
            mClosePriceList = new ArrayList<>();
        }
        mClosePriceList.clear();
        if (mHighLowCloseList == null) {
            mHighLowCloseList = new ArrayList<>();
        }
        mHighLowCloseList.clear();
        if (mPxTxVaList == null) {
            mPxTxVaList = new ArrayList<>();
        }
        mPxTxVaList.clear();

        double high_px;
        double low_px;
        double close_px;
        double turnover_volume;

        // 交易量数据类型
        boolean hasValueEntity;
        // Index securities use turnover_value in the OBV pair; any other type, or an empty market
        // or securities type, uses turnover_volume.
        hasValueEntity = TextUtils.isEmpty(trendEntity.market_type)
                || TextUtils.isEmpty(trendEntity.securities_type)
                || !trendEntity.securities_type.equals("index");

        // 读取K线数据
        for (int i = 0; i < mListEntity.size(); i++) {
            high_px = mListEntity.get(i).high_px;
            low_px = mListEntity.get(i).low_px;
            close_px = mListEntity.get(i).close_px;
            turnover_volume = mListEntity.get(i).turnover_volume;
            mClosePriceList.add(close_px);

            List<Double> ohlcList = new ArrayList<>();
            ohlcList.add(high_px);
            ohlcList.add(low_px);
            ohlcList.add(close_px);
            mHighLowCloseList.add(ohlcList);

            List<Double> pxTxVaList = new ArrayList<>();
            pxTxVaList.add(close_px);
            if (hasValueEntity) {
                pxTxVaList.add(turnover_volume);
            } else {
                pxTxVaList.add(mListEntity.get(i).turnover_value);
            }
            mPxTxVaList.add(pxTxVaList);
        }
        computeIndicators();
    }

    /**
     * View side of the presenter: visibility switches, chart access, and receivers for candles,
     * trend entities and each indicator series.
     */
    public interface KTrendView extends Attachable {
        void showChartRange(int position, ChartType chartType);

        void showVolumeBars(ChartDataSet<ChartPoint> obvLine);

        void showTrendEntity(NormalKTrendEntity trendEntity, ChartType chartType);

        void showEntityList(NormalKTrendEntity kTrendEntity, List<MarketNormalEntity> listEntity);

        void showEntityListWithHistory(NormalKTrendEntity kTrendEntity, List<MarketNormalEntity> listEntity,
                                       List<MarketNormalEntity> allEntities);

        void redrawChart();

        void redrawIndicatorChart();

        void showKdjLines(List<ChartDataSet<ChartPoint>> kdjLines);

        void showMaLines(List<ChartDataSet<ChartPoint>> maLines);

        MASlipCandleStickChart getChart();

        void showRsiLines(List<ChartDataSet<ChartPoint>> rsiLines);

        void showCandleEntries(List<ChartEntry> candleEntries);

        void setEmptyViewVisibility(int visibility);

        void setErrorLayoutVisibility(int visibility);

        void setKLineLayoutVisibility(int visibility);

        void setProgressBarVisibility(int visibility);
    }

}
