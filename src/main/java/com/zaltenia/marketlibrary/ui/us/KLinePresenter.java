/*
 * Loads and prepares US stock chart data for a KLineView held through WeakReferenceHolder.
 * selectPeriod picks a mode: positions 0 and 1 poll the intraday or five-day trend every 15
 * seconds, and the other positions fetch a page of K-line candles whose period comes from
 * periodOf. Each candle page is merged into klineEntities on the request's thread and turned into
 * close, high/low/close and close/volume lists. Those lists go through Indicators to build the
 * series for the current chartType, plus the Bollinger series when the line-type setting asks for
 * it. The view then receives the results on the Android main thread. Requests and polls are kept
 * in subscriptions, so selectPeriod and clear can dispose them before new work starts.
 */
package com.zaltenia.marketlibrary.ui.us;

import android.view.View;

import com.zaltenia.marketlibrary.indicator.Indicators;
import com.zaltenia.marketlibrary.chart.MASlipCandleStickChart;
import com.zaltenia.marketlibrary.chart.api.ChartType;
import com.zaltenia.marketlibrary.chart.data.BarEntry;
import com.zaltenia.marketlibrary.chart.data.ChartDataSet;
import com.zaltenia.marketlibrary.chart.data.ChartEntry;
import com.zaltenia.marketlibrary.chart.data.ChartPoint;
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
 * K线数据请求类
 */

public class KLinePresenter extends WeakReferenceHolder<KLinePresenter.KLineView> {

    //存封装好的实体类数据
    private List<MarketNormalEntity> klineEntities;
    //当前页尾的这个tick at
    private long lastTickAt = 0L;
    /**
     * Passed to every StockQuoteHelper request and empty until setSymbol is called, so set it
     * before selectPeriod.
     */
    private String symbol = "";
    /**
     * Holds one of the two strings set by readLineTypeSetting. pushMaSeriesToView, refreshSeries
     * and onDataReloaded switch on the exact text, so any new value needs matching cases in all
     * three.
     */
    private String maIndicators = "ma5,ma10,ma20";
    /**
     * Used both as the request size and as the full-page threshold in showEntities.
     */
    private int pageSize;
    /**
     * Holds the disposables from fetchRange and both polls; disposeSubscriptions disposes every
     * entry and empties the list.
     */
    private List<Disposable> subscriptions = new ArrayList<>();
    /**
     * Selects the lower indicator in buildSeriesByType and pushSeriesByType: 1 gives MACD bars, 2
     * KDJ, 3 RSI and 4 OBV, and any other value builds and pushes nothing.
     */
    private int chartType;

    /**
     * These start as Disposables.empty() so they are never null; the polls are actually stopped
     * through subscriptions.
     */
    private Disposable trendPollDisposable = Disposables.empty();
    private Disposable fiveDayPollDisposable = Disposables.empty();

    /**
     * Inputs for Indicators, rebuilt from klineEntities by extractPriceLists; each list is created
     * on first use and then cleared in place.
     */
    private List<Double> closePrices;
    private List<List<Double>> ohlcLists;
    private List<List<Double>> closeVolumeLists;
    /**
     * Indicator outputs. Each list is cleared and refilled on rebuild rather than replaced, so the
     * same object is pushed to the view every time.
     */
    private List<ChartDataSet<ChartPoint>> closeMaSeries;
    private List<ChartDataSet<ChartPoint>> ohlcMaSeries;
    private List<ChartDataSet<ChartPoint>> lineMaSeries;
    private List<ChartEntry> volumeBars;
    private ChartDataSet<ChartPoint> volumeLine;

    /**
     * klineEntities starts empty until the first page is merged in.
     */
    KLinePresenter(KLineView view, int pageSize) {
        super(view);
        klineEntities = new ArrayList<>();
        this.pageSize = pageSize;
    }

    /**
     * 美股 - 请求分时图接口
     */
    private ObservableSource fetchTrendSource(Long aLong) throws Exception {
        // The interval tick is ignored; each tick fetches the summary for the current symbol, so a
        // new symbol is picked up on the next tick.
        return StockQuoteHelper.fetchStockTrendSummary(symbol);
    }

