/*
 * Keeps one shared WebSocket to the market quote endpoint in sURL and remembers the latest JSON
 * subscription payload for each caller tag, replaying all of them whenever a connection opens.
 * Each incoming text frame is parsed through WsQuoteDataManager on an IO scheduler, then
 * MarketObserverManger is told on the main thread that real-time chart data changed. A failure
 * other than UnknownHostException, or a send while disconnected, starts a reconnect schedule whose
 * gaps grow; close tears down the socket, the schedule and the stored payloads. The listener
 * callbacks, send, retry and close all share isConnection, webSocket, retrySp and count.
 */
package com.zaltenia.marketlibrary.rest.ws;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSONObject;
import com.zaltenia.marketlibrary.util.MarketLog;
import com.zaltenia.marketlibrary.util.RxUtils;
import com.zaltenia.marketlibrary.config.MarketApiServiceConfig;
import com.zaltenia.marketlibrary.observer.MarketObserverIds;
import com.zaltenia.marketlibrary.observer.MarketObserverManger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

@Keep
public class MarketWebSocket {
    private static final String TAG = "MarketWebSocket";
    private static final int MAX_RETRY_COUNT = 10;
    private static final int NORMAL_CLOSURE_STATUS = 1000;
    private static String sURL = MarketApiServiceConfig.WsRealUrl;

    private WebSocket webSocket;
    private OkHttpClient okHttpClient;
    /**
     * Holds the last payload sent per tag, so a second send with the same tag replaces the first;
     * weak keys let an entry drop once its tag object is no longer referenced elsewhere.
     */
    private WeakHashMap<Object, String> map = new WeakHashMap<>();
    private boolean isConnection;
    /**
     * Holds the reconnect schedule from retry; while it is live and undisposed, retry does not
     * start a second one.
     */
    private Disposable retrySp;
    /**
     * Holds the Fibonacci index for the next reconnect; retry starts it at 3 and each attempt
     * raises it by one.
     */
    private int count;

    /**
     * Uses the holder-class idiom, so the single instance is built on the first getInstance call
     * and class initialisation makes that thread safe.
     */
    private static class InstanceHolder {
        private static MarketWebSocket instance = new MarketWebSocket();
    }

    private MarketWebSocket() {
        this.okHttpClient = new OkHttpClient.Builder().retryOnConnectionFailure(true)
                .connectTimeout(5, TimeUnit.SECONDS)
                .build();
    }

    public static MarketWebSocket getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Computes Fibonacci recursively with fibonacci(1) = fibonacci(2) = 1, so fibonacci(3) = 2 and
     * fibonacci(10) = 55.
     */
    private static long fibonacci(int num) {
        if (num <= 2) {
            return 1;
        } else {
            return fibonacci(num - 1) + fibonacci(num - 2);
        }
    }

