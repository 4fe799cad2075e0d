/*
 * Feeds a StockMingXiView with trade-detail entities for one symbol. There are one-shot range
 * loads for initial detail and older pages. There is also a realtime path that combines 5-second
 * HTTP polling, used while the websocket is missing or disconnected, with websocket pushes
 * converted from WsQuoteDataManager's quote map. Every load method overwrites the shared symbol
 * field that push conversion reads, so the most recent call decides which quote is used.
 * startRealtimePolling registers for pushes, and clear() unregisters and disposes tracked chains.
 */
package com.zaltenia.marketlibrary.ui.national;

import com.zaltenia.marketlibrary.MarketContext;
import com.zaltenia.marketlibrary.ui.base.Attachable;
import com.zaltenia.marketlibrary.ui.base.WeakReferenceHolder;
import com.zaltenia.marketlibrary.util.RxUtils;
import com.zaltenia.marketlibrary.util.TimeFormats;
import com.zaltenia.marketlibrary.model.QuoteEntity;
import com.zaltenia.marketlibrary.model.hs.HSStockMingXiEntity;
import com.zaltenia.marketlibrary.observer.MarketObserver;
import com.zaltenia.marketlibrary.observer.MarketObserverIds;
import com.zaltenia.marketlibrary.observer.MarketObserverManger;
import com.zaltenia.marketlibrary.rest.helper.AApiHelper;
import com.zaltenia.marketlibrary.rest.ws.WsQuoteDataManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class StockMingXiPresenter extends WeakReferenceHolder<StockMingXiPresenter.StockMingXiView> implements MarketObserver {

    /**
     * Each startRealtimePolling call stores its new chain here and also adds it to disposables.
     * onPollData disposes only the chain currently held here.
     */
    private Disposable realtimeDisposable = Disposables.empty();
    private List<Disposable> disposables = new ArrayList<>();
    private String symbol;

    public StockMingXiPresenter(StockMingXiPresenter.StockMingXiView stockMingXiView) {
        super(stockMingXiView);
    }

    public void loadMoreData(String symbol, long from, long oldestTimestamp) {
        this.symbol = symbol;
        // One-shot loads are not added to disposables, so clear() does not cancel them. doOnError
        // reports the failure to the view, and the empty error consumer then swallows it so it
        // does not reach RxJava's global handler.
        AApiHelper.fetchStockMingXi(symbol, from, oldestTimestamp)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::onMoreData)
                .doOnError(this::onMoreError)
                .subscribe(entity -> { }, throwable -> { });
    }

    public void loadDetailData(String symbol, long startTimestamp, long endTime) {
        this.symbol = symbol;
        AApiHelper.fetchStockMingXi(symbol, startTimestamp, endTime)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::onDetailData)
                .doOnError(this::onDetailError)
                .subscribe(entity -> { }, throwable -> { });
    }

    public void startRealtimePolling(String symbol, long start, long latestTimestamp) {
        this.symbol = symbol;
        MarketObserverManger.getInstance().registerObserver(this, MarketObserverIds.MARKET_CHART_REAL_MESSAGE);
        // start and latestTimestamp are captured once, so every tick requests the same range. Each
        // fetch's error is shown and then replaced by an empty stream inside flatMap, so one
        // failed request does not end the interval.
        realtimeDisposable = Observable.interval(0, 5, TimeUnit.SECONDS)
                .filter(StockMingXiPresenter::shouldPoll)
                .flatMap(aLong -> Observable.wrap(fetchMingXiSource(symbol, start, latestTimestamp, aLong))
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(this::onPollError)
                        .onErrorResumeNext(Observable.<HSStockMingXiEntity>empty()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPollData, this::onPollError);
        addDisposable(realtimeDisposable);
    }

    private void onMoreData(HSStockMingXiEntity entity) throws Exception {
        if (get() == null) return;
        get().setMoreData(entity);
    }

    private void onMoreError(Throwable throwable) throws Exception {
        if (get() != null) get().showMoreError();
        throwable.printStackTrace();
    }

    private void onDetailData(HSStockMingXiEntity entity) throws Exception {
        if (get() != null) get().setDetailData(entity);
    }

    private void onDetailError(Throwable throwable) throws Exception {
        if (get() != null) get().showError();
        throwable.printStackTrace();
    }

    private void onPollData(HSStockMingXiEntity entity) throws Exception {
        if (get() == null) return;
        get().setFreshData(entity);
        // Polling stops after the first result delivered outside trading hours. Because the method
        // returns early when the view is gone, the chain is not stopped in that case.
        if (!TimeFormats.isTradingHours()) realtimeDisposable.dispose();
    }

    private void onPollError(Throwable throwable) throws Exception {
        if (get() == null) return;
        get().showError();
    }

    @Override
    public void clear() {
        // Unlike MarketInfoPresenter, the weak reference is cleared before the observer is removed
        // and the chains are disposed.
        super.clear();
        MarketObserverManger.getInstance().removeObserver(this, MarketObserverIds.MARKET_CHART_REAL_MESSAGE);
        disposeAll();
    }

    /**
     * This is public, so it stops polling without unregistering the push observer. Pushes keep
     * arriving until clear().
     */
    public void disposeAll() {
        for (int i = 0; i < disposables.size(); i++) {
            disposables.get(i).dispose();
        }
        disposables.clear();
    }

    private void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }


    @Override
    public void set(StockMingXiPresenter.StockMingXiView stockMingXiView) {
        // Adds nothing to the base behaviour; push registration happens only in
        // startRealtimePolling.
        super.set(stockMingXiView);
    }

    @Override
    public void marketQuoteUpdate(int what, Object... obj) {
        if (what == MarketObserverIds.MARKET_CHART_REAL_MESSAGE) {
            // A conversion failure is printed by doOnError and then swallowed by the empty error
            // consumer, so that push is dropped.
            Observable.just(WsQuoteDataManager.getInstance().getQuotesMap())
                    .subscribeOn(RxUtils.createIoScheduler())
                    .map(this::quoteToMingXi)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError(Throwable::printStackTrace)
                    .doOnNext(this::dispatchFreshData)
                    .subscribe(entity -> { }, throwable -> { });
        }
    }

    private void dispatchFreshData(HSStockMingXiEntity entity) throws Exception {
        // A push with no entity, no data or no attached view is ignored.
        if (entity == null || entity.getData() == null || get() == null) return;
        get().setFreshData(entity);
    }

    private HSStockMingXiEntity quoteToMingXi(ConcurrentHashMap<String, QuoteEntity> map) throws Exception {
        // startRealtimePolling sets symbol before registering, so it is non-null here unless null
        // was passed in, in which case ConcurrentHashMap.get throws. If the conversion returns
        // null, map raises a NullPointerException, which ends up printed.
        return WsQuoteDataManager.quote2MingxiEntity(map.get(symbol));
    }

    // Poll over HTTP only while the websocket is missing or disconnected
    private static boolean shouldPoll(Long index) throws Exception {
        if (MarketContext.getInstance().getWebSocketService() == null) return true;
        return MarketContext.getInstance().getWebSocketService().isBreakOffConnect();
    }

    /**
     * The tick counter is ignored, so each poll is the same request.
     */
    private static ObservableSource<HSStockMingXiEntity> fetchMingXiSource(String code, long start, long current, Long aLong) throws Exception {
        return AApiHelper.fetchStockMingXi(code, start, current);
    }

    public interface StockMingXiView extends Attachable {

        void showError();

        void setDetailData(HSStockMingXiEntity entity);

        void setFreshData(HSStockMingXiEntity entity);

        void showMoreError();

        void setMoreData(HSStockMingXiEntity entity);
    }
}
