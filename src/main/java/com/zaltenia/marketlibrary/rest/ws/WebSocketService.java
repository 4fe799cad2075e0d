/*
 * Keeps one OkHttp WebSocket to the configured quote URL, remembers which product codes were
 * subscribed, and replays them after each successful open. LocalBinder hands out the service;
 * connect() opens the socket and send() issues requests. Incoming text is parsed on an IO
 * scheduler into WsQuoteDataManager's cache, then an observer id is broadcast on the main thread.
 * A failure other than an unknown host starts a one-second interval timer that retries at
 * Fibonacci-spaced ticks until connected or the retry limit is reached. A connectivity broadcast
 * also restarts a socket that exists but is down, and the connected flag ties these paths
 * together.
 */
package com.zaltenia.marketlibrary.rest.ws;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSONObject;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.zaltenia.marketlibrary.MarketContext;
import com.zaltenia.marketlibrary.util.MarketLog;
import com.zaltenia.marketlibrary.util.NetworkUtils;
import com.zaltenia.marketlibrary.util.RxUtils;
import com.zaltenia.marketlibrary.config.MarketApiServiceConfig;
import com.zaltenia.marketlibrary.observer.MarketObserverIds;
import com.zaltenia.marketlibrary.observer.MarketObserverManger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * 实时连接
 */
public class WebSocketService extends Service {

    private static final String LOG_TAG = "MarketWebSocket";
    /**
     * Static and set from MarketApiServiceConfig in onCreate. Calling connect() before any
     * onCreate would hand Request.Builder a null URL.
     */
    private static String wsUrl;
    /**
     * ws
     */
    private OkHttpClient httpClient;
    private WebSocket webSocket;
    /**
     * Set to true in onOpen and to false in onClosing, onClosed and onFailure, all on OkHttp
     * callback threads. It is read by the reconnect timer, the connectivity receiver and
     * isBreakOffConnect.
     */
    private boolean connected;//ws连接状态
    private IBinder binder = new LocalBinder();
    private BroadcastReceiver networkReceiver = new NetworkChangeReceiver();

    /**
     * 已订阅列表
     */
    private HashMap<String, String> subscribedCodes = new HashMap<>();

    /**
     * 重试次数
     * 最大重试次数
     */
    private int retryCount = 3;
    /**
     * retryCount is the Fibonacci index for the next backoff and is reset to 3 whenever a new
     * timer starts. The timer stops after a tick raises it to maxRetryCount.
     */
    private int maxRetryCount = 10;

    /**
     * Holds the running backoff timer. Null or disposed means none is active, and
     * startReconnectTimer checks this before creating another.
     */
    private Disposable reconnectTimer;

    /**
     * 获取连接状态
     */
    @Keep
    public boolean isBreakOffConnect() {
        // Returns true until onOpen has fired, and true again after any close or failure.
        return !connected;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        wsUrl = MarketApiServiceConfig.WsRealUrl;
        // The client retries failed connections and gives up connecting after five seconds.
        httpClient = new OkHttpClient.Builder().retryOnConnectionFailure(true).connectTimeout(5, TimeUnit.SECONDS).build();

        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // service.
        IntentFilter connectivityIntentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, connectivityIntentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing the timer stops further ticks from calling connect() on a service being torn
        // down.
        if (reconnectTimer != null) {
            reconnectTimer.dispose();
        }
        if (webSocket != null) {
            webSocket.cancel();
            webSocket = null;
        }
        unregisterReceiver(networkReceiver);
    }

