/*
 * Feeds quote data for one symbol to an attached view held by weak reference, combining a
 * websocket push path with a REST fallback. loadSymbol stores the symbol, sends a subscribe
 * message, fetches one snapshot and starts a poller that fetches only while the socket is down.
 * set registers for MARKET_CHART_REAL_MESSAGE notifications and resubscribes the stored symbol,
 * and marketQuoteUpdate turns each notification into an entity read from the shared quote map.
 * clear disposes the poller and unregisters; every delivery checks get() because the view may
 * already be gone.
 */
package com.zaltenia.marketlibrary.ui.hk;

import android.text.TextUtils;

import com.zaltenia.marketlibrary.MarketContext;
import com.zaltenia.marketlibrary.model.MarketNormalEntity;
import com.zaltenia.marketlibrary.model.QuoteEntity;
import com.zaltenia.marketlibrary.observer.MarketObserver;
import com.zaltenia.marketlibrary.observer.MarketObserverIds;
import com.zaltenia.marketlibrary.observer.MarketObserverManger;
import com.zaltenia.marketlibrary.rest.helper.StockQuoteHelper;
import com.zaltenia.marketlibrary.rest.ws.WSRealEntity;
import com.zaltenia.marketlibrary.rest.ws.WsQuoteDataManager;
import com.zaltenia.marketlibrary.ui.base.Attachable;
import com.zaltenia.marketlibrary.ui.hk.HKChartPresenter.HKChartPresenterView;
import com.zaltenia.marketlibrary.ui.base.WeakReferenceHolder;
import com.zaltenia.marketlibrary.util.RxUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class HKChartPresenter extends WeakReferenceHolder<HKChartPresenterView> implements MarketObserver {
   private String symbol;
   /**
    * Starts as an empty disposable so that loadSymbol and clear can call dispose before any poller
    * exists.
    */
   private Disposable realtimeSubscription = Disposables.empty();

   HKChartPresenter(HKChartPresenterView view) {
      super(view);
   }

   private void refreshInfo(MarketNormalEntity entity) throws Exception {
      if(this.get() != null && entity != null) {
         this.get().setInfo(entity);
      }

   }

   public void unsubscribeQuote(String symbol) {
      if(!TextUtils.isEmpty(symbol) && MarketContext.getInstance().getWebSocketService() != null) {
         MarketContext.getInstance().getWebSocketService().send(new WSRealEntity("unsubscribe", symbol));
      }

   }

   @Override
   public void marketQuoteUpdate(int id, Object... args) {
      if(id == MarketObserverIds.MARKET_CHART_REAL_MESSAGE) {
         // Observable.just reads the quote map on the calling thread; only the lookup and
         // conversion run on the IO scheduler, and the result is delivered on the main thread. If
         // the conversion returns null, RxJava signals an error, and the subscriber only prints
         // it.
         Observable.just(WsQuoteDataManager.getInstance().getQuotesMap()).subscribeOn(RxUtils.createIoScheduler()).map(quotes -> this.toNormalEntity(quotes)).observeOn(AndroidSchedulers.mainThread()).doOnNext(entity -> this.pushRealtimeInfo(entity)).subscribe(entity -> { }, Throwable::printStackTrace);
      }

   }

   @Override
   public void set(HKChartPresenterView view) {
      super.set(view);
      MarketObserverManger.getInstance().registerObserver(this, MarketObserverIds.MARKET_CHART_REAL_MESSAGE);
      // The symbol is null until loadSymbol runs, and subscribeQuote skips null or empty symbols,
      // so attaching before loading sends nothing.
      this.subscribeQuote(this.symbol);
   }

   private void pushRealtimeInfo(MarketNormalEntity entity) throws Exception {
      if(this.get() != null) {
         this.get().setInfo(entity);
      }

   }

   public void subscribeQuote(String symbol) {
      if(!TextUtils.isEmpty(symbol) && MarketContext.getInstance().getWebSocketService() != null) {
         MarketContext.getInstance().getWebSocketService().send(new WSRealEntity("subscribe", symbol));
      }

   }

   public void loadSymbol(String symbol) {
      this.symbol = symbol;
      this.subscribeQuote(symbol);
      // Errors are printed by doOnError and then absorbed by the empty error consumer, so they
      // stop here.
      StockQuoteHelper.fetchStockQuote(symbol).observeOn(AndroidSchedulers.mainThread()).doOnNext(entity -> this.applyInfo(entity)).doOnError(Throwable::printStackTrace).subscribe(entity -> { }, throwable -> { });
      // The old poller is disposed before it is replaced, so a presenter runs only one poller when
      // the symbol changes.
      this.realtimeSubscription.dispose();
      // Poll the quote every 5 seconds while the socket connection is unavailable
      this.realtimeSubscription = Observable.interval(0L, 5000L, TimeUnit.MILLISECONDS).filter(new HKChartReconnectPredicate(this)).flatMap(tick -> RxUtils.logAndSkipError(fetchSnapshot(symbol, tick))).observeOn(AndroidSchedulers.mainThread()).subscribe(entity -> this.refreshInfo(entity), Throwable::printStackTrace);
   }

   private void applyInfo(MarketNormalEntity entity) throws Exception {
      if(this.get() != null && entity != null) {
         this.get().setInfo(entity);
      }

   }

   private static ObservableSource<MarketNormalEntity> fetchSnapshot(String symbol, Long tick) throws Exception {
      return StockQuoteHelper.fetchStockQuote(symbol);
   }

   @Override
   public void clear() {
      super.clear();
      this.realtimeSubscription.dispose();
      MarketObserverManger.getInstance().removeObserver(this, MarketObserverIds.MARKET_CHART_REAL_MESSAGE);
   }

   /**
    * Looks up the entry for the current symbol. A missing entry passes null to quote2NormalEntity,
    * and a null symbol makes ConcurrentHashMap.get throw NullPointerException.
    */
   private MarketNormalEntity toNormalEntity(ConcurrentHashMap quotes) throws Exception {
      return WsQuoteDataManager.getInstance().quote2NormalEntity((QuoteEntity)quotes.get(this.symbol));
   }

   public interface HKChartPresenterView extends Attachable {
      void setInfo(MarketNormalEntity entity);
   }
}
