/*
 * Keeps one process-wide instance holding the application context, an optional caller-supplied
 * OkHttpClient and the bound WebSocketService. init stores the context, sets MarketLog's debug
 * flag from the app's debuggable bit, replaces RxJava's global error handler, then starts binding
 * the service. MarketServiceConnection fills in the service reference later, so
 * getWebSocketService returns null until the bind completes.
 */
package com.zaltenia.marketlibrary;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import androidx.annotation.Keep;

import com.zaltenia.marketlibrary.network.HttpClientManager;
import com.zaltenia.marketlibrary.rest.ws.WebSocketService;
import com.zaltenia.marketlibrary.util.MarketLog;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.InterruptedIOException;
import java.util.Map;

import okhttp3.OkHttpClient;

public class MarketContext {

    private Context appContext;
    private OkHttpClient httpClient;

    /**
     * Package-private so MarketServiceConnection can assign it when the bind succeeds.
     */
    WebSocketService webSocketService;

    @Keep
    public static MarketContext getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public OkHttpClient getOkHttpClient() {
        return httpClient;
    }

    @Keep
    public WebSocketService getWebSocketService() {
        return webSocketService;
    }

    @Keep
    public void init(Context context) {
        // Must be set before initDebugLog, which reads appContext.
        this.appContext = context;

        initDebugLog();
        initRxErrorHandler();

        bindWebSocketService(context);
    }

    @Keep
    public static void addHeaderMap(Map<String, String> commonHeaders) {
        HttpClientManager.getInstance().addCommonHeaders(commonHeaders);
    }

    @Keep
    public MarketContext okHttpClient(OkHttpClient okHttpClient) {
        this.httpClient = okHttpClient;
        return this;
    }

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and JVM class
     * initialization makes that happen once even across threads.
     */
    private static class InstanceHolder {
        private static final MarketContext INSTANCE = new MarketContext();
    }

    private boolean isAppDebuggable(Context context) {
        boolean result = false;
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // Any exception while reading the flags leaves the result false, so logging stays in
            // non-debug mode.
            result = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception ignored) {
        }
        return result;
    }

    public Context getContext() {
        return appContext;
    }

    private void initDebugLog() {
        MarketLog.isDebug = isAppDebuggable(appContext);
        Log.i("tag@@MarketLibInit", "MarketLog.isDebug :" + MarketLog.isDebug);
    }

    private static void handleRxError(Throwable e) throws Exception {
        if (e instanceof InterruptedIOException) {
            MarketLog.e("MarketContext", "Io interrupted");
        }
    }

    private void initRxErrorHandler() {
        // Replaces any previously installed global handler; errors other than
        // InterruptedIOException are consumed without logging.
        RxJavaPlugins.setErrorHandler(e -> {
            handleRxError(e);
        });
    }

    private void bindWebSocketService(Context context) {
        try {
            Intent service = new Intent(context, WebSocketService.class);
            // BIND_AUTO_CREATE starts the service if needed; if bindService throws, the stack
            // trace is printed and webSocketService stays null.
            context.bindService(service, new MarketServiceConnection(this), Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
