/*
 * Drives the bubble screen's live feeds and reports them to a BubbleView. loadTradingDay reads the
 * current trading day and chooses the session window in BubbleTime. Unless intercepted, it then
 * starts two five-second polls, one for market stock events and one for moving plates. After every
 * result each poll decides whether to continue: it keeps going while live, or on a trading day
 * while TimeRefreshUtil.isRefreshTime holds, and otherwise stopPolling ends both. Event queries
 * use the clock when not live, or the value given to setTimestamp when live.
 */
package com.qualeno.meepo.bubble.logic;

import android.annotation.SuppressLint;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.qualeno.business.AbsPresenters;
import com.qualeno.business.IView;
import com.qualeno.business.net.ApiUrlManager;
import com.qualeno.business.net.WSCNRespFlow;
import com.qualeno.business.net.WSCNSubscriber;
import com.qualeno.business.net.common.ListRespResult;
import com.qualeno.framework.network.ApiFactory;
import com.qualeno.framework.rx.RxHelper;
import com.qualeno.framework.utilities.DateUtil;
import com.qualeno.framework.utilities.TimeRefreshUtil;
import com.qualeno.meepo.bean.TradingDay;
import com.qualeno.meepo.bean.WowsLifter;
import com.qualeno.meepo.bean.markets.MarketStockEventV2;
import com.qualeno.meepo.bubble.bean.BubblePlates;
import com.qualeno.meepo.fiance.Fiance;
import com.qualeno.meepo.fiance.api.flash.BubbleFlashApi;
import com.qualeno.meepo.fiance.business.MarketEventHelper;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.reactivestreams.Publisher;

public class BubblePresenter extends AbsPresenters<BubblePresenter.BubbleView> {
    private static final String MARKET_STOCK_EVENTS_KEY = "marketStockEvents";
    private static final String BUBBLE_PLATES_KEY = "bubblePlates";
    private BubbleFlashApi api;
    /**
     * When true, onTradingDay skips startPolling.
     */
    public boolean intercepted;
    /**
     * Session window used by getMarketEvents and rebuilt in onTradingDay.
     */
    private BubbleTime bubbleTime = new BubbleTime();
    //market_events
    private Disposable marketEventsDisposable = Disposables.empty();
    private Disposable platesDisposable = Disposables.empty();
    private boolean tradingDay;
    private boolean live;
    /**
     * In seconds; getTimestamp overwrites it with the clock whenever live is false.
     */
    private long timestamp;
    private Disposable pollDisposable;

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public long getTimestamp() {
        if (!isLive()) {
            // Milliseconds divided by 1000, truncating to whole seconds.
            timestamp = new Timestamp(new Date().getTime()).getTime() / 1000;
        }
        return timestamp;
    }

    public BubblePresenter(BubbleView view) {
        super(view);
        api = ApiFactory.create(BubbleFlashApi.class, ApiUrlManager.getUrl(7));
    }

    @SuppressLint("CheckResult")
    public void loadTradingDay() {
        onTradingDay(Fiance.INSTANCE.getCurrentTradingDay());
    }

    /**
     * A null body is ignored: no view update, no window change, no polling.
     */
    private void onTradingDay(TradingDay body) {
        if (null == body)
            return;
        tradingDay = body.is_trading_day;
        if (null != getView())
            getView().showTradingDay(body);

        // Today's window applies from one minute before the startAt held before this call; earlier
        // than that, or on a non-trading day, the window of prev_trading_day is used.
        if (body.is_trading_day && new Date().after(DateUtil.toDate(bubbleTime.startAt - 60))) {
            bubbleTime.initTime();
        } else {
            bubbleTime.initTradingTime(body.prev_trading_day);
        }

        if (isIntercepted()) {
            Log.d("BBBBBB", "请求被拦截");
        } else {
            startPolling();
        }
    }

    public boolean isIntercepted() {
        return intercepted;
    }

    public void setIntercepted(boolean intercepted) {
        this.intercepted = intercepted;
    }

    @SuppressLint("CheckResult")
    public Flowable<List<MarketStockEventV2>> getMarketEvents() {
        long from;
        long timestamp = getTimestamp();
        if (tradingDay || isLive()) {
            //正常交易日
            if (timestamp < bubbleTime.startAt) {
                from = bubbleTime.startAt - 60;
            } else if (bubbleTime.isBreakTime(timestamp)) {
                from = bubbleTime.breakStart - 120;
            } else {
                from = (timestamp > bubbleTime.endAt ? bubbleTime.endAt : timestamp) - 60;
            }
        } else {
            from = bubbleTime.endAt - 120;
        }

        return MarketEventHelper.INSTANCE.getStockEvents(from, 8);
    }

    public BubbleTime getBubbleTime() {
        return bubbleTime;
    }

    /**
     * Fetches the moving-plate list; parseItems turns each item string into a BubblePlates.
     */
    private Flowable<List<BubblePlates>> requestPlates() {
        return api.getPlateMoveList()
                .compose(RxHelper.applySchedulers())
                .lift(new WSCNRespFlow<>())
                .flatMap(body -> toPlatesPublisher(body));
    }


    private Publisher toPlatesPublisher(ListRespResult body) throws Exception {
        return Flowable.just(parseItems(body, BubblePlates.class));
    }

