/*
 * Delivers quotes for one symbol to a weakly held QuoteInfoView from three sources: WebSocket
 * pushes announced through the market observer, a single REST fetch, and a REST poll every 5
 * seconds that fires only while the socket service is missing or broken off. loadQuote stores the
 * symbol, subscribes it over the socket, fetches once and restarts the poll. set registers the
 * observer and resubscribes the stored symbol, and clear disposes the poll and unregisters.
 * Results are applied to the view on the Android main thread.
 */
package com.zaltenia.marketlibrary.ui.us;

import android.text.TextUtils;

import com.zaltenia.marketlibrary.MarketContext;
import com.zaltenia.marketlibrary.util.RxUtils;
import com.zaltenia.marketlibrary.model.MarketNormalEntity;
import com.zaltenia.marketlibrary.model.QuoteEntity;
import com.zaltenia.marketlibrary.observer.MarketObserver;
import com.zaltenia.marketlibrary.observer.MarketObserverIds;
import com.zaltenia.marketlibrary.observer.MarketObserverManger;
import com.zaltenia.marketlibrary.rest.helper.StockQuoteHelper;
import com.zaltenia.marketlibrary.rest.ws.WSRealEntity;
import com.zaltenia.marketlibrary.rest.ws.WsQuoteDataManager;
import com.zaltenia.marketlibrary.ui.base.Attachable;
import com.zaltenia.marketlibrary.ui.base.WeakReferenceHolder;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class RealtimeQuotePresenter extends WeakReferenceHolder<RealtimeQuotePresenter.QuoteInfoView> implements MarketObserver {

    /**
     * Last symbol given to loadQuote; set resubscribes it and toNormalEntity uses it as the map
     * key. It stays null until loadQuote runs, and subscribeSymbol then sends nothing.
     */
    private String symbol;
    /**
     * Starts as an empty Disposable so loadQuote and clear can dispose it before any poll exists.
     */
    private Disposable pollDisposable = Disposables.empty();

    RealtimeQuotePresenter(QuoteInfoView weakHolder) {
        super(weakHolder);
    }

    public interface QuoteInfoView extends Attachable {
        void setInfo(MarketNormalEntity entity);
    }

    /**
     * Poll filter: true when no socket service exists or isBreakOffConnect reports a broken link.
     * The tick value is ignored.
     */
    private static boolean isSocketDisconnected(Long l) throws Exception {
        // 如果socket未初始化或已经断开连接，发起轮询
        if (MarketContext.getInstance().getWebSocketService()==null){
            return true;
        }else {
            return MarketContext.getInstance().getWebSocketService().isBreakOffConnect();
        }
    }

    /**
     * The tick is ignored; each call starts a new REST request for the symbol.
     */
    private static ObservableSource<MarketNormalEntity> fetchQuote(String symbol, Long l) throws Exception {
        return StockQuoteHelper.fetchStockDetail(symbol);
    }

    public void loadQuote(String symbol) {
        this.symbol = symbol;
        // 1. 订阅 WS 行情
        subscribeSymbol(symbol);

        // 2. 走接口，快速获取最新行情数据
        StockQuoteHelper.fetchStockDetail(symbol)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::applyRestResult)
                .doOnError(Throwable::printStackTrace)
                .subscribe(e -> { }, t -> { });

        // 3. 启动轮询，仅在 socket 不可用时请求接口
        pollDisposable.dispose();
        // Disposing first keeps only one poll running when loadQuote is called again. interval(0,
        // 5 s) ticks at once and then every 5 seconds, and ticks while the socket is up never
        // reach the fetch. The lambda captures the symbol parameter, not the field.
        pollDisposable = Observable.interval(0, 5, TimeUnit.SECONDS)
                .filter(RealtimeQuotePresenter::isSocketDisconnected)
                .flatMap(l -> RxUtils.logAndSkipError(fetchQuote(symbol, l)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::applyPollResult, Throwable::printStackTrace);
    }

    /**
     * Skips null entities and results that arrive while getView() returns null.
     */
    private void applyPollResult(MarketNormalEntity entity) throws Exception {
        if (getView() != null) {
            if (entity != null) {
                getView().setInfo(entity);
            }
        }
    }

    private void applyRestResult(MarketNormalEntity entity) throws Exception {
        if (getView() != null) {
            if (null != entity) {
                getView().setInfo(entity);
            }
        }
    }

    @Override
    public void clear() {
        // Stops the poll and the socket callbacks to this presenter. No unsubscribe frame is sent
        // here; unsubscribe does that.
        super.clear();
        pollDisposable.dispose();
        MarketObserverManger.getInstance().removeObserver(this, MarketObserverIds.MARKET_CHART_REAL_MESSAGE);
    }

    /**
     * Sends nothing for a null or empty symbol or when no socket service exists.
     */
    public void unsubscribe(String symbol) {
        if (!TextUtils.isEmpty(symbol) && MarketContext.getInstance().getWebSocketService()!=null) {
            MarketContext.getInstance().getWebSocketService().send(new WSRealEntity("unsubscribe", symbol));
        }
    }

    @Override
    public void marketQuoteUpdate(int messageType, Object... data) {
        // Other message types are ignored. just() reads the quote map on the calling thread, and
        // only the conversion runs on the IO scheduler. In RxJava 2 a null from map ends this
        // one-item stream with an error, which is printed.
        if (messageType == MarketObserverIds.MARKET_CHART_REAL_MESSAGE) {
            Observable.just(WsQuoteDataManager.getInstance().getQuotesMap())
                    .subscribeOn(RxUtils.createIoScheduler())
                    .map(this::toNormalEntity)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(this::applyRealtimeResult)
                    .subscribe(e -> { }, Throwable::printStackTrace);
        }
    }

    private void applyRealtimeResult(MarketNormalEntity entity) throws Exception {
        if (getView() != null) {
            // Unlike the REST paths, the entity is passed on without its own null check.
            getView().setInfo(entity);
        }
    }

    @Override
    public void set(QuoteInfoView view) {
        super.set(view);
        // Attaching a view re-registers for real-time messages and resubscribes the stored symbol,
        // so a view attached after loadQuote gets socket pushes again.
        MarketObserverManger.getInstance().registerObserver(this, MarketObserverIds.MARKET_CHART_REAL_MESSAGE);

        subscribeSymbol(symbol);
    }

    public void subscribeSymbol(String symbol) {
        if (!TextUtils.isEmpty(symbol)&& MarketContext.getInstance().getWebSocketService()!=null) {
            MarketContext.getInstance().getWebSocketService().send(new WSRealEntity("subscribe", symbol));
        }
    }

    private MarketNormalEntity toNormalEntity(ConcurrentHashMap map) throws Exception {
        // A symbol missing from the map gives null to quote2NormalEntity. A still-null symbol
        // makes ConcurrentHashMap.get throw NullPointerException.
        return WsQuoteDataManager.getInstance().quote2NormalEntity((QuoteEntity) map.get(symbol));
    }

}