    public void connect() {
        Request request = new Request.Builder().url(sURL)
                .build();
        // Each call builds a fresh socket and replaces the field, while the listener below stays
        // bound to the socket it was created for.
        webSocket = okHttpClient.newWebSocket(request, new WebSocketListener() {

            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                super.onOpen(webSocket, response);
                MarketLog.d(TAG, "open:" + response.toString());
                isConnection = true;
                // Replays every stored payload, so subscriptions made before or during a reconnect
                // take effect on the new socket.
                trySendRecord();
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                super.onMessage(webSocket, text);

                MarketLog.d(TAG, "onMessage:" + text);

                // Parsing runs off the main thread, observers get only the
                // MARKET_CHART_REAL_MESSAGE id rather than the parsed map, and a parse error is
                // only printed.
                Observable.just(text)
                        .subscribeOn(RxUtils.createIoScheduler())
                        .map(this::parseQuotes)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(this::notifyObservers)
                        .subscribe(quotes -> { }, Throwable::printStackTrace);
            }

            private ConcurrentHashMap parseQuotes(String text) throws Exception {
                return WsQuoteDataManager.getInstance().parse(text);
            }

            private void notifyObservers(ConcurrentHashMap map) throws Exception {
                MarketObserverManger.getInstance().notifyObserver(MarketObserverIds.MARKET_CHART_REAL_MESSAGE);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                super.onClosing(webSocket, code, reason);
                MarketLog.e(TAG, "onClosing:" + reason);
                isConnection = false;
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                super.onClosed(webSocket, code, reason);
                MarketLog.e(TAG, "onClosed:" + reason);
                isConnection = false;
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                super.onFailure(webSocket, t, response);
                t.printStackTrace();
                // Ignores failures from a socket that retry or close has already replaced or
                // cleared, so they neither flip isConnection nor start another schedule.
                if (webSocket != MarketWebSocket.this.webSocket) return;
                MarketLog.e(TAG, "onFailure:" + t.getMessage());
                isConnection = false;
                // An unknown host ends reconnection here, and only a later send or retry call
                // starts it again.
                if (t instanceof UnknownHostException) return;
                retry();
            }
        });
    }

    public void send(Object tag, WSRealEntity entity) {
        // While disconnected, retry cancels and nulls webSocket, so the payload below is only
        // stored in map and goes out through trySendRecord once a new socket opens.
        if (!isConnection) retry();
        try {
            // Any pending reconnect schedule is dropped here only while connected, so a retry
            // started above keeps running.
            if (isConnection) RxUtils.disposeAll(retrySp);
            String str = JSONObject.toJSONString(entity);
            map.put(tag, str);
            if (webSocket != null) {
                MarketLog.d(TAG, "send:" + str);
                webSocket.send(str);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replay runs after RxUtils.emptyString() fires, on the main thread. A null payload is skipped but
     * still logged.
     */
    private void trySendRecord() {
        RxUtils.emptyString()
                .subscribeOn(RxUtils.createIoScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(aLong -> {
                    Set<Object> set = map.keySet();
                    Iterator<Object> iterator = set.iterator();
                    while (iterator.hasNext()) {
                        Object obj = iterator.next();
                        String str = map.get(obj);
                        if (str != null) {
                            webSocket.send(str);
                        }
                        MarketLog.i(TAG, "trySendRecord:" + str);
                    }
                })
                .subscribe();
    }

    public void close() {
        if (webSocket != null) {
            // Sends status 1000, the normal-closure code; clearing the field afterwards makes any
            // onFailure from this socket hit the stale-socket check and skip retrying.
            webSocket.close(NORMAL_CLOSURE_STATUS, null);
            webSocket = null;
            isConnection = false;
        }
        RxUtils.disposeAll(retrySp);
        // With the payloads dropped, a later connect replays nothing until send is called again.
        map.clear();
    }

    public void retry() {
        try {
            if (webSocket != null) {
                webSocket.cancel();
            }
            webSocket = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (retrySp == null || retrySp.isDisposed()) {
            // Each new schedule restarts at fibonacci(3) = 2.
            count = 3;
            // reconnect once the elapsed seconds reach fibonacci(count), until connected or MAX_RETRY_COUNT
            retrySp = Observable.interval(1, TimeUnit.SECONDS)
                    .filter(aLong -> aLong >= fibonacci(count))
                    .takeWhile((Long aLong) -> !isConnection)
                    .takeUntil((Long aLong) -> count >= MAX_RETRY_COUNT)
                    .subscribe(aLong -> {
                        count++;
                        // Cancels an attempt still pending from an earlier tick before connect
                        // replaces webSocket.
                        if (webSocket != null) webSocket.cancel();
                        connect();
                    }, Throwable::printStackTrace);
        }
    }

    /**
     * The flag is set only by the listener callbacks and close, not by connect, so it stays false
     * until onOpen runs.
     */
    public boolean isConnection() {
        return isConnection;
    }
}