    /**
     * Returns early once BDataSource holds names; the subscription is registered under this
     * presenter with the framework's Disposables.
     */
    public void loadPlateNames() {
        if (BDataSource.getInstance().getPlateNames().size() > 0) {
            return;
        }
        com.qualeno.framework.rx.Disposables.INSTANCE.add(this,
                api.getPlateSetsListInfo("all", "id,stocks")
                        .compose(RxHelper.applySchedulers())
                        .lift(new WSCNRespFlow<>())
                        .subscribeWith(new WSCNSubscriber(getView()) {
                            @Override
                            public void onNext(Object o) {
                                handleResponse((String) o);
                            }

                            public void handleResponse(String body) {
                                // Merges the parsed sets into the shared source.
                                BDataSource.getInstance().addPlateNames(BTransform.parsePlateNames(body));
                            }
                        }));
    }

    public void startMarketPolling() {
        // interval emits first after 5 seconds and then every 5; flatMap lets a slow request
        // overlap the next one.
        marketEventsDisposable = (Disposable) Flowable.interval(5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(aLong -> pollMarketEvents(aLong))
                .subscribeWith(new WSCNSubscriber(getView()) {
                    @Override
                    public void onNext(Object o) {
                        handleMarketEvents((List<MarketStockEventV2>) o);
                    }

                    public void handleMarketEvents(List<MarketStockEventV2> body) {
                        // The flag passed as hasUpdate is true when the list is null or empty.
                        boolean hasUpdate = body == null || body.isEmpty();
                        // -1 when there are no events, else the timestamp of the last event in the
                        // list.
                        long backTimestamp = -1;
                        if (body.size() > 0) {
                            backTimestamp = body.get(body.size() - 1).event_timestamp;
                        }
                        getView().showMarketEvents(body, hasUpdate, backTimestamp);
                        // Keeps polling while live, or on a trading day in refresh time; otherwise
                        // both polls stop.
                        if (isLive() || tradingDay && TimeRefreshUtil.isRefreshTime()) {

                        } else {
                            stopPolling();
                        }
                    }
                });
    }

    private Publisher pollMarketEvents(Long aLong) throws Exception {
        return getMarketEvents();
    }

    /**
     * Disposes whichever polls are still active; the empty defaults keep both fields non-null
     * before any polling starts.
     */
    public void stopPolling() {
        if (!marketEventsDisposable.isDisposed()) {
            marketEventsDisposable.dispose();
        }
        if (!platesDisposable.isDisposed()) {
            platesDisposable.dispose();
        }
    }

    @Override
    public void onDestroy() {
        stopPolling();
        super.onDestroy();
    }

    public void startPlatePolling() {
        // Each start replaces the stored Disposable, so stopPolling reaches only the latest
        // subscription.
        platesDisposable = (Disposable) Flowable.interval(5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(aLong -> pollPlates(aLong))
                .subscribeWith(new WSCNSubscriber(getView()) {
                    @Override
                    public void onNext(Object o) {
                        handlePlates((List<BubblePlates>) o);
                    }

                    public void handlePlates(List<BubblePlates> bubblePlates) {
                        Log.d(BubblePresenter.class.getSimpleName(), JSON.toJSONString(bubblePlates));
                        // Plates reach the view only when not live.
                        if (!isLive()) {
                            getView().showPlates(bubblePlates);
                            Log.d(BubblePresenter.class.getSimpleName(), JSON.toJSONString(bubblePlates));
                        }
                        if (isLive() || (tradingDay && TimeRefreshUtil.isRefreshTime())) {

                        } else {
                            // The view receives null as polling stops.
                            getView().showPlates(null);
                            stopPolling();
                        }
                    }
                });
    }

    private Publisher pollPlates(Long aLong) throws Exception {
        // Results are moved to the main thread before handlePlates touches the view.
        return requestPlates().observeOn(AndroidSchedulers.mainThread());
    }

    @SuppressLint("CheckResult")
    public void startPolling() {
        startMarketPolling();
        startPlatePolling();
    }

    /**
     * Plates related to one stock, read from the response's items array by WowsLifter.
     */
    public Flowable<List<BubblePlates>> fetchPlates(String stockId) {
        return api.getRelatedPlates(stockId)
                .compose(RxHelper.applySchedulers())
                .lift(new WSCNRespFlow<>())
                .flatMap(body -> convertPlates(body));
    }

    private static Publisher convertPlates(String json) throws Exception {
        List<BubblePlates> results = WowsLifter.convert2List(json, "items", BubblePlates.class);
        return Flowable.just(results);
    }

    /**
     * Parses each item string with fastjson; any failure ends the loop silently, and the items
     * parsed before it are returned.
     */
    private <T> List<T> parseItems(ListRespResult<String> body, Class<T> clazz) {
        List<T> result = new ArrayList<>();
        try {
            for (int i = 0; i < body.items.size(); i++) {
                result.add(JSON.parseObject(body.items.get(i), clazz));
            }
        } catch (Exception ex) {
        }

        return result;
    }

    /**
     * Receives trading-day info, plate lists (null when plate polling stops), and market events
     * with the flag and last timestamp from handleMarketEvents.
     */
    public interface BubbleView extends IView {
        void showTradingDay(TradingDay body);

        void showPlates(List<BubblePlates> bubblePlates);

        void showMarketEvents(List<MarketStockEventV2> body,boolean hasUpdate,long timestamp);

    }
}