    /**
     * 发送数据
     */
    @Keep
    public void send(WSRealEntity growTimeEntity) {
        try {
            // With no socket the request is neither sent nor recorded, so a subscribe issued
            // before connect() is not replayed later.
            if (webSocket != null) {
                String text = JSONObject.toJSONString(growTimeEntity);
                webSocket.send(text);
                MarketLog.i(LOG_TAG, "send:" + text);
                // Records are keyed by the whole prod_codes string, so an unsubscribe must carry
                // the exact string used to subscribe. Any command other than subscribe counts as a
                // removal. The record changes whatever webSocket.send returned.
                if (growTimeEntity != null && growTimeEntity.prod_codes != null && growTimeEntity.command != null) {
                    if (growTimeEntity.command.equals(WSRealEntity.COMMAND_SUBSCRIBE)) {
                        subscribedCodes.put(growTimeEntity.prod_codes, growTimeEntity.command);
                    } else {
                        if (subscribedCodes.get(growTimeEntity.prod_codes) != null) {
                            subscribedCodes.remove(growTimeEntity.prod_codes);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重新连接
     */
    private void restartConnection() {
        // The current socket is cancelled and dropped before a fresh one opens, so the old
        // socket's later callbacks fail the identity check in onFailure.
        if (webSocket != null) {
            webSocket.cancel();
            webSocket = null;
        }
        connect();
    }

    /**
     * 启动重连机制
     */
    private void startReconnectTimer() {
        try {
            // The failed socket is cancelled and cleared before waiting. While webSocket is null,
            // the connectivity receiver skips restarts and leaves the timer in charge.
            if (webSocket != null) {
                webSocket.cancel();
            }
            webSocket = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A timer already running is left alone, so failures of the sockets it opens neither start
        // a second timer nor reset its count.
        if (reconnectTimer == null || reconnectTimer.isDisposed()) {
            //重置
            retryCount = 3;
            // Ticks arrive once a second. With retryCount at 3, the filter passes ticks 2, 3, 5,
            // 8, 13, 21 and 34 (fibonacci of 3 through 9), and each passing tick raises retryCount
            // and reconnects. Tick 34 raises it to 10, and takeUntil then ends the timer.
            // takeWhile ends it sooner, at the first passing tick that finds connected true.
            reconnectTimer = Observable.interval(1, TimeUnit.SECONDS)
                    .filter(tick -> isBackoffElapsed(tick))
                    .takeWhile((Long tick) -> !isConnected(tick))
                    .takeUntil((Long tick) -> isRetryLimitReached(tick))
                    .subscribe(tick -> onReconnectTick(tick), Throwable::printStackTrace)
            ;
        }
    }

    /**
     * 是否可以连接
     */
    private boolean isBackoffElapsed(Long time) throws Exception {
        // An attempt is allowed once the tick index reaches fibonacci(retryCount), for example
        // tick 5 or later when retryCount is 5.
        return time >= fibonacci(retryCount);
    }

    /**
     * 是否已连接
     */
    private boolean isConnected(Long tick) throws Exception {
        return connected;
    }

    /**
     * 判断重试次数
     */
    private boolean isRetryLimitReached(Long tick) throws Exception {
        return retryCount >= maxRetryCount;
    }

    private void onReconnectTick(Long tick) throws Exception {
        // Raising the count before reconnecting moves the filter's threshold to the next Fibonacci
        // number.
        retryCount++;
        restartConnection();
    }

    /**
     * 重连
     */
    public void connect() {
        Request request = new Request.Builder()
                .url(wsUrl)
                .build();
        // newWebSocket returns at once, and the outcome arrives later through SocketListener.
        webSocket = httpClient.newWebSocket(request, new SocketListener());
    }

    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            MarketLog.i(LOG_TAG, "net change...");
            try {
                String action = intent.getAction();
                //如果服务器断开链接的话 就重连
                if (action != null && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    // Only a socket that exists but is not connected is restarted. After an
                    // UnknownHostException webSocket stays set with connected false, so a later
                    // network broadcast is what retries it.
                    if (NetworkUtils.isNetworkConnected(MarketContext.getInstance().getContext()) && !connected && webSocket != null) {
                        restartConnection();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 计算连接倒计时
     */
    public static long fibonacci(int n) {
        // An n of 2 or less gives 1, so fibonacci(3) is 2, fibonacci(4) is 3, fibonacci(5) is 5
        // and fibonacci(9) is 34.
        if (n <= 2) {
            return 1;
        }
        return fibonacci(n - 1) + fibonacci(n - 2);
    }

    /**
     * The Binder class that returns our service
     */
    public class LocalBinder extends Binder {
        public WebSocketService getService() {
            return WebSocketService.this;
        }
    }

    private class SocketListener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            super.onOpen(webSocket, response);
            MarketLog.i(LOG_TAG, "open:" + response.toString());
            // Set before resubscribing, so the timer's takeWhile sees the link as up at its next
            // passing tick.
            connected = true;
            //重新订阅
            resubscribeAfterOpen();
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            super.onClosing(webSocket, code, reason);
            connected = false;
            MarketLog.e(LOG_TAG, "onClosing:" + reason);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            super.onClosed(webSocket, code, reason);
            connected = false;
            MarketLog.e(LOG_TAG, "onClosed:" + reason);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            super.onFailure(webSocket, t, response);
            t.printStackTrace();
            // Callbacks from a socket that is no longer the current one, such as one replaced by
            // restartConnection, are ignored, so they cannot clear connected or start a timer.
            if (webSocket != WebSocketService.this.webSocket) {
                return;
            }
            connected = false;
            MarketLog.e(LOG_TAG, "onFailure:" + t.getMessage());
            // An unknown host starts no timer. The socket stays set, so the connectivity receiver
            // can retry it.
            if (t instanceof UnknownHostException) {

            } else {
                startReconnectTimer();
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            super.onMessage(webSocket, text);
            MarketLog.i(LOG_TAG, "onMessage:" + text);
            // Parsing runs on the IO scheduler and observers are notified on the main thread. An
            // error is printed and drops only that message; observers receive just the id, not the
            // parsed map.
            Observable.just(text)
                    .subscribeOn(RxUtils.createIoScheduler())
                    .map(s -> parseQuotes(s))
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(quotes -> notifyQuotesUpdated(quotes))
                    .subscribe(quotes -> { }, Throwable::printStackTrace);
        }

        /**
         * 解析行情数据
         */
        private ConcurrentHashMap parseQuotes(String rawQuotes) throws Exception {
            // Merges the message into WsQuoteDataManager's shared cache and returns the whole
            // cache map, not only the updated entry.
            return WsQuoteDataManager.getInstance().parse(rawQuotes);
        }

        /**
         * 分发事件
         */
        private void notifyQuotesUpdated(ConcurrentHashMap quotes) throws Exception {
            //分发数据
            MarketObserverManger.getInstance().notifyObserver(
                    MarketObserverIds.MARKET_CHART_REAL_MESSAGE
            );
        }
    }

    /**
     * 连接打开后重新订阅
     */
    private void resubscribeAfterOpen() {
        // Each item from RxUtils.emptyString() triggers resubscribeAll on the main thread rather
        // than on the socket's callback thread.
        RxUtils.emptyString()
                .subscribeOn(RxUtils.createIoScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(s -> resubscribeAll(s))
                .subscribe();
    }

    /**
     * 重新订阅功能
     */
    private void resubscribeAll(String normalEntity) throws Exception {
        // send puts each code back under the same key, which replaces a value without changing the
        // HashMap's structure, so iterating keySet while sending stays valid.
        for (String code : subscribedCodes.keySet()) {
            if (code != null) {
                send(new WSRealEntity(WSRealEntity.COMMAND_SUBSCRIBE, code));
                MarketLog.d(LOG_TAG, "trySendRecord:" + code);
            }
        }
    }
}
