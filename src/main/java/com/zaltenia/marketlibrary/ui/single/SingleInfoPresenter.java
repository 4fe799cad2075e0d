/*
 * Feeds one instrument's quote view from three sources: a one-shot REST fetch, a five-second REST
 * poll, and websocket push notices. Push notices arrive through the observer manager and are read
 * from the shared quotes map. loadSingleInfo stores the symbol that attachView and
 * marketQuoteUpdate later rely on, and it sends the websocket subscribe message. attachView
 * registers for push messages and re-sends the subscribe message. clear stops the poll and
 * unregisters. The view is held through WeakReferenceHolder, so every update path first checks
 * that view() is non-null before calling setSingleInfoRealData.
 */
package com.zaltenia.marketlibrary.ui.single;

import android.text.TextUtils;

import com.zaltenia.marketlibrary.MarketContext;
import com.zaltenia.marketlibrary.model.QuoteEntity;
import com.zaltenia.marketlibrary.model.single.SingleInfoEntity;
import com.zaltenia.marketlibrary.observer.MarketObserver;
import com.zaltenia.marketlibrary.observer.MarketObserverIds;
import com.zaltenia.marketlibrary.observer.MarketObserverManger;
import com.zaltenia.marketlibrary.rest.helper.SingleInfoFetcher;
import com.zaltenia.marketlibrary.rest.ws.WSRealEntity;
import com.zaltenia.marketlibrary.rest.ws.WsQuoteDataManager;
import com.zaltenia.marketlibrary.ui.base.Attachable;
import com.zaltenia.marketlibrary.ui.base.WeakReferenceHolder;
import com.zaltenia.marketlibrary.util.RxUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class SingleInfoPresenter extends WeakReferenceHolder<SingleInfoPresenter.SimpleInfoToolView> implements MarketObserver {

    public interface SimpleInfoToolView extends Attachable {
        void setSingleInfoRealData(SingleInfoEntity entity);
    }


    /**
     * Holds only the polling chain. It starts as an empty Disposable so that loadSingleInfo and
     * clear can call dispose() before any poll exists.
     */
    private Disposable subscription = Disposables.empty();

    /**
     * Stays null until loadSingleInfo runs. While it is null, subscribeQuote returns early and
     * marketQuoteUpdate filters out every message.
     */
    private String symbol;

    public SingleInfoPresenter(SimpleInfoToolView view) {
        super(view);
    }

    public void loadSingleInfo(String symbol) {
        this.symbol = symbol;
        subscribeQuote(symbol);

        // Delivers the first snapshot. doOnError prints the failure, and the empty error consumer
        // stops it from reaching RxJava's global error handler.
        SingleInfoFetcher.fetchSingleInfo(symbol)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::refreshRealData)
                .doOnError(Throwable::printStackTrace)
                .subscribe(bundle -> { }, throwable -> { });

        // Disposing the previous poll first means calling loadSingleInfo again for another symbol
        // leaves one interval running, not two. The interval's first tick fires at 0 ms, so when
        // the socket is down a second fetch starts next to the one-shot fetch above.
        subscription.dispose();

        // Poll every 5 seconds, but only while the websocket is not delivering quotes
        subscription = Observable.interval(0, 5000, TimeUnit.MILLISECONDS)
                .filter(aLong -> isSocketDisconnected(aLong))
                .flatMap(aLong -> RxUtils.logAndSkipError(fetchSingleInfo(symbol, aLong)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((this::applyRealData), Throwable::printStackTrace);
    }

    /**
     * Builds a fresh REST request for each poll tick that passed the filter.
     */
    private static ObservableSource<SingleInfoEntity> fetchSingleInfo(String stock, Long count) throws Exception {
        return SingleInfoFetcher.fetchSingleInfo(stock);
    }

    /**
     * Returns true when no websocket service exists at all. Otherwise the service's break-off flag
     * decides whether this tick triggers a fetch.
     */
    private static boolean isSocketDisconnected(Long aLong) throws Exception {
        if (MarketContext.getInstance().getWebSocketService() == null) {
            return true;
        }
        return MarketContext.getInstance().getWebSocketService().isBreakOffConnect();
    }

    /**
     * Handles results of the one-shot fetch. It drops null bundles and any result that arrives
     * after the view reference is gone.
     */
    private void refreshRealData(SingleInfoEntity bundle) throws Exception {
        if (view() != null && bundle != null) {
            view().setSingleInfoRealData(bundle);
        }
    }

    /**
     * Same check as refreshRealData, applied to each polled result.
     */
    private void applyRealData(SingleInfoEntity bundle) throws Exception {
        if (view() != null && bundle != null) {
            view().setSingleInfoRealData(bundle);
        }
    }

    /**
     * Re-sends subscribe for the stored symbol. If loadSingleInfo has not run yet, symbol is null
     * and nothing is sent.
     */
    @Override
    public void attachView(SimpleInfoToolView view) {
        super.attachView(view);
        MarketObserverManger.getInstance().registerObserver(this, MarketObserverIds.MARKET_CHART_REAL_MESSAGE);

        subscribeQuote(symbol);
    }

    /**
     * Stops the poll and push updates. No unsubscribe message is sent to the websocket here.
     */
    @Override
    public void clear() {
        super.clear();
        subscription.dispose();
        MarketObserverManger.getInstance().removeObserver(this, MarketObserverIds.MARKET_CHART_REAL_MESSAGE);
    }

    /**
     * getQuotesMap is evaluated on the calling thread when Observable.just is built. subscribeOn
     * moves only the filter and the conversion onto the IO scheduler, and the result is delivered
     * on the main thread.
     */
    @Override
    public void marketQuoteUpdate(int messageId, Object... objs) {
        if (messageId == MarketObserverIds.MARKET_CHART_REAL_MESSAGE) {
            Observable.just(WsQuoteDataManager.getInstance().getQuotesMap())
                    .subscribeOn(RxUtils.createIoScheduler())
                    .filter(map -> symbol != null && map.containsKey(symbol))
                    .map(this::toSingleInfo)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(this::applySingleInfo)
                    .subscribe(item -> { }, Throwable::printStackTrace);
        }
    }

    /**
     * If the map has no entry for the symbol, this returns an empty SingleInfoEntity rather than
     * null; marketQuoteUpdate filters that case out before calling this. Integer.valueOf throws if
     * price_precision is not numeric, and the error ends this one-shot chain.
     */
    private SingleInfoEntity toSingleInfo(ConcurrentHashMap map) throws Exception {
        // The map is a raw type, so this cast assumes every value stored under the symbol is a
        // QuoteEntity.
        QuoteEntity item = (QuoteEntity) map.get(symbol);
        SingleInfoEntity info = new SingleInfoEntity();
        if (item != null) {
            info.code = item.prod_code;
            info.preclose_px = item.preclose_px;
            info.last_px = item.last_px;
            info.price_precision = Integer.valueOf(item.price_precision);
            info.px_change = item.px_change;
            info.px_change_rate = item.px_change_rate;
            info.timestamp = item.update_time;
        }
        return info;
    }

    /**
     * Needs no null check on item, because toSingleInfo always returns an entity.
     */
    private void applySingleInfo(SingleInfoEntity item) throws Exception {
        if (view() != null) {
            view().setSingleInfoRealData(item);
        }
    }

    /**
     * Sends a subscribe message for the symbol. It does nothing when the symbol is null or empty,
     * or when no websocket service exists.
     */
    public void subscribeQuote(String symbol) {
        if (TextUtils.isEmpty(symbol) || MarketContext.getInstance().getWebSocketService() == null) {
            return;
        }
        WSRealEntity wsRealEntity = new WSRealEntity("subscribe", symbol);
        MarketContext.getInstance().getWebSocketService().send(wsRealEntity);
    }

    /**
     * Mirror of subscribeQuote that sends an unsubscribe message. Nothing in this class calls it.
     */
    public void unsubscribeQuote(String symbol) {
        if (TextUtils.isEmpty(symbol) || MarketContext.getInstance().getWebSocketService() == null) {
            return;
        }
        WSRealEntity wsRealEntity = new WSRealEntity("unsubscribe", symbol);
        MarketContext.getInstance().getWebSocketService().send(wsRealEntity);
    }

}
