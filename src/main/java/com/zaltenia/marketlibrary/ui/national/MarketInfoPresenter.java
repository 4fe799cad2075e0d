/*
 * Keeps a MarketInfoView supplied with quote data for one symbol from three sources. These are an
 * immediate HTTP fetch, an HTTP poll every 5 seconds that runs only while the websocket service is
 * absent or disconnected, and websocket pushes delivered through MarketObserverManger. loadAndPoll
 * records the symbol that push conversion later looks up. set() registers for pushes and
 * resubscribes, and clear() disposes every tracked subscription and unregisters. The view is held
 * weakly, so each delivery first checks get() for null.
 */
package com.zaltenia.marketlibrary.ui.national;

import android.text.TextUtils;

import com.zaltenia.marketlibrary.MarketContext;
import com.zaltenia.marketlibrary.ui.base.Attachable;
import com.zaltenia.marketlibrary.ui.base.WeakReferenceHolder;
import com.zaltenia.marketlibrary.util.RxUtils;
import com.zaltenia.marketlibrary.model.MarketNormalEntity;
import com.zaltenia.marketlibrary.model.QuoteEntity;
import com.zaltenia.marketlibrary.observer.MarketObserver;
import com.zaltenia.marketlibrary.observer.MarketObserverIds;
import com.zaltenia.marketlibrary.observer.MarketObserverManger;
import com.zaltenia.marketlibrary.rest.helper.AApiHelper;
import com.zaltenia.marketlibrary.rest.ws.WSRealEntity;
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

public class MarketInfoPresenter extends WeakReferenceHolder<MarketInfoPresenter.MarketInfoView> implements MarketObserver {
    /**
     * Also added to disposables, so clear() disposes it. Each loadAndPoll disposes the previous
     * poll before replacing it here.
     */
    private Disposable pollDisposable = Disposables.empty();
    private String symbol;
    /**
     * Every loadAndPoll call appends two entries, the initial fetch and the poll. Entries stay in
     * the list, even once disposed, until disposeAll empties it.
     */
    private List<Disposable> disposables = new ArrayList<>();
    public MarketInfoPresenter(MarketInfoPresenter.MarketInfoView infoView) {
        super(infoView);
    }

    public void loadAndPoll(String symbol) {
        this.symbol = symbol;
        subscribeQuote(symbol);
        addDisposable(
                AApiHelper.fetchQuote(symbol)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onInitialInfo, Throwable::printStackTrace)
        );
        // 关闭前面的轮询
        pollDisposable.dispose();
        // The interval's first tick comes at once and then every 5000 ms. Ticks where shouldPoll
        // returns false are dropped, so no request is made while the socket is connected.
        pollDisposable = Observable.interval(0, 5000, TimeUnit.MILLISECONDS)
                .filter(MarketInfoPresenter::shouldPoll)
                .flatMap(aLong -> fetchInfoSource(symbol, aLong))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::applyInfo, Throwable::printStackTrace);
        addDisposable(pollDisposable);
    }

    private void applyInfo(MarketNormalEntity hsNormalEntity) throws Exception {
        // A null view or a null entity leaves the display unchanged.
        if (get() == null || hsNormalEntity == null) return;
        get().setInfo(hsNormalEntity);
    }

    // Poll over HTTP only while the websocket is missing or disconnected
    private static boolean shouldPoll(Long i) throws Exception {
        if (MarketContext.getInstance().getWebSocketService() == null)
            return true;
        return MarketContext.getInstance().getWebSocketService().isBreakOffConnect();
    }

    private static ObservableSource<MarketNormalEntity> fetchInfoSource(String symbol, Long aLong) throws Exception {
        return RxUtils.logAndSkipError(AApiHelper.fetchQuote(symbol));
    }

    private void onInitialInfo(MarketNormalEntity entity) throws Exception {
        if (get() == null || entity == null) return;
        get().setInfo(entity);
    }

    @Override
    public void set(MarketInfoPresenter.MarketInfoView infoView) {
        super.set(infoView);
        // This runs on every set() call. If set() comes before loadAndPoll, symbol is still null,
        // and subscribeQuote sends nothing because TextUtils.isEmpty treats null as empty.
        MarketObserverManger.getInstance().registerObserver(this, MarketObserverIds.MARKET_CHART_REAL_MESSAGE);
        subscribeQuote(symbol);
    }

    /**
     * 订阅
     */
    public void subscribeQuote(String key) {
        // With an empty key or no websocket service, the request is skipped without any signal to
        // the caller.
        if (!TextUtils.isEmpty(key) && MarketContext.getInstance().getWebSocketService() != null) {
            MarketContext.getInstance().getWebSocketService().send(new WSRealEntity("subscribe", key));
        }
    }

    /**
     * 退订
     */
    public void unsubscribeQuote(String key) {
        if (!TextUtils.isEmpty(key) && MarketContext.getInstance().getWebSocketService() != null) {
            MarketContext.getInstance().getWebSocketService().send(new WSRealEntity("unsubscribe", key));
        }
    }

    private void disposeAll() {
        for (int i = 0; i < disposables.size(); i++) {
            disposables.get(i).dispose();
        }
        disposables.clear();
    }

    private void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    public void clear() {
        // Subscriptions are disposed before the observer is removed and the weak reference is
        // cleared.
        disposeAll();
        MarketObserverManger.getInstance().removeObserver(this, MarketObserverIds.MARKET_CHART_REAL_MESSAGE);
        super.clear();
    }

    @Override
    public void marketQuoteUpdate(int what, Object... obj) {
        // Other message ids are ignored. Observable.just reads the quote map on the calling
        // thread. Conversion then runs on the IO scheduler, and only the view update runs on the
        // main thread.
        if (what == MarketObserverIds.MARKET_CHART_REAL_MESSAGE) {
            // A failure in conversion is logged by the error handler on this chain and the push
            // is dropped.
            Observable.just(WsQuoteDataManager.getInstance().getQuotesMap())
                    .subscribeOn(RxUtils.createIoScheduler())
                    .map(this::quoteToNormalEntity)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(this::onPollInfo)
                    .subscribe(entity -> { }, Throwable::printStackTrace);
        }
    }

    private void onPollInfo(MarketNormalEntity entity) throws Exception {
        // No entity null check is needed here, because a map step in RxJava 2 that returns null
        // emits a NullPointerException instead, which the error handler prints.
        if (get() == null) return;
        get().setInfo(entity);
    }


    private MarketNormalEntity quoteToNormalEntity(ConcurrentHashMap<String, QuoteEntity> map) throws Exception {
        // ConcurrentHashMap.get throws on a null key, so a push before loadAndPoll has set symbol
        // fails here and is logged. A symbol missing from the map passes null to the conversion.
        return WsQuoteDataManager.getInstance().quote2NormalEntity(map.get(symbol));
    }

    public interface MarketInfoView extends Attachable {

        void setInfo(MarketNormalEntity entity);
    }
}