    /**
     * 美股--分时图数据源
     */
    private void onTrendData(NormalKTrendEntity normalKTrendEntities) throws Exception {
        // A poll can emit after the view is gone, so the view is checked before each update.
        if (get2() == null) {
            return;
        }
        get2().setTrendEntity(normalKTrendEntities, ChartType.TREND);
        get2().updateTickIndex(0, ChartType.TREND);

        get2().setProgressBarVisibility(View.GONE);
        get2().setEmptyViewVisibility(View.GONE);
    }

    /**
     * 美股--请求分时图异常
     */
    private void onTrendPollError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        if (get2() == null) {
            return;
        }
        // View calls are wrapped because RxJava does not pass an exception thrown inside an error
        // consumer back to the subscriber; it routes it to the global error handler instead.
        try {
            get2().setProgressBarVisibility(View.GONE);
            get2().setErrorLayoutVisibility(View.VISIBLE);
            get2().setEmptyViewVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 美股 - 获取五日图  （15秒自动刷新）
     */
    private ObservableSource fetchFiveDaySource(Long aLong) throws Exception {
        // Uses the detail endpoint rather than the summary that the intraday poll uses.
        return StockQuoteHelper.fetchStockTrendDetail(symbol);
    }

    /**
     * 美股--五日图数据源
     */
    private void onFiveDayData(NormalKTrendEntity normalKTrendEntities) throws Exception {
        if (get2() == null) {
            return;
        }
        get2().setTrendEntity(normalKTrendEntities, ChartType.TREND5DAY);
        get2().updateTickIndex(0, ChartType.TREND5DAY);

        get2().setProgressBarVisibility(View.GONE);
        get2().setEmptyViewVisibility(View.GONE);
    }

    /**
     * 美股--请求五日图异常
     */
    private void onFiveDayPollError(Throwable throwable) throws Exception {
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
     * Callbacks the presenter drives; most are made from subscribers observed on the Android main
     * thread.
     */
    public interface KLineView extends Attachable {
        MASlipCandleStickChart getChart();

        /**
         * Used for a fresh load (start time 0) and replaces what the chart shows.
         */
        void setKLineEntities(List<MarketNormalEntity> entities);

        /**
         * Used for a later page; it receives the new page and klineEntities, which by then already
         * include that page.
         */
        void showKLineEntities(List<MarketNormalEntity> entities,List<MarketNormalEntity> oldEntities);

        void setKLineLayoutVisibility(int visibility);

        void setProgressBarVisibility(int visibility);

        void setEmptyViewVisibility(int visibility);

        void setErrorLayoutVisibility(int visibility);

        void setTrendEntity(NormalKTrendEntity entity, ChartType chartType);

        void setCloseMaSeries(List<ChartDataSet<ChartPoint>> data);
        void setOhlcMaSeries(List<ChartDataSet<ChartPoint>> data);
        void setLineMaSeries(List<ChartDataSet<ChartPoint>> data);
        void setVolumeBars(List<ChartEntry> data);
        void setVolumeLineSeries(ChartDataSet<ChartPoint> data);

        void updateTickIndex(int index, ChartType type);

        void refreshChart();

        void finishLoading();
    }

    /**
     * 美股K线---计算收盘价的均线-----比如：获取BOLL（boll中轨，boll上轨，boll下轨）
     */
    private void buildCloseMaSeries() {
        // Result lists 0, 1 and 2 are stored in closeMaSeries in that order.
        List<List<Double>> bollinger = Indicators.bollinger(closePrices);
        List<Double> mid = bollinger.get(0);
        List<Double> t = bollinger.get(1);
        List<Double> b = bollinger.get(2);

        ChartDataSet<ChartPoint> dataSetMid = new ChartDataSet<>();
        ChartDataSet<ChartPoint> dataSetT = new ChartDataSet<>();
        ChartDataSet<ChartPoint> dataSetB = new ChartDataSet<>();

        if (closeMaSeries == null) {
            closeMaSeries = new ArrayList<>();
        }
        // Cleared rather than replaced, so any holder of the earlier list reference sees the new
        // content.
        closeMaSeries.clear();

        // Index i of each result is paired with klineEntities[i].tick_at, so no result list may be
        // longer than klineEntities.
        for (int i = 0; i < mid.size(); i++) {
            ChartPoint entryB = new ChartPoint(b.get(i).floatValue(), klineEntities.get(i).tick_at);
            ChartPoint entryT = new ChartPoint(t.get(i).floatValue(), klineEntities.get(i).tick_at);
            ChartPoint entryMid = new ChartPoint(mid.get(i).floatValue(), klineEntities.get(i).tick_at);
            dataSetB.add(entryB);
            dataSetT.add(entryT);
            dataSetMid.add(entryMid);
        }

        closeMaSeries.add(dataSetMid);
        closeMaSeries.add(dataSetT);
        closeMaSeries.add(dataSetB);
    }

    private void buildOhlcMaSeries() {


        // Indicators.kdj takes one [high, low, close] list per candle. Its three results fill
        // lineMaSeries, which pushSeriesByType sends for chartType 2.
        List<List<Double>> result = Indicators.kdj(ohlcLists);
        List<Double> k = result.get(0);
        List<Double> d = result.get(1);
        List<Double> j = result.get(2);

        ChartDataSet<ChartPoint> dataSetK = new ChartDataSet<>();
        ChartDataSet<ChartPoint> dataSetD = new ChartDataSet<>();
        ChartDataSet<ChartPoint> dataSetJ = new ChartDataSet<>();

        if (lineMaSeries == null) {
            lineMaSeries = new ArrayList<>();
        }
        lineMaSeries.clear();

        for (int i = 0; i < k.size(); i++) {
            ChartPoint entryK = new ChartPoint(k.get(i).floatValue(), klineEntities.get(i).tick_at);
            ChartPoint entryD = new ChartPoint(d.get(i).floatValue(), klineEntities.get(i).tick_at);
            ChartPoint entryJ = new ChartPoint(j.get(i).floatValue(), klineEntities.get(i).tick_at);
            dataSetK.add(entryK);
            dataSetD.add(entryD);
            dataSetJ.add(entryJ);
        }

        lineMaSeries.add(dataSetK);
        lineMaSeries.add(dataSetD);
        lineMaSeries.add(dataSetJ);
    }


    private void buildVolumeLine() {

        // Indicators.obv takes one [close, volume] pair per candle, and each value is stamped with
        // the matching candle's tick_at.
        List<Double> result = Indicators.obv(closeVolumeLists);
        if (volumeLine == null) {
            volumeLine = new ChartDataSet<>();
        }
        volumeLine.clear();
        for (int i = 0; i < result.size(); i++) {
            ChartPoint entry = new ChartPoint(result.get(i).floatValue(), klineEntities.get(i).tick_at);
            volumeLine.add(entry);
        }
    }

    private void buildVolumeBars() {
        // Result 0 becomes dif, result 1 dea and result 2 macd on each BarEntry. The loop length
        // follows result 2.
        List<List<Double>> macd = Indicators.macd(closePrices);
        if (volumeBars == null) {
            volumeBars = new ArrayList<>();
        }
        volumeBars.clear();
        List<Double> dif = macd.get(0);
        List<Double> dea = macd.get(1);
        List<Double> macdValues = macd.get(2);

        for (int i = 0; i < macdValues.size(); i++) {
            BarEntry entry = new BarEntry();
            entry.setMacd(macdValues.get(i));
            entry.setDea(dea.get(i));
            entry.setDif(dif.get(i));
            entry.setTime(klineEntities.get(i).tick_at);
            volumeBars.add(entry);
        }
    }

    private void buildOhlcLineSeries() {
        // These RSI results fill ohlcMaSeries, which pushSeriesByType sends for chartType 3.
        List<List<Double>> result = Indicators.rsi(closePrices);
        List<Double> rsi1 = result.get(0);
        List<Double> rsi2 = result.get(1);
        List<Double> rsi3 = result.get(2);

        ChartDataSet<ChartPoint> dataSet1 = new ChartDataSet<>();
        ChartDataSet<ChartPoint> dataSet2 = new ChartDataSet<>();
        ChartDataSet<ChartPoint> dataSet3 = new ChartDataSet<>();

        if (ohlcMaSeries == null) {
            ohlcMaSeries = new ArrayList<>();
        }
        ohlcMaSeries.clear();

        for (int i = 0; i < rsi1.size(); i++) {
            ChartPoint entry1 = new ChartPoint(rsi1.get(i).floatValue(), klineEntities.get(i).tick_at);
            ChartPoint entry2 = new ChartPoint(rsi2.get(i).floatValue(), klineEntities.get(i).tick_at);
            ChartPoint entry3 = new ChartPoint(rsi3.get(i).floatValue(), klineEntities.get(i).tick_at);
            dataSet1.add(entry1);
            dataSet2.add(entry2);
            dataSet3.add(entry3);
        }

        ohlcMaSeries.add(dataSet1);
        ohlcMaSeries.add(dataSet2);
        ohlcMaSeries.add(dataSet3);
    }

    private void pushMaSeriesToView() {
        // Close-price series are pushed only for the Bollinger setting; the plain setting sends
        // nothing here.
        switch (maIndicators) {
            case "ma5,ma10,ma20mid,upper,lower,":
                get2().setCloseMaSeries(closeMaSeries);
                break;
        }
    }

    private void readLineTypeSetting() {
        // Stored index 0 selects the plain string and 1 adds the Bollinger keys. Any other stored
        // value leaves maIndicators at its previous or initial value.
        int position = PreferenceStore.getInstance().getInt("a_line_type_index", 0);
        switch (position) {
            case 0:
                maIndicators = "ma5,ma10,ma20";
                break;
            case 1:
                maIndicators = "ma5,ma10,ma20mid,upper,lower,";
                break;
            default:
                break;
        }
    }

    private void reloadLineTypeSetting() {
        readLineTypeSetting();
    }


    private void pushSeriesByType() {
        // Each case must send the same field that buildSeriesByType fills for that chartType.
        switch (chartType) {
            case 1:
                get2().setVolumeBars(volumeBars);
                break;
            case 2:
                get2().setLineMaSeries(lineMaSeries);
                break;
            case 3:
                get2().setOhlcMaSeries(ohlcMaSeries);
                break;
            case 4:
                get2().setVolumeLineSeries(volumeLine);
                break;
            default:
                break;
        }
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    /**
     * 切换清线指标
     */
    public void selectPeriod(int position, int chartType) {
        this.chartType = chartType;
        // Stops every running request and poll first, so an earlier poll cannot keep writing to
        // the view after a switch. chartType is stored even when the view is gone.
        disposeSubscriptions();
        if (get2() == null) {
            return;
        }
        get2().setErrorLayoutVisibility(View.GONE);
        get2().setEmptyViewVisibility(View.GONE);
        switch (position) {
            case 0:
                startTrendPolling();
                break;
            case 1:
                startFiveDayPolling();
                break;
            default:
                // For example, position 2 gives 86400 seconds and loads the newest page, while
                // positions above 11 give 0 and load nothing.
                long period = periodOf(position);
                if (period > 0) {
                    loadRangeFromNow(period);
                }
                break;
        }
    }

    /**
     * The candle period of a K-line position, in seconds, for example 1440 * 60 = 86400 for one
     * day; 0 for the polled positions 0 and 1 and for unknown ones.
     */
    private static long periodOf(int position) {
        switch (position) {
            case 2:
                return 1440 * 60L; //日k线
            case 3:
                return 7 * 1440 * 60L; //周k线
            case 4:
                return 30 * 1440 * 60L;//月k线
            case 5:
                return 90 * 1440 * 60L;//季k线
            case 6:
                return 365 * 1440 * 60L;//年k线
            case 7:
                return 60; //1分钟
            case 8:
                return 300; //5分钟分时图
            case 9:
                return 15 * 60L;//15分钟K线
            case 10:
                return 30 * 60L;//30分钟K线
            case 11:
                return 60 * 60L;//60分钟K线
            default:
                return 0;
        }
    }

    private void loadRangeFromNow(long period) {
        // Rereads the setting so that refreshSeries builds the Bollinger series when it is
        // enabled.
        reloadLineTypeSetting();
        // Start time 0 means a fresh load: mergeEntities drops the held candles and showEntities
        // replaces the chart's entities.
        fetchRange(period, 0L);
    }

    private void startTrendPolling() {
        Consumer<Throwable> handleThrowable = new Consumer<Throwable>() {

            @Override
            public void accept(Throwable throwable) throws Exception {
                onTrendPollError(throwable);
            }
        };
        Function<Long, ObservableSource<NormalKTrendEntity>> fetchTrendSource = new Function<Long, ObservableSource<NormalKTrendEntity>>() {

            @Override
            public ObservableSource<NormalKTrendEntity> apply(Long aLong) throws Exception {
                return fetchTrendSource(aLong);
            }
        };
        Consumer<NormalKTrendEntity> showTrendData = new Consumer<NormalKTrendEntity>() {

            @Override
            public void accept(NormalKTrendEntity entity) throws Exception {
                onTrendData(entity);
            }
        };
        // interval(0, 15 s) fetches at once and then every 15 seconds, and flatMap lets a slow
        // response overlap the next request. retryWhen comes after observeOn, so a retry
        // resubscribes the whole chain, interval included, and the first fetch is again immediate.
        // Errors reach handleThrowable only if the RetryWithDelay handler ends with an error.
        trendPollDisposable = Observable.interval(0, 15, TimeUnit.SECONDS)
                .flatMap(fetchTrendSource).observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay(5L))
                .subscribe(showTrendData, handleThrowable);
        // Added so that selectPeriod and clear stop this poll.
        addSubscription(trendPollDisposable);
    }

    private void startFiveDayPolling() {
        Consumer<Throwable> handleThrowable = new Consumer<Throwable>() {

            @Override
            public void accept(Throwable throwable) throws Exception {
                onFiveDayPollError(throwable);
            }
        };
        Function<Long, ObservableSource<NormalKTrendEntity>> fetchFiveDaySource = new Function<Long, ObservableSource<NormalKTrendEntity>>() {

            @Override
            public ObservableSource<NormalKTrendEntity> apply(Long aLong) throws Exception {
                return fetchFiveDaySource(aLong);
            }
        };
        Consumer<NormalKTrendEntity> showFiveDayData = new Consumer<NormalKTrendEntity>() {

            @Override
            public void accept(NormalKTrendEntity entity) throws Exception {
                onFiveDayData(entity);
            }
        };
        // Same schedule and retry as the intraday poll, but for the five-day detail.
        fiveDayPollDisposable = Observable.interval(0, 15, TimeUnit.SECONDS)
                .flatMap(fetchFiveDaySource).observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay(5L))
                .subscribe(showFiveDayData, handleThrowable);
        addSubscription(fiveDayPollDisposable);
    }


    /**
     * 从SharePreference读技术指标显示的设置，并加载到图表中
     */
    public void reloadData() {
        // The setting is read on the calling thread. The Bollinger series is then rebuilt on an
        // IO-scheduler thread from the lists left by the last extractPriceLists, whatever the
        // setting, and onDataReloaded handles it on the main thread.
        readLineTypeSetting();

        Consumer<? super String> prepareKLine = new Consumer<String>() {

            @Override
            public void accept(String aLong) throws Exception {
                onCloseSeriesRequested(aLong);
            }
        };
        Consumer<? super String> kLine = new Consumer<String>() {

            @Override
            public void accept(String aLong) throws Exception {
                onDataReloaded(aLong);
            }
        };
        // One item is emitted so that doOnNext runs the build once on the IO thread before
        // subscribe hands off to the main thread.
        Observable.just("").doOnNext(prepareKLine).subscribeOn(RxUtils.createIoScheduler())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(kLine, new Consumer<Throwable>() {

                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });

    }

    private void fetchRange(final long period, long startTime) {
        // doOnNext comes before observeOn, so onRangeData merges and runs the indicator math on
        // the thread the request emits on. onRangeResponse then reads that state on the main
        // thread.
        Consumer<NormalKTrendEntity> localStorePendantData = new Consumer<NormalKTrendEntity>() {

            @Override
            public void accept(NormalKTrendEntity klineEntity) throws Exception {
                onRangeData(startTime, klineEntity);
            }
        };
        Consumer<Throwable> handleThrowable = new Consumer<Throwable>() {

            @Override
            public void accept(Throwable throwable) throws Exception {
                onLoadError(throwable);
            }
        };
        Consumer<NormalKTrendEntity> applyPendantData = new Consumer<NormalKTrendEntity>() {

            @Override
            public void accept(NormalKTrendEntity klineEntity) throws Exception {
                onRangeResponse(startTime, klineEntity);
            }
        };
        Disposable sub = StockQuoteHelper.fetchStockKLines(symbol, period, pageSize, startTime)
                .doOnNext(localStorePendantData).observeOn(AndroidSchedulers.mainThread()).subscribe(applyPendantData,handleThrowable);
        addSubscription(sub);
    }

    private void onRangeResponse(long startTime, NormalKTrendEntity klineEntity) throws Exception {
        if (get2() == null) {
            return;
        }
        // Series are pushed before entities are shown. lastTickAt is updated last, because
        // showEntities resets it to 0 on a fresh load; a fresh page whose first tick_at is T ends
        // with lastTickAt = T.
        pushSeriesByType();
        pushMaSeriesToView();
        showEntities(klineEntity.getListEntity(), startTime);
        updateLastTickAt(klineEntity.getListEntity());
    }

    private void showEntities(List<MarketNormalEntity> resultEntities, long startTime) {
        get2().setProgressBarVisibility(View.GONE);
        // Example with pageSize 100: 0 candles sets load state 2 and, on a fresh load, shows the
        // empty view instead of the K-line layout. 40 candles also sets 2, and only a full 100
        // sets 0.
        if (resultEntities.size() == 0) {
            get2().getChart().setLoadState(2);
            if (0L == startTime) {
                get2().setEmptyViewVisibility(View.VISIBLE);
                get2().setKLineLayoutVisibility(View.GONE);
            } else {
                get2().setEmptyViewVisibility(View.GONE);
                get2().setKLineLayoutVisibility(View.VISIBLE);
            }
        } else if (resultEntities.size() < pageSize) {
            get2().setEmptyViewVisibility(View.GONE);
            get2().setKLineLayoutVisibility(View.VISIBLE);
            get2().getChart().setLoadState(2);
        } else {
            get2().setEmptyViewVisibility(View.GONE);
            get2().setKLineLayoutVisibility(View.VISIBLE);
            get2().getChart().setLoadState(0);
        }
        // On a fresh load the page replaces the chart's entities. A later page passes both the
        // page and the already extended klineEntities.
        if (0L == startTime) {
            //重置tick_at
            lastTickAt = 0L;
            get2().setKLineEntities(resultEntities);
        } else {
            get2().showKLineEntities(resultEntities,klineEntities);
        }
    }

    private void updateLastTickAt(List<MarketNormalEntity> resultEntities) {
        // An empty page keeps the previous value, so the next loadRecentRange repeats the same
        // start time; after an empty fresh load it stays 0.
        if (!resultEntities.isEmpty()) {
            lastTickAt = resultEntities.get(0).tick_at;
        }
    }

    private void onRangeData(long startTime, NormalKTrendEntity entities) throws Exception {
        // Order matters: extractPriceLists reads the merged klineEntities.
        mergeEntities(entities.getListEntity(), startTime);
        extractPriceLists();
    }

    private void onLoadError(Throwable throwable) throws Exception {
        if (get2() == null) {
            return;
        }
        get2().setProgressBarVisibility(View.GONE);
        get2().setErrorLayoutVisibility(View.VISIBLE);
        get2().setEmptyViewVisibility(View.GONE);
    }

    private void onCloseSeriesRequested(String type) throws Exception {
        buildCloseMaSeries();
    }


    private void onDataReloaded(String type) throws Exception {
        if (get2() == null) {
            return;
        }
        // Keyed by the same strings as readLineTypeSetting. The plain setting only redraws.
        switch (maIndicators) {
            case "ma5,ma10,ma20mid,upper,lower,":
                get2().setCloseMaSeries(closeMaSeries);
                get2().refreshChart();
                break;

            case "ma5,ma10,ma20":
                get2().refreshChart();
                break;
        }
    }

    private void extractPriceLists() {
        if (closePrices == null) {
            closePrices = new ArrayList<>();
        }
        closePrices.clear();

        if (ohlcLists == null) {
            ohlcLists = new ArrayList<>();
        }
        ohlcLists.clear();
        if (closeVolumeLists == null) {
            closeVolumeLists = new ArrayList<>();
        }
        closeVolumeLists.clear();
        // Builds one entry per candle in klineEntities order: a close, a [high, low, close] list
        // and a [close, turnover volume] pair. The open price is not used.
        for (int i = 0; i < klineEntities.size(); i++) {
            double high = klineEntities.get(i).high_px;
            double low = klineEntities.get(i).low_px;
            double close = klineEntities.get(i).close_px;
            double volume = klineEntities.get(i).turnover_volume;

            closePrices.add(close);

            List<Double> ohlc = new ArrayList<>();
            ohlc.add(high);
            ohlc.add(low);
            ohlc.add(close);
            ohlcLists.add(ohlc);

            List<Double> dates = new ArrayList<>();
            dates.add(close);
            dates.add(volume);
            closeVolumeLists.add(dates);
        }
        // Series are rebuilt right after the lists, so both come from the same candles.
        refreshSeries();
    }

    private void refreshSeries() {
        buildSeriesByType();
        // Bollinger series are built only for the second setting string.
        switch (maIndicators) {
            case "ma5,ma10,ma20mid,upper,lower,":
                buildCloseMaSeries();
                break;
        }
    }

    private void rebuildSeries(String type) throws Exception {
        buildSeriesByType();
    }

    /**
     * Runs on the main thread after rebuildSeries has run on the IO thread. finishLoading is
     * called even when chartType matches no builder.
     */
    private void refreshViewAfterLoad(String type) throws Exception {
        if (get2() == null) {
            return;
        }
        pushSeriesByType();
        get2().finishLoading();
    }

    private void buildSeriesByType() {
        switch (chartType) {
            case 1:
                buildVolumeBars();
                break;
            case 2:
                buildOhlcMaSeries();
                break;
            case 3:
                buildOhlcLineSeries();
                break;
            case 4:
                buildVolumeLine();
                break;
            default:
                break;
        }
    }

    private void mergeEntities(List<MarketNormalEntity> entities, long startTime) {
        // The new page goes in front of the held candles. For example, holding [c5..c9] and
        // receiving [c0..c4] gives [c0..c9]. With startTime 0 the held list is emptied first, so
        // the result is just the page. Candles present in both are kept twice.
        if (0L == startTime) {
            lastTickAt = 0L;
            klineEntities.clear();
        }
        List<MarketNormalEntity> merged = new ArrayList<>();
        merged.addAll(entities);
        merged.addAll(klineEntities);
        // A new list is assigned rather than the old one being modified.
        klineEntities=merged;
    }

    private void disposeSubscriptions() {
        // Disposes in insertion order; the two poll fields keep pointing at their disposed
        // objects.
        for (int i = 0; i < subscriptions.size(); i++) {
            subscriptions.get(i).dispose();
        }
        subscriptions.clear();
    }

    private void addSubscription(Disposable sub) {
        subscriptions.add(sub);
    }

    /**
     * 设置K线的顶部的指标类型
     */
    public void setChartType(final int chartType) {
        // Unlike selectPeriod, this makes no request and disposes nothing. It rebuilds the
        // selected indicator from the current lists on an IO-scheduler thread, then pushes it and
        // calls finishLoading on the main thread.
        this.chartType = chartType;
        Consumer<String> rebuild = new Consumer<String>() {

            @Override
            public void accept(String old) throws Exception {
                rebuildSeries(old);
            }
        };
        Consumer<String> refreshView = new Consumer<String>() {

            @Override
            public void accept(String old) throws Exception {
                refreshViewAfterLoad(old);
            }
        };
        Observable.just("").doOnNext(rebuild).subscribeOn(RxUtils.createIoScheduler())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(refreshView, new Consumer<Throwable>() {

                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    public void clear() {
        // Disposing first stops the 15-second polls, which would otherwise keep running after the
        // view is released.
        disposeSubscriptions();
        super.clear();
    }

    public void loadRecentRange(int position) {
        // Positions 0 and 1 are polled charts and have no older pages. Other positions use the same
        // periods as selectPeriod.
        if (position > 1) {
            // lastTickAt stays 0 until a non-empty page arrives, and start time 0 makes fetchRange
            // reload from now instead of adding an earlier page. This path does not reread the
            // line-type setting.
            fetchRange(periodOf(position), lastTickAt);
        }
    }
}
