/*
 * Keeps a view showing the live quote of one symbol. startRealData stores the symbol, sends a
 * web-socket subscribe message and fetches one quote over REST. It also starts a poll that fires
 * at once and then every 5 seconds, but fetches only while the socket service is missing or
 * reports a broken connection. Socket updates arrive through marketQuoteUpdate, which reads the
 * shared quotes map on an IO thread and pushes the stored symbol's entry on the main thread. set
 * registers the observer and resubscribes the stored symbol; clear disposes the poll and
 * unregisters.
 */
package com.zaltenia.marketlibrary.ui.foreign;

import android.text.TextUtils;

import com.zaltenia.marketlibrary.MarketContext;
import com.zaltenia.marketlibrary.model.MarketNormalEntity;
import com.zaltenia.marketlibrary.model.QuoteEntity;
import com.zaltenia.marketlibrary.observer.MarketObserver;
import com.zaltenia.marketlibrary.observer.MarketObserverIds;
import com.zaltenia.marketlibrary.observer.MarketObserverManger;
import com.zaltenia.marketlibrary.rest.helper.ForexQuoteHelper;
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

public class ForexRealDataPresenter extends WeakReferenceHolder<ForexRealDataPresenter.RealDataView>
        implements MarketObserver {
    /**
     * The polling stream; replaced on each startRealData.
     */
    private Disposable realDataSubscription = Disposables.empty();
    /**
     * Symbol last passed to startRealData; null before that, so set sends no subscribe message.
     */
    private String symbolCode;

    /**
     * The tick value is ignored; each tick that passes the filter makes a fresh REST request.
     */
    private static ObservableSource<MarketNormalEntity> fetchRealQuote(String symbolCode, Long response) throws Exception {
        return ForexQuoteHelper.fetchForexQuote(symbolCode);
    }

    public ForexRealDataPresenter(ForexRealDataPresenter.RealDataView realDataView) {
        super(realDataView);
    }

    /**
     * Sends only the unsubscribe message; polling and the observer registration stay as they are.
     * An empty symbol or a missing socket service is ignored.
     */
    public void unsubscribe(String symbolCode) {
        if (TextUtils.isEmpty(symbolCode)) {
            return;
        }
        if (MarketContext.getInstance().getWebSocketService() != null) {
            MarketContext.getInstance().getWebSocketService().send(new WSRealEntity("unsubscribe", symbolCode));
        }
    }

    @Override
    public void marketQuoteUpdate(int id, Object... objects) {
        // Only MARKET_CHART_REAL_MESSAGE is handled, and the extra objects are ignored; the whole
        // quotes map is read and the stored symbol's entry is picked out in toNormalEntity.
        if (id != MarketObserverIds.MARKET_CHART_REAL_MESSAGE) {
            return;
        }
        Observable.just(WsQuoteDataManager.getInstance().getQuotesMap())
                .subscribeOn(RxUtils.createIoScheduler())
                .map(quoteEntityMap -> ForexRealDataPresenter.this.toNormalEntity(quoteEntityMap))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(response -> ForexRealDataPresenter.this.applyRealData(response))
                .subscribe(response -> { }, Throwable::printStackTrace);
    }

    @Override
    public void set(ForexRealDataPresenter.RealDataView realDataView) {
        // Attaching a view registers for socket updates and resends the subscribe message for the
        // stored symbol; subscribe2 returns early while symbolCode is still empty.
        super.set(realDataView);
        MarketObserverManger.getInstance().registerObserver(this, MarketObserverIds.MARKET_CHART_REAL_MESSAGE);
        subscribe2(symbolCode);
    }

    private void applyRealData(MarketNormalEntity response) throws Exception {
        if (get() == null) {
            return;
        }
        get().setForeInfoRealData(response);
    }

    public void subscribe2(String symbolCode) {
        if (TextUtils.isEmpty(symbolCode)) {
            return;
        }
        if (MarketContext.getInstance().getWebSocketService() != null) {
            MarketContext.getInstance().getWebSocketService().send(new WSRealEntity("subscribe", symbolCode));
        }
    }

    public void startRealData(String symbolCode) {
        this.symbolCode = symbolCode;
        subscribe2(symbolCode);
        // One-shot REST quote for the view, independent of the socket; errors are printed and then
        // dropped by the empty error consumer.
        ForexQuoteHelper.fetchForexQuote(symbolCode)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(response -> ForexRealDataPresenter.this.showRealData(response))
                .doOnError(Throwable::printStackTrace)
                .subscribe(response -> { }, throwable -> { });

        // Disposing the previous poll means that switching symbols leaves only one poll running.
        realDataSubscription.dispose();
        // poll over REST only while the web socket is unavailable
        realDataSubscription = Observable.interval(0, 5000, TimeUnit.MILLISECONDS)
                .filter(aLong -> isSocketDisconnected(aLong))
                .flatMap(aLong -> RxUtils.logAndSkipError(ForexRealDataPresenter.fetchRealQuote(symbolCode, aLong)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((MarketNormalEntity marketNormalEntity) -> ForexRealDataPresenter.this.updateRealData(marketNormalEntity), Throwable::printStackTrace);
    }

    private void showRealData(MarketNormalEntity response) throws Exception {
        // A null quote is skipped, as it is in updateRealData.
        if (get() == null || response == null) {
            return;
        }
        get().setForeInfoRealData(response);
    }

    /**
     * The tick value is ignored; only the socket state decides.
     */
    private static boolean isSocketDisconnected(Long aLong) throws Exception {
        return MarketContext.getInstance().getWebSocketService() == null
                || MarketContext.getInstance().getWebSocketService().isBreakOffConnect();
    }

    private void updateRealData(MarketNormalEntity marketNormalEntity) throws Exception {
        if (get() == null) {
            return;
        }
        if (marketNormalEntity == null) {
            return;
        }
        get().setForeInfoRealData(marketNormalEntity);
    }

    @Override
    public void clear() {
        super.clear();
        realDataSubscription.dispose();
        MarketObserverManger.getInstance().removeObserver(this, MarketObserverIds.MARKET_CHART_REAL_MESSAGE);
    }

    private MarketNormalEntity toNormalEntity(ConcurrentHashMap quoteEntityMap) throws Exception {
        // symbolCode is read when the mapping runs, so an update still pending after startRealData
        // switches symbols resolves against the new symbol.
        return WsQuoteDataManager.getInstance().quote2NormalEntity((QuoteEntity) quoteEntityMap.get(symbolCode));
    }


    public interface RealDataView extends Attachable {
        void setForeInfoRealData(MarketNormalEntity response);
    }
}
